/*
 * Drives TaxiGame by calling its mouseEvent directly with synthetic presses, then reads roads from
 * data type 0, taxis from type 1 and the speed and zoom bars from the background GUI. The board is
 * 600 pixels square with parking slots to its right. Zooming rebuilds the grid on the tick thread,
 * so tests poll with waitForGrid rather than reading the grid at once.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

/**
 * Drives the taxi game through its own mouse handler and lets its own tick thread rebuild the grid.
 */
class TaxiGameTest {

	private static final Color GREY = new Color(127, 127, 127);
	private static final Color RED_ROAD = new Color(191, 63, 63);
	private static final Color GREEN_ROAD = new Color(63, 191, 63);

	private static TaxiGame start() throws InterruptedException {
		TaxiGame game = new TaxiGame();
		waitForGrid(game, 40, null);
		return game;
	}

	/**
	 * Waits until the tick has built a whole new grid of cell-sized roads, one without the road old.
	 */
	private static void waitForGrid(TaxiGame game, int cell, Renderable old) throws InterruptedException {
		// With cell 40, n is 15: 225 roads, the last at (560,560); roads[0] != old rules out an
		// older grid of the same size, and a null old accepts any grid.
		int n = 600 / cell;
		GameTest.waitFor(() -> {
			Renderable[] roads = game.getData(0);
			return roads.length == n * n && roads[0] != old && roads[n * n - 1].getX() == 600 - cell && roads[n * n - 1].getY() == 600 - cell;
		});
	}

	private static void zoom(TaxiGame game, int x, int cell) throws InterruptedException {
		// The first road is taken before the press so waitForGrid can tell the rebuilt grid from
		// this one; x=650 zooms out and x=750 zooms in.
		Renderable old = game.getData(0)[0];
		press(game, x, 550);
		waitForGrid(game, cell, old);
	}

