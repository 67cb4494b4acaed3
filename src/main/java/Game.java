/*
 * Runs a fixed-rate game loop in a non-resizable Swing window and is built to be subclassed
 * through the hooks initialize, tick, mouseEvent, keyEvent and collision. The constructor sets
 * defaults, builds the frame, runs initialize so a subclass can set the size, data types, GUIs and
 * collisions, and only then shows the frame; showing it lets the panel's addNotify start the loop
 * thread. Each loop pass ticks under the panel's lock, requests a repaint and sleeps to hold about
 * 30 frames per second. Renderables are grouped by an integer type in data, registered pairs of
 * types decide which groups are tested against each other, and dying renderables are culled after
 * each update.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

class Game {
	
	/**
	 * Event codes passed to mouseEvent; key codes reuse 0 to 2 and are told apart by which hook
	 * receives them.
	 */
	protected final int MOUSECLICKED = 0;
	protected final int MOUSEDRAGGED = 1;
	protected final int MOUSEENTERED = 2;
	protected final int MOUSEEXITED = 3;
	protected final int MOUSEMOVED = 4;
	protected final int MOUSEPRESSED = 5;
	protected final int MOUSERELEASED = 6;
	protected final int MOUSEWHEELMOVED = 7;
	protected final int KEYTYPED = 0;
	protected final int KEYPRESSED = 1;
	protected final int KEYRELEASED = 2;
	/**
	 * Added to the game size when the frame is sized in EngineFrame.start.
	 */
	private final int OFFSETX = 6;
	private final int OFFSETY = 28;
	protected final int FPS = 30;
	
	private final EngineFrame frame;
	/**
	 * Outer index is the renderable type; types are painted in index order, so higher types draw
	 * on top.
	 */
	protected Renderable[][] data;
	protected GUI[] GUIs;
	private boolean started;
	private boolean paused;
	private GUI background;
	private int gamewidth;
	private int gameheight;
	/**
	 * Flat list of registered type pairs, two ints per pair with the smaller first;
	 * registerCollision(3, 1) stores 1, 3.
	 */
	private int[] collisions;
	private boolean muted;
	private Clip[] clips;
	
	public static void main(String[] args) {
		new Game();
	}
	
	protected Game() {
		data = new Renderable[0][0];
		GUIs = new GUI[0];
		started = false;
		paused = false;
		gamewidth = 800;
		gameheight = 600;
		collisions = new int[0];
		muted = false;
		clips = new Clip[0];

		// Sizes must be set before frame.start reads them, which is why initialize also runs
		// before it.
		setSize(gamewidth, gameheight);
		frame = new EngineFrame();
		initialize();
		started = true;
		frame.start();
		
	}
	
	private class EngineFrame extends JFrame {

		EnginePanel panel;
		
		public EngineFrame() {
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		
		/**
		 * Showing the frame makes the added panel displayable, and its addNotify then starts the
		 * loop thread.
		 */
		public void start() {
			setSize(gamewidth + OFFSETX, gameheight + OFFSETY);
			setLocationRelativeTo(null);
			setResizable(false);
			setTitle("Game");
			
			add(panel = new EnginePanel());
			setVisible(true);
		}
	}
	
	@SuppressWarnings("serial")
	private class EnginePanel extends JPanel implements Runnable, ActionListener {
		
		/**
		 * Created once in gameInit; the null check keeps a second addNotify from starting a second
		 * loop.
		 */
		private Thread thread;
		/**
		 * GUIs whose buttons are already on the panel, compared by identity.
		 */
		private GUI[] addedGUIs;
		
		public EnginePanel() {
			addKeyListener(new KeyInput());
			MouseInput mouse = new MouseInput();
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
			addMouseWheelListener(mouse);
			addedGUIs = new GUI[0];
			setFocusable(true);
			setBackground(new Color(63, 63, 63));
			this.setDoubleBuffered(true);	
		}
		
		@Override
		public void addNotify() { 	//Called when component is displayable
			super.addNotify();
			gameInit();
		}
		
		/**
		 * Paint order sets layering: background first, then data by type (higher types on top),
		 * then GUIs over everything, then the GUIs' buttons.
		 */
		public synchronized void paint(Graphics g) {
			super.paint(g);
			// Drawing goes to a copy that is disposed at the end, so changes to it do not carry
			// over into the passed Graphics.
			Graphics2D g2 = (Graphics2D) g.create();
			
			if(background != null) {
				addButtons(background);
				background.paint(g2);
			}
			
			for (Renderable[] renders : data) {
				for (Renderable r : renders) {
					paintRenderable(r, g2);
				}
			}
			
			for (GUI gui : GUIs) {
				addButtons(gui);
				gui.paint(g2);
			}
			// Draws the Swing buttons over all the game graphics.
			paintChildren(g2);
			g2.dispose();
		}
		
		/**
		 * Adds a GUI's buttons to the panel, with the panel as their listener, the first time the
		 * GUI is painted.
		 */
		private void addButtons(GUI g) {
			// A GUI's buttons are attached only on its first paint, so buttons must be in place
			// before that.
			for (GUI added : addedGUIs) {
				if (added == g)
					return;
			}
			for (JButton button : g.getButtons()) {
				button.addActionListener(this);
				add(button);
			}
			GUI[] temp = new GUI[addedGUIs.length + 1];
			for (int i = 0; i < addedGUIs.length; i++) {
				temp[i] = addedGUIs[i];
			}
			temp[temp.length - 1] = g;
			addedGUIs = temp;
			revalidate();
		}
		
		/**
		 * Draws shapes and polygons moved by the renderable's position, from copies, so r's own
		 * coordinates stay as given. visible and colors need one entry per shape, and polyColors
		 * one per polygon.
		 */
		public void paintRenderable(Renderable r, Graphics2D g) {
			Rectangle[] shapes = r.getBluePrint();
			Color[] colors = r.getPaints();
			boolean[] visible = r.getVisible();
			for (int i = 0; i < shapes.length; i++) {
				shapes[i] = new Rectangle(r.getX() + (int)shapes[i].getX(), r.getY() + (int)shapes[i].getY(), (int)shapes[i].getWidth(), (int)shapes[i].getHeight());
			}
			// polygons[0] holds each polygon's x array and polygons[1] its y array; clones are
			// shifted by the renderable's position before drawing.
			int[][][] polygons = r.getPolygons();
			Color[] polyColors = r.getPolyColors();
			int[][] polyX = polygons[0];
			int[][] polyY = polygons[1];
			int[][] polyX2 = new int[polygons[0].length][0];
			int[][] polyY2 = new int[polygons[1].length][0];
			for (int p = 0; p < polyX.length; p++) {
				polyX2[p] = polyX[p].clone();
				for (int i = 0; i < polyX2[p].length; i++) {
					polyX2[p][i] += r.getX();
				}
			}
			for (int p = 0; p < polyY.length; p++) {
				polyY2[p] = polyY[p].clone();
				for (int i = 0; i < polyY2[p].length; i++) {
					polyY2[p][i] += r.getY();
				}
			}
			for (int i = 0; i < shapes.length; i++) {
				if (visible[i]) {
					g.setColor(colors[i]);
					g.fill(shapes[i]);
				}
			}
			for (int i = 0; i < polyX.length; i++) {
				g.setColor(polyColors[i]);
				g.fillPolygon(polyX2[i], polyY2[i], polyX2[i].length);
			}
		}
		
		/**
		 * With FPS 30 the target is 1000 / 30 = 33 ms per pass; if tick takes 10 ms the thread
		 * sleeps 23 ms, and it always sleeps at least 2 ms.
		 */
		public void run() {
			long old = System.currentTimeMillis();
			while(true) {
				// Ticks hold the panel's lock, the same lock as the synchronized paint, so a paint
				// never sees data halfway through an update.
				synchronized (this) {
					tick();
				}
				repaint();
				
				long delay = 1000 / FPS - (System.currentTimeMillis() - old);
				if(delay < 2)
					delay = 2;
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e){
					System.out.println(e+"\nInterrupted");
				}
				old = System.currentTimeMillis();
			}
		}
		
		private void gameInit() {
			if (thread == null) {	
				thread = new Thread(this);
				thread.start();
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			System.out.println(e.getActionCommand());
		}
	}
	
	/**
	 * Forwards each Swing mouse callback to mouseEvent with its event code.
	 */
	private class MouseInput extends MouseAdapter {
		public MouseInput() {
			
		}
		public void mouseClicked(MouseEvent e) {
			mouseEvent(MOUSECLICKED, e);
		}
		public void mouseDragged(MouseEvent e) {
			mouseEvent(MOUSEDRAGGED, e);
		}
		public void mouseEntered(MouseEvent e) {
			mouseEvent(MOUSEENTERED, e);
		}
		public void mouseExited(MouseEvent e) {
			mouseEvent(MOUSEEXITED, e);
		}
		public void mouseMoved(MouseEvent e) {
			mouseEvent(MOUSEMOVED, e);
		}
		public void mousePressed(MouseEvent e) {
			mouseEvent(MOUSEPRESSED, e);
		}
		public void mouseReleased(MouseEvent e) {
			mouseEvent(MOUSERELEASED, e);
		}
		public void mouseWheelMoved(MouseWheelEvent e) {
			mouseEvent(MOUSEWHEELMOVED, e);
		}
		
	}
	
	/**
	 * Forwards each Swing key callback to keyEvent with its event code.
	 */
	private class KeyInput extends KeyAdapter {
		public KeyInput() {
			
		}
		
		public void keyTyped(KeyEvent e) {
			keyEvent(KEYTYPED, e);
		}
		public void keyReleased(KeyEvent e) {
			keyEvent(KEYRELEASED, e);
		}
		public void keyPressed(KeyEvent e) {
			keyEvent(KEYPRESSED, e);
		}
		
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	protected void mouseEvent(int t, MouseEvent e) {
		
	}
	
	protected void keyEvent(int t, KeyEvent e) {
		
	}
	
	/**
	 * While paused, renderables neither move nor get culled, but GUIs still tick.
	 */
	protected void tick() {
		if (!getGamePaused()) {
			tickData();
			cull();
		}
		tickGUI();
	}
	
	/**
	 * For each renderable, every registered pair that includes its type names a partner type: the
	 * other element, or the type itself for a pair like (2, 2), where rc != r keeps it from
	 * hitting itself. With pair (1, 3) and type 3 the partner is type 1. Each hit calls
	 * r.collision and the collision hook; because both types run this loop, a hit between types 1
	 * and 3 is reported from each side. Only a renderable with no hit gets act.
	 */
	protected final void tickData() {
		for (int type = 0; type < data.length; type++) {
			for (Renderable r : data[type]) {
				boolean collision = false;
					for (int i = 0; i < getCollisions(type).length; i += 2) {
						if (getCollisions(type)[i] < data.length && getCollisions(type)[i + 1] < data.length) {
							if (getCollisions(type)[i] == type) {
								for (Renderable rc : getData(getCollisions(type)[i + 1])) {
									if (rc != r && r.willCollide(rc)) {
										collision = true;
										r.collision(getCollisions(type)[i + 1], rc);
										collision(type, getCollisions(type)[i + 1], r, rc);
									}
								}
							} else {
								for (Renderable rc : getData(getCollisions(type)[i])) {
									if (rc != r && r.willCollide(rc)) {
										collision = true;
										r.collision(getCollisions(type)[i], rc);
										collision(type, getCollisions(type)[i], r, rc);
									}
								}
							}
						}
					}
					if (!collision) {
						r.act(data);
					}
				}
		}
	}
	
	/**
	 * Removes the first dying renderable found and starts the scan over from type 0, so three
	 * dying renderables take three nested calls.
	 */
	protected final void cull() {
		for (int i = 0; i < getDataTypes(); i++) {
			for (int q = 0; q < data[i].length; q++) {
				if (data[i][q].isDying()) {
					System.out.println(i + " | " + q);
					removeRenderable(i, q);
					cull();
					return;
				}
			}
		}
	}
	
	protected final void tickGUI() {
		for (GUI gui : GUIs) {
			gui.tick();
		}
	}
	
	protected void start() {
		if (started)
			return;
		started = true;
		frame.start();
	}
	
	protected void setGamePaused(boolean b) {
		paused = b;
	}
	
	protected boolean getGamePaused() {
		return paused;
	}
	
	protected void initialize() {
		
	}
	
	/**
	 * Appends r to type t; t must be a valid type index.
	 */
	protected final void addRenderable(int t, Renderable r) {
		Renderable[] array = data[t];
		data[t] = new Renderable[data[t].length + 1];
		for (int i = 0; i < array.length; i++) {
			data[t][i] = array[i];
		}
		data[t][data[t].length - 1] = r;
	}
	
	/**
	 * Takes the last equal entry; with none, place stays -1 and nothing is removed.
	 */
	protected final void removeRenderable(int t, Renderable r) {
		int place = -1;
		for (int i = 0; i < getData(t).length; i++) {
			if (getData(t)[i].equals(r)) {
				place = i;
			}
		}
		removeRenderable(t, place);
	}
	
	/**
	 * Out-of-range type or position is ignored; otherwise entries after p move one slot left.
	 */
	protected final void removeRenderable(int t, int p) {
		if (t < 0 || p < 0 || data.length <= t || data[t].length <= p)
			return;
		System.out.println(data[t].length);
		Renderable[] array = data[t];
		data[t] = new Renderable[data[t].length - 1];
		for (int i = 0; i < p; i++) {
			data[t][i] = array[i];
		}
		System.out.println("A");
		for (int i = p + 1; i < array.length; i++) {
			data[t][i - 1] = array[i];
		}
		System.out.println("B");
	}
	
	protected final void addGUI(GUI gui) {
		GUI[] temp = new GUI[GUIs.length + 1];
		for (int i = 0; i < GUIs.length; i++) {
			temp[i] = GUIs[i];
		}
		temp[temp.length - 1] = gui;
		GUIs = temp;
	}
	
	protected final GUI[] getGUIs() {
		return GUIs;
	}
	
	/**
	 * Replaces every group with an empty one, discarding all renderables.
	 */
	protected final void setDataTypes(int t) {
		data = new Renderable[t][0];
	}
	
	protected final int getDataTypes() {
		return data.length;
	}
	
	protected final GUI getBackground() {
		return background;
	}
	
	protected final void setBackground(GUI gui) {
		background = gui;
	}
	
	protected final void clearBackground() {
		background = null;
	}
	
	/**
	 * Keeps the existing groups and adds an empty one at the next type index.
	 */
	protected final void addDataType() {
		Renderable[][] temp = data;
		data = new Renderable[data.length + 1][0];
		for (int i = 0; i < temp.length; i++) {
			data[i] = temp[i];
		}
	}
	
	/**
	 * Takes effect only when frame.start sizes the window, so call it from initialize or earlier.
	 */
	protected final void setSize(int w, int h) {
		gamewidth  = w;
		gameheight = h;
	}
	
	protected void collision(int t1, int t2, Renderable r1, Renderable r2) {
		
	}
	
	/**
	 * Orders the pair so (c, d) and (d, c) are one entry; a pair already registered is not added
	 * again.
	 */
	protected final void registerCollision(int c, int d) {
		int a, b;
		if (c < d) {
			a = c; 
			b = d;
		} else {
			a = d;
			b = c;
		}
		for (int i = 0; i < getCollisions().length; i += 2) {
			if (a == getCollisions()[i] && b == getCollisions()[i + 1])
				return;
		}
		int[] array = collisions;
		collisions = new int[collisions.length + 2];
		for (int i = 0; i < array.length; i++) {
			collisions[i] = array[i];
		}
		collisions[collisions.length - 2] = a;
		collisions[collisions.length - 1] = b;
	}
	
	protected final boolean collides(int c, int d) {
		int a, b;
		if (c < d) {
			a = c; 
			b = d;
		} else {
			a = d;
			b = c;
		}
		for (int i = 0; i < getCollisions().length; i += 2) {
			if (a == getCollisions()[i] && b == getCollisions()[i + 1])
				return true;
		}
		return false;
	}
	
	protected final int[] getCollisions() {
		return collisions;
	}
	
	/**
	 * Two passes, count then fill; with pairs (0, 1), (1, 2), (0, 3) and c = 1 the result is 0, 1,
	 * 1, 2.
	 */
	protected final int[] getCollisions(int c) {
		int size = 0;
		for (int i = 0; i < collisions.length; i += 2) {
			if (collisions[i] == c || collisions[i + 1] == c) {
				size++;
			}
		}
		int[] out = new int[size * 2];
		int q = 0;
		for (int i = 0; i < collisions.length; i += 2) {
			if (collisions[i] == c || collisions[i + 1] == c) {
				out[q] = collisions[i];
				out[q + 1] = collisions[i + 1];
				q += 2;
			}
		}
		return out;
	}
	
	/**
	 * Out-of-range types give an empty array rather than throwing.
	 */
	protected final Renderable[] getData(int t) {
		if (t < 0 || t >= data.length)
			return new Renderable[0];
		return data[t];
	}
	
	protected final Renderable[][] getData() {
		return data;
	}
	
	/**
	 * Empties every group but keeps the number of types.
	 */
	protected final void clearData() {
		data = new Renderable[data.length][0];	
	}
	
	protected final void clearData(int t) {
		data[t] = new Renderable[0];
	}
	
	/**
	 * Pointer position relative to the frame's outer top-left corner, not the panel's.
	 */
	protected final int[] getMouse() {
		return new int[] { (int)MouseInfo.getPointerInfo().getLocation().getX() - frame.getX(), (int)MouseInfo.getPointerInfo().getLocation().getY() - frame.getY() };
	}
	
	/**
	 * Opens a new clip on every call, and closes it when it stops. Failures print a message instead
	 * of throwing, and nothing plays while muted.
	 */
	protected final void playSound(String file) {
		if (!muted) {
			try {
				Clip clip = AudioSystem.getClip();
				// A clip closes itself when it stops, whether it ends or setMuted stops it.
				clip.addLineListener(e -> {
					if (e.getType() == LineEvent.Type.STOP)
						clip.close();
				});
				AudioInputStream inputStream = AudioSystem.getAudioInputStream(new File(file));
				clip.open(inputStream);
				clip.start();
				// Every played clip is recorded so setMuted can stop the ones still playing.
				Clip[] temp = new Clip[clips.length + 1];
				for (int i = 0; i < clips.length; i++) {
					temp[i] = clips[i];
				}
				temp[temp.length - 1] = clip;
				clips = temp;
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
 		}
	}
	
	/**
	 * Muting stops recorded clips; unmuting does not restart them.
	 */
	protected final void setMuted(boolean b) {
		muted = b;
		if (muted) {
			for (Clip clip : clips) {
				clip.stop();
			}
		}
	}
	
	protected final boolean getMuted() {
		return muted;
	}
	
}
