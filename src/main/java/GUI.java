/*
 * Keeps a layer of colored rectangles, stat bars and buttons placed relative to an (x, y) origin.
 * Rectangles and their colors live in two parallel arrays that every add, set, remove and clear
 * keeps equal in length and order, so index i of one pairs with index i of the other. paint fills
 * the rectangles in array order shifted by the origin, then lets each StatBar paint itself with
 * the same origin, and tick forwards to each bar. Mutators copy into an array one slot longer or
 * shorter and return this so calls chain, and an out-of-range index appends.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JButton;

class GUI {
	
	/**
	 * Rectangles in coordinates local to the origin; colors[i] is the fill for background[i].
	 */
	private Rectangle[] background;
	private Color[] colors;
	private JButton[] buttons;
	private StatBar[] bars;
	/**
	 * The origin is added only when painting, so moving the GUI means changing x and y, not the
	 * stored shapes.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	
	public GUI(int X, int Y, int W, int H) {
		background = new Rectangle[0];
		colors = new Color[0];
		buttons = new JButton[0];
		bars = new StatBar[0];
		x = X;
		y = Y;
		width = W;
		height = H;
	}
	
	public void paint(Graphics2D g) {
		for (int i = 0; i < background.length; i++) {
			g.setPaint(colors[i]);
			// A new rectangle is filled so the stored one keeps local coordinates; a shape at (5,
			// 10) with x = 100 and y = 50 is filled at (105, 60).
			g.fill(new Rectangle((int)(background[i].getX() + x), (int)(background[i].getY() + y), (int)background[i].getWidth(), (int)background[i].getHeight()));
		}
		for (StatBar sb : bars) {
			sb.paint(g, x, y);
		}
	}
	
	public GUI addShape(Rectangle r, Color c) {
		return addShape(r, c, background.length);
	}
	
	/**
	 * Valid indices run from 0 to the current length inclusive; inserting at 1 into [A, B] gives
	 * [A, new, B]. Any other index falls through to an append, whose index is always valid, so the
	 * recursion ends.
	 */
	public GUI addShape(Rectangle r, Color c, int index) {
		if (index <= background.length && index >= 0) {
			Rectangle[] tempr = new Rectangle[background.length + 1];
			Color[] tempc = new Color[background.length + 1];
			for (int i = 0; i < index; i++) {
				tempr[i] = background[i];
				tempc[i] = colors[i];
			}
			tempr[index] = r;
			tempc[index] = c;
			// Entries from index on move one slot right to make room.
			for (int i = index; i < background.length; i++) {
				tempr[i + 1] = background[i];
				tempc[i + 1] = colors[i];
			}
			background = tempr;
			colors = tempc;
			return this;
		} else {
			return addShape(r, c, background.length);
		}
	}
	
	/**
	 * Both rectangle and color must match; with no match getIndex gives -1 and the new pair is
	 * appended instead.
	 */
	public GUI setShape(Rectangle r, Color c, Rectangle sr, Color sc) {
		return setShape(r, c, getIndex(sr, sc));
	}
	
	public GUI setShape(Rectangle r, Color c, int index) {
		if (index < background.length && index >= 0) {
			background[index] = r;
			colors[index] = c;
			return this;
		} else {
			return addShape(r, c);
		}
	}
	
	/**
	 * Returns the first index where both the rectangle and the color are equal, or -1.
	 */
	public int getIndex(Rectangle sr, Color sc) {
		for (int i = 0; i < background.length; i++) {
			if (sr.equals(background[i]) && sc.equals(colors[i])) {
				return i;
			}
		}
		return -1;
	}
	
	public GUI clearShapes() {
		background = new Rectangle[0];
		colors = new Color[0];
		return this;
		}
	
	public GUI removeShape(Rectangle r, Color c) {
		return removeShape(getIndex(r, c));
	}
	
	/**
	 * Out-of-range indices, including the -1 from a failed lookup, leave the shapes unchanged.
	 */
	public GUI removeShape(int index) {
		if (index < background.length && index >= 0) {
			Rectangle[] tempr = new Rectangle[background.length - 1];
			Color[] tempc = new Color[colors.length - 1];
			for (int i = 0; i < index; i++) {
				tempr[i] = background[i];
				tempc[i] = colors[i];
			}
			// Later entries move one slot left; removing index 1 from [A, B, C] gives [A, C].
			for (int i = index; i < tempr.length; i++) {
				tempr[i] = background[i + 1];
				tempc[i] = colors[i + 1];
			}
			background = tempr;
			colors = tempc;
		}
		return this;
	}
	
	public GUI addStatBar(StatBar sb) {
		return addStatBar(sb, bars.length);
	}

	/**
	 * Same insertion rule as addShape: 0 to length inclusive, else append.
	 */
	public GUI addStatBar(StatBar sb, int index) {
		if (index >= 0 && index <= bars.length) {
			StatBar[] tempsb = new StatBar[bars.length + 1];
			for (int i = 0; i < index; i++) {
				tempsb[i] = bars[i];
			}
			tempsb[index] = sb;
			for (int i = index; i < bars.length; i++) {
				tempsb[i + 1] = bars[i];
			}
			bars = tempsb;
			return this;
		} else
			return addStatBar(sb);
	}
	
	/**
	 * Hands back the array itself, so writing into it changes this GUI's bars.
	 */
	public StatBar[] getStatBars() {
		return bars;
	}
	
	/**
	 * Puts sb in the place of the bar that search matches, or appends it if none does.
	 */
	public GUI setStatBar(StatBar sb, StatBar search) {
		int index = getIndex(search);
		if (index < bars.length && index >= 0) {
			bars[index] = sb;
			return this;
		} else {
			return addStatBar(sb);
		}
	}
	
	public GUI clearStatBars() {
		bars = new StatBar[0];
		return this;
		}
	
	/**
	 * First bar whose equals matches sb, or -1.
	 */
	public int getIndex(StatBar sb) {
		for (int i = 0; i < bars.length; i++) {
			if (bars[i].equals(sb))
				return i;
		}
		return -1;
	}
	
	public GUI addButton(JButton button) {
		return addButton(button, buttons.length);
	}
	
	/**
	 * Same insertion rule as addShape: 0 to length inclusive, else append.
	 */
	public GUI addButton(JButton button, int index) {
		if (index >= 0 && index <= buttons.length) {
			JButton[] temp = new JButton[buttons.length + 1];
			for (int i = 0; i < index; i++) {
				temp[i] = buttons[i];
			}
			temp[index] = button;
			for (int i = index; i < buttons.length; i++) {
				temp[i + 1] = buttons[i];
			}
			buttons = temp;
			return this;
		}
		return addButton(button);
	}
	
	public GUI clearButtons() {
		buttons = new JButton[0];
		return this;
	}
	
	public JButton[] getButtons() {
		return buttons;
	}
	
	public int getIndex(JButton button) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].equals(button)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Advances every stat bar once per game tick.
	 */
	public void tick() {
		for (StatBar sb : bars) {
			sb.tick();
		}
	}
	
}
