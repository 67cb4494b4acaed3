/*
 * A grid game where eight coloured taxis, parked in cards on a right-hand panel, are placed on a
 * square road grid, and each road cell is tinted with the colour of the taxi that reaches it at
 * least cost. Cost is Manhattan distance divided by speed; exact ties, or no placed taxi, leave
 * the road gray. initialize builds the panel, the speed bars and the parked taxis. Mouse presses
 * change the zoom, select, place or return taxis and adjust speeds, then recolour the roads. tick
 * rebuilds the grid after a zoom change and parks every placed taxi again. taxix and taxiy hold
 * each taxi's grid cell, with -1 meaning parked.
 */
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class TaxiGame extends Game {

	public static void main(String[] args) {
		new TaxiGame();
	}

	/**
	 * Index into scaleMultiplier, kept in 0..6 by the zoom clicks.
	 */
	private int scale;
	/**
	 * Set when the grid must be rebuilt; tick consumes and clears it.
	 */
	private boolean scalechange;
	private int[] scaleMultiplier;
	private StatBar indicator;
	private StatBar[] speeds;
	/**
	 * Index of the taxi picked by the last click, or -1 when none is selected.
	 */
	private int taxi;
	private Taxi[] taxis;
	private Color[] colors;
	/**
	 * Panel corner of each taxi's parking card; a taxi is drawn here while parked.
	 */
	private int[] startx;
	private int[] starty;
	/**
	 * Grid cell of each placed taxi in the current zoom, or -1 while it is parked.
	 */
	private int[] taxix;
	private int[] taxiy;

	protected void initialize() {
		startx = new int[]{600,600,600,600,700,700,700,700};
		starty = new int[]{0,100,200,300,0,100,200,300};
		taxix = new int[]{-1,-1,-1,-1,-1,-1,-1,-1};
		taxiy = new int[]{-1,-1,-1,-1,-1,-1,-1,-1};
		colors = new Color[]{new Color(255,0,0),new Color(0,255,0),new Color(0,0,255),new Color(255,255,255),
				new Color(0,255,255),new Color(255,0,255),new Color(255,255,0),new Color(0,0,0)};
		// Each bar sits below its taxi's card at starty+90 and later shows speed/9.
		speeds = new StatBar[]{new StatBar(605,90,90,5).setValue(1.0/3.0).setPrimary(new Color(0,191,0)).setSecondary(new Color(191,0,0)),
				new StatBar(605,190,90,5).setValue(1.0/3.0).setPrimary(new Color(0,191,0)).setSecondary(new Color(191,0,0)),
				new StatBar(605,290,90,5).setValue(1.0/3.0).setPrimary(new Color(0,191,0)).setSecondary(new Color(191,0,0)),
				new StatBar(605,390,90,5).setValue(1.0/3.0).setPrimary(new Color(0,191,0)).setSecondary(new Color(191,0,0)),
				new StatBar(705,90,90,5).setValue(1.0/3.0).setPrimary(new Color(0,191,0)).setSecondary(new Color(191,0,0)),
				new StatBar(705,190,90,5).setValue(1.0/3.0).setPrimary(new Color(0,191,0)).setSecondary(new Color(191,0,0)),
				new StatBar(705,290,90,5).setValue(1.0/3.0).setPrimary(new Color(0,191,0)).setSecondary(new Color(191,0,0)),
				new StatBar(705,390,90,5).setValue(1.0/3.0).setPrimary(new Color(0,191,0)).setSecondary(new Color(191,0,0)),
		};
		taxis = new Taxi[8];
		scalechange = true;
		// Scale 3 gives multiplier 4, so cells are 40 px and the 600 px field holds 15 cells per
		// side.
		scale = 3;
		taxi = -1;
		// Every cell width (10 to 100 px) divides 600 evenly; index 6 (10) is also the size used
		// to draw parked taxis.
		scaleMultiplier = new int[]{1,2,3,4,5,6,10};
		// Layer 0 holds the roads and layer 1 the taxis.
		setDataTypes(2);
		// The two zoom buttons fill the panel bottom: 600..700 zooms to smaller cells, 700..800 to
		// larger ones. The small dark shapes sit over the halves of each speed row that taxiSpeed
		// treats as decrease and increase.
		setBackground(
				new GUI(0,0,800,600).
				addShape(new Rectangle(0,0,600,600),new Color(159,159,159)).
				addShape(new Rectangle(600,0,800,600),new Color(0,0,0)).
				addShape(new Rectangle(652,544,40,12),new Color(63,63,63)).
				addShape(new Rectangle(708,544,40,12),new Color(63,63,63)).
				addShape(new Rectangle(656,540,8,4),new Color(63,63,63)).
				addShape(new Rectangle(660,536,8,4),new Color(63,63,63)).
				addShape(new Rectangle(736,556,8,4),new Color(63,63,63)).
				addShape(new Rectangle(732,560,8,4),new Color(63,63,63)).
				addStatBar(indicator = new StatBar(630,450,140,50).setValue(scale/6.0).setBorderWidth(2).setBorderColor(new Color(63,63,63)).setPrimary(new Color(0,191,0)).setSecondary(new Color(191,0,0))).
				addShape(new Rectangle(605,15,90,70),new Color(159,95,95)).
				addShape(new Rectangle(705,15,90,70),new Color(95,159,159)).
				addShape(new Rectangle(605,115,90,70),new Color(95,159,95)).
				addShape(new Rectangle(705,115,90,70),new Color(159,95,159)).
				addShape(new Rectangle(605,215,90,70),new Color(95,95,159)).
				addShape(new Rectangle(705,215,90,70),new Color(159,159,95)).
				addShape(new Rectangle(605,315,90,70),new Color(159,159,159)).
				addShape(new Rectangle(705,315,90,70),new Color(95,95,95)).
				addStatBar(speeds[0]).
				addStatBar(speeds[1]).
				addStatBar(speeds[2]).
				addStatBar(speeds[3]).
				addStatBar(speeds[4]).
				addStatBar(speeds[5]).
				addStatBar(speeds[6]).
				addStatBar(speeds[7]).
				addShape(new Rectangle(615,103,30,3),new Color(63,63,63)).
				addShape(new Rectangle(617,101,6,7),new Color(63,63,63)).
				addShape(new Rectangle(619,99,4,11),new Color(63,63,63)).
				addShape(new Rectangle(655,103,30,3),new Color(63,63,63)).
				addShape(new Rectangle(677,101,6,7),new Color(63,63,63)).
				addShape(new Rectangle(677,99,4,11),new Color(63,63,63)).
				addShape(new Rectangle(615,203,30,3),new Color(63,63,63)).
				addShape(new Rectangle(617,201,6,7),new Color(63,63,63)).
				addShape(new Rectangle(619,199,4,11),new Color(63,63,63)).
				addShape(new Rectangle(655,203,30,3),new Color(63,63,63)).
				addShape(new Rectangle(677,201,6,7),new Color(63,63,63)).
				addShape(new Rectangle(677,199,4,11),new Color(63,63,63)).
				addShape(new Rectangle(615,303,30,3),new Color(63,63,63)).
				addShape(new Rectangle(617,301,6,7),new Color(63,63,63)).
				addShape(new Rectangle(619,299,4,11),new Color(63,63,63)).
				addShape(new Rectangle(655,303,30,3),new Color(63,63,63)).
				addShape(new Rectangle(677,301,6,7),new Color(63,63,63)).
				addShape(new Rectangle(677,299,4,11),new Color(63,63,63)).
				addShape(new Rectangle(615,403,30,3),new Color(63,63,63)).
				addShape(new Rectangle(617,401,6,7),new Color(63,63,63)).
				addShape(new Rectangle(619,399,4,11),new Color(63,63,63)).
				addShape(new Rectangle(655,403,30,3),new Color(63,63,63)).
				addShape(new Rectangle(677,401,6,7),new Color(63,63,63)).
				addShape(new Rectangle(677,399,4,11),new Color(63,63,63)).
				addShape(new Rectangle(715,103,30,3),new Color(63,63,63)).
				addShape(new Rectangle(717,101,6,7),new Color(63,63,63)).
				addShape(new Rectangle(719,99,4,11),new Color(63,63,63)).
				addShape(new Rectangle(755,103,30,3),new Color(63,63,63)).
				addShape(new Rectangle(777,101,6,7),new Color(63,63,63)).
				addShape(new Rectangle(777,99,4,11),new Color(63,63,63)).
				addShape(new Rectangle(715,203,30,3),new Color(63,63,63)).
				addShape(new Rectangle(717,201,6,7),new Color(63,63,63)).
				addShape(new Rectangle(719,199,4,11),new Color(63,63,63)).
				addShape(new Rectangle(755,203,30,3),new Color(63,63,63)).
				addShape(new Rectangle(777,201,6,7),new Color(63,63,63)).
				addShape(new Rectangle(777,199,4,11),new Color(63,63,63)).
				addShape(new Rectangle(715,303,30,3),new Color(63,63,63)).
				addShape(new Rectangle(717,301,6,7),new Color(63,63,63)).
				addShape(new Rectangle(719,299,4,11),new Color(63,63,63)).
				addShape(new Rectangle(755,303,30,3),new Color(63,63,63)).
				addShape(new Rectangle(777,301,6,7),new Color(63,63,63)).
				addShape(new Rectangle(777,299,4,11),new Color(63,63,63)).
				addShape(new Rectangle(715,403,30,3),new Color(63,63,63)).
				addShape(new Rectangle(717,401,6,7),new Color(63,63,63)).
				addShape(new Rectangle(719,399,4,11),new Color(63,63,63)).
				addShape(new Rectangle(755,403,30,3),new Color(63,63,63)).
				addShape(new Rectangle(777,401,6,7),new Color(63,63,63)).
				addShape(new Rectangle(777,399,4,11),new Color(63,63,63))
				);
		// Taxi i starts parked at its card corner.
		for (int i = 0; i < 8; i++) {
			addRenderable(1, taxis[i] = new Taxi(startx[i],starty[i],colors[i]));
		}
	}

	protected void mouseEvent(int t, MouseEvent e) {
		// Only presses are handled. With no taxi selected, a click changes the zoom, picks a
		// taxi or adjusts a speed. With a taxi selected, the next click places it.
		if (t == MOUSEPRESSED) {
			if (taxi == -1) {
				// Fewer, smaller cells; e.g. scale 3 to 2 drops cells from 40 to 30 px. The new
				// grid is built on the next tick.
				if (e.getX() >= 600 && e.getX() < 700 && e.getY() >= 500 && e.getY() < 600) {
					scale--;
					if (scale < 0) scale = 0;
					indicator.setValue(scale/6.0);
					scalechange = true;
				}
				if (e.getX() >= 700 && e.getX() < 800 && e.getY() >= 500 && e.getY() < 600) {
					scale++;
					if (scale > 6) scale = 6;
					indicator.setValue(scale/6.0);
					scalechange = true;
				}
				// The scan runs a second time when it matches; lowest index wins.
				if (clickyTaxi(e.getX(),e.getY()) != -1) {
					taxi = clickyTaxi(e.getX(),e.getY());
				}
				// Speed clicks are checked on every unselected press; points outside the speed
				// rows do nothing.
				taxiSpeed(e.getX(),e.getY());
			} else {
				// Dropping the selected taxi anywhere on the panel sends it back to its card.
				if (e.getX() >= 600) {
					taxis[taxi].setX(startx[taxi]).setY(starty[taxi]);
					taxis[taxi].setScale(scaleMultiplier[6]);
					taxix[taxi] = -1;
					taxiy[taxi] = -1;
				} else {
					// Dropping onto a cell already taken by a placed taxi, itself included, parks
					// the selected taxi instead of stacking it.
					if (clickyTaxi(e.getX(),e.getY()) != -1) {
						taxis[taxi].setX(startx[taxi]).setY(starty[taxi]);
						taxis[taxi].setScale(scaleMultiplier[6]);
						taxix[taxi] = -1;
						taxiy[taxi] = -1;
					} else {
						// Snap to the clicked cell: at multiplier 4 a click at x=130 gives cell
						// 130/40=3, drawn at x=120.
						taxis[taxi].setScale(scaleMultiplier[scale]);
						taxix[taxi] = e.getX()/(scaleMultiplier[scale]*10);
						taxiy[taxi] = e.getY()/(scaleMultiplier[scale]*10);
						taxis[taxi].setX(taxix[taxi]*scaleMultiplier[scale]*10).setY(taxiy[taxi]*scaleMultiplier[scale]*10);
					}
				}
				// Placement clears the selection and recolours the roads, as placements change the
				// costs.
				taxi = -1;
				updateRoads();
			}
		}
	}

	/**
	 * Returns the lowest index whose placed cell contains the point, or whose card's inner 90x70
	 * area (offset 5,15) contains it while parked; otherwise -1.
	 */
	private int clickyTaxi(int x, int y) {
		for (int i = 0; i < 8; i++) {
			if (taxix[i] != -1 && taxix[i]*scaleMultiplier[scale]*10 <= x && (taxix[i]+1)*scaleMultiplier[scale]*10 > x && taxiy[i]*scaleMultiplier[scale]*10 <= y && (taxiy[i]+1)*scaleMultiplier[scale]*10 > y) {
				return i;
			}
			if (taxix[i] == -1 && startx[i] + 5 <= x && startx[i] + 95 > x && starty[i] + 15 <= y && starty[i] + 85 > y) {
				return i;
			}
		}
		return -1;
	}

	protected void tick() {
		if (scalechange) {
			clearData(0);
			// E.g. multiplier 4 gives width 40 and 600/40 = 15, so 225 roads are created.
			int width = 10*scaleMultiplier[scale];
			int number = 600/width;
			for (int x = 0; x < number; x++) {
				for (int y = 0; y < number; y++) {
					addRenderable(0,new Road(x*width,y*width,scaleMultiplier[scale]));
				}
			}
			// Placed taxis' cells were counted in the old cell size, so they are all parked again.
			for (int i = 0; i < 8; i++) {
				if (taxix[i] != -1) {
					taxis[i].setX(startx[i]).setY(starty[i]);
					taxis[i].setScale(scaleMultiplier[6]);
					taxix[i] = -1;
					taxiy[i] = -1;
				}
			}
			scalechange = false;
		}
		super.tick();
	}

	/**
	 * For each road the placed taxis are gathered in index order and the winner's colour is
	 * averaged with gray 127; red (255,0,0) becomes (191,63,63).
	 */
	private void updateRoads() {
		for (Renderable r : getData(0)) {
			Road road = (Road)r;
			int taxiCount = 0;
			for (int i : taxix) {
				if (i != -1) {
					taxiCount++;
				}
			}
			if (taxiCount == 0) {
				road.setColor(new Color(127,127,127));
			} else {
				Taxi[] array = new Taxi[taxiCount];
				int count = 0;
				for (int i = 0; i < 8; i++) {
					if (taxix[i] != -1) {
						array[count] = taxis[i];
						count++;
					}
				}
				Color c = closestTaxi(road,array);
				road.setColor(new Color((c.getRed()+127)/2,(c.getGreen()+127)/2,(c.getBlue()+127)/2));
			}
		}
	}

	/**
	 * Travel cost: Manhattan pixel distance over speed, e.g. 80 px at speed 4 costs 20. A speed of
	 * zero yields infinity or NaN, and closestTaxi skips such a taxi, as neither compares below
	 * 2000 or equal.
	 */
	private double getDistance(Road r, Taxi t) {
		return (double)(Math.abs(r.getX() - t.getX()) + Math.abs(r.getY() - t.getY()))/t.getSpeed();
	}

	/**
	 * Keeps the strictly lowest cost below 2000. A tie with the current best resets the colour to
	 * gray but keeps the cost, so a later strictly cheaper taxi still wins: costs 30, 30, 20 give
	 * gray, then the third taxi's colour.
	 */
	private Color closestTaxi(Road r, Taxi[] array) {
		Color c = new Color(127,127,127);
		double dist = 2000;
		for (Taxi t : array) {
			if (getDistance(r,t) < dist) {
				c = t.getColor();
				dist = getDistance(r,t);
			} else if (getDistance(r,t) == dist) {
				c = new Color(127,127,127);
			}
		}
		return c;
	}

	/**
	 * Each 30 px tall row centred on a speed bar is split in half: the left half lowers that
	 * taxi's speed and the right half raises it. Left-panel rows map to taxis 0..3, right-panel
	 * rows to 4..7.
	 */
	private void taxiSpeed(int x, int y) {
		if (x >= 605 && x < 650) {
			if (y >= 85 && y < 115) {
				taxiSpeed(0, false);
			}
			if (y >= 185 && y < 215) {
				taxiSpeed(1, false);
			}
			if (y >= 285 && y < 315) {
				taxiSpeed(2, false);
			}
			if (y >= 385 && y < 415) {
				taxiSpeed(3, false);
			}
		}
		if (x >= 650 && x < 695) {
			if (y >= 85 && y < 115) {
				taxiSpeed(0, true);
			}
			if (y >= 185 && y < 215) {
				taxiSpeed(1, true);
			}
			if (y >= 285 && y < 315) {
				taxiSpeed(2, true);
			}
			if (y >= 385 && y < 415) {
				taxiSpeed(3, true);
			}
		}
		if (x >= 705 && x < 750) {
			if (y >= 85 && y < 115) {
				taxiSpeed(4, false);
			}
			if (y >= 185 && y < 215) {
				taxiSpeed(5, false);
			}
			if (y >= 285 && y < 315) {
				taxiSpeed(6, false);
			}
			if (y >= 385 && y < 415) {
				taxiSpeed(7, false);
			}
		}
		if (x >= 750 && x < 795) {
			if (y >= 85 && y < 115) {
				taxiSpeed(4, true);
			}
			if (y >= 185 && y < 215) {
				taxiSpeed(5, true);
			}
			if (y >= 285 && y < 315) {
				taxiSpeed(6, true);
			}
			if (y >= 385 && y < 415) {
				taxiSpeed(7, true);
			}
		}
	}

	/**
	 * Moves the speed by one; the bar then shows speed/9, e.g. 6 fills two thirds. Roads are
	 * recoloured, as every cost depends on speed.
	 */
	private void taxiSpeed(int t, boolean b) {
		if (t > taxis.length || t < 0) {
			return;
		}
		if (b) {
			taxis[t].setSpeed(taxis[t].getSpeed()+1);
		} else {
			taxis[t].setSpeed(taxis[t].getSpeed()-1);
		}
		speeds[t].setValue(taxis[t].getSpeed()/9.0);
		updateRoads();
	}
}