	private static void press(TaxiGame game, int x, int y) {
		// The Label only serves as an event source; the press runs on the test thread, not the
		// event thread.
		game.mouseEvent(game.MOUSEPRESSED, new MouseEvent(new Label(), MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
	}

	/**
	 * Picks the taxi parked at the slot point, then presses on the board.
	 */
	private static void place(TaxiGame game, int slotX, int slotY, int x, int y) {
		press(game, slotX, slotY);
		press(game, x, y);
	}

	private static Taxi taxi(TaxiGame game, int i) {
		return (Taxi) game.getData(1)[i];
	}

	private static Color road(TaxiGame game, int x, int y) {
		for (Renderable r : game.getData(0)) {
			if (r.getX() == x && r.getY() == y) {
				return r.getPaints()[0];
			}
		}
		// fail returns a generic type, so its result can be returned as a Color.
		return fail("no road at " + x + ", " + y);
	}

	private static double bar(TaxiGame game, int i) {
		// Bar 0 tracks zoom and bars 1 to 8 track the speeds of taxis 0 to 7.
		return game.getBackground().getStatBars()[i].getValue();
	}

	@Test
	void startsWithGreyGridParkedTaxisAndBars() throws Exception {
		TaxiGame game = start();
		assertEquals(new Dimension(806, 628), GameTest.lastFrame().getSize());
		for (Renderable r : game.getData(0)) {
			assertEquals(0, r.getX() % 40);
			// Each road is a vertical and a horizontal 16-pixel strip centred in its 40-pixel
			// cell.
			assertEquals(new Rectangle(12, 0, 16, 40), r.getBluePrint()[0]);
			assertEquals(new Rectangle(0, 12, 40, 16), r.getBluePrint()[1]);
			assertEquals(GREY, r.getPaints()[0]);
		}
		assertEquals(8, game.getData(1).length);
		for (int i = 0; i < 8; i++) {
			// i / 4 picks the column at 600 or 700 and i % 4 the row, 100 pixels apart.
			assertEquals(600 + i / 4 * 100, taxi(game, i).getX());
			assertEquals(i % 4 * 100, taxi(game, i).getY());
			assertEquals(new Rectangle(10, 20, 80, 60), taxi(game, i).getBounding());
			// A third is speed 3 of 9, and the zoom bar's 0.5 is scale 3 of 6, the 40-pixel cell.
			assertEquals(1.0 / 3.0, bar(game, i + 1));
		}
		assertEquals(0.5, bar(game, 0));
	}

	@Test
	void placedTaxiSnapsToItsCellAndColoursTheNearestRoads() throws Exception {
		TaxiGame game = start();
		// Slot (650,50) picks taxi 0; the drop at (95,130) snaps to cell (80,120) because 95/40 is
		// 2 and 130/40 is 3.
		place(game, 650, 50, 95, 130);
		place(game, 650, 150, 170, 130);
		assertEquals(80, taxi(game, 0).getX());
		assertEquals(120, taxi(game, 0).getY());
		// The parked 80x60 body scales by 40/100 to 32x24 at (4,8).
		assertEquals(new Rectangle(4, 8, 32, 24), taxi(game, 0).getBounding());
		assertEquals(RED_ROAD, road(game, 80, 120));
		// The road at 120 lies 40 from each equal-speed taxi, so it stays grey; 200 is nearer taxi
		// 1.
		assertEquals(GREY, road(game, 120, 120));
		assertEquals(GREEN_ROAD, road(game, 200, 120));
	}

	@Test
	void pickedTaxiGoesHomeFromThePanelOrAnOccupiedCell() throws Exception {
		TaxiGame game = start();
		place(game, 650, 50, 95, 130);
		place(game, 650, 150, 170, 130);
		press(game, 90, 130);
		press(game, 620, 450);
		assertEquals(600, taxi(game, 0).getX());
		assertEquals(0, taxi(game, 0).getY());
		assertEquals(new Rectangle(10, 20, 80, 60), taxi(game, 0).getBounding());
		// With taxi 0 gone, taxi 1 claims its old cell.
		assertEquals(GREEN_ROAD, road(game, 80, 120));
		// Dropping taxi 2 onto taxi 1's cell sends taxi 2 back to its slot and leaves taxi 1 in
		// place.
		place(game, 650, 250, 170, 130);
		assertEquals(600, taxi(game, 2).getX());
		assertEquals(200, taxi(game, 2).getY());
		assertEquals(160, taxi(game, 1).getX());
	}

	@Test
	void speedRowsChangeSpeedWithinOneToNineAndRecolourRoads() throws Exception {
		TaxiGame game = start();
		place(game, 650, 50, 10, 10);
		place(game, 650, 150, 90, 10);
		// Taxis at 0 and 80 with equal speed tie over the road at 40.
		assertEquals(GREY, road(game, 40, 0));
		press(game, 670, 100);
		assertEquals(4, taxi(game, 0).getSpeed());
		assertEquals(4 / 9.0, bar(game, 1));
		assertEquals(RED_ROAD, road(game, 40, 0));
		for (int i = 0; i < 6; i++) {
			press(game, 670, 100);
		}
		assertEquals(9, taxi(game, 0).getSpeed());
		assertEquals(1.0, bar(game, 1));
		for (int i = 0; i < 9; i++) {
			// Nine lowers from 9 would reach 0, so speed must clamp at 1, and the slower taxi 0
			// loses the tied road to taxi 1.
			press(game, 620, 100);
		}
		assertEquals(1, taxi(game, 0).getSpeed());
		assertEquals(1 / 9.0, bar(game, 1));
		assertEquals(GREEN_ROAD, road(game, 40, 0));
	}

	@Test
	void zoomRebuildsTheGridWithinScalesZeroToSixAndSendsTaxisHome() throws Exception {
		TaxiGame game = start();
		place(game, 650, 50, 95, 130);
		int[] cells = {10, 20, 30, 40, 50, 60, 100};
		// Starting at scale 3, the steps go to 2, 1, 0 and then -1, which clamps to 0 yet must
		// still rebuild the grid; the bar reads scale / 6.
		for (int scale = 2; scale >= -1; scale--) {
			zoom(game, 650, cells[Math.max(scale, 0)]);
			assertEquals(Math.max(scale, 0) / 6.0, bar(game, 0));
		}
		// Zooming sends placed taxis home on the tick thread, so this polls.
		GameTest.waitFor(() -> taxi(game, 0).getX() == 600);
		assertEquals(new Rectangle(10, 20, 80, 60), taxi(game, 0).getBounding());
		for (int scale = 1; scale <= 7; scale++) {
			// The last step past 6 clamps at cell 100, a 6 by 6 grid.
			zoom(game, 750, cells[Math.min(scale, 6)]);
			assertEquals(Math.min(scale, 6) / 6.0, bar(game, 0));
		}
	}
}
