/*
 * Checks the engine end to end: most tests build a Game, often an anonymous subclass overriding
 * initialize, tick, collision or mouseEvent, let its tick thread run, and poll with waitFor until
 * the expected state appears. Screen output is sampled with Robot and audio state is read from the
 * default mixer's source lines. Counters and lists use atomic or copy-on-write types because the
 * tick and Swing threads write them while the test thread reads them. lastFrame must be called
 * right after a game is constructed, before any other frame opens.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The engine, through Game subclasses running on their own tick threads.
 */
class GameTest {

	/**
	 * Polls until the condition holds, failing after ten seconds.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is fixed once, and the condition is checked before each sleep, so a
		// condition that already holds returns without waiting.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}

	/**
	 * The window of the game constructed last.
	 */
	static JFrame lastFrame() {
		Frame[] frames = Frame.getFrames();
		// Frames from earlier tests stay in Frame.getFrames, so this relies on the newest frame
		// being last.
		return (JFrame) frames[frames.length - 1];
	}

	private static Color pixel(Component c, int x, int y) throws Exception {
		// Robot reads screen coordinates, so the component-relative offset is added to its
		// on-screen origin; this throws while the component is not showing, which is why callers
		// catch and keep polling.
		Point p = c.getLocationOnScreen();
		return new Robot().getPixelColor(p.x + x, p.y + y);
	}

	private static Renderable square(int x, int y) {
		return new Renderable(x, y).addShape(new Rectangle(0, 0, 10, 10), Color.RED);
	}

	@Test
	void gameOpensItsWindowAndTicksAboutThirtyTimesASecond() throws Exception {
		Game.main(new String[0]);
		JFrame frame = lastFrame();
		waitFor(frame::isShowing);
		assertEquals("Game", frame.getTitle());
		assertEquals(new Dimension(806, 628), frame.getSize());
		AtomicInteger ticks = new AtomicInteger();
		long start = System.currentTimeMillis();
		// The count is taken before super.tick so the engine's own tick still runs.
		Game game = new Game() {
			protected void tick() {
				ticks.incrementAndGet();
				super.tick();
			}
		};
		game.start();
		// The frame holds one component, the drawing panel that other tests fetch with
		// getComponent(0).
		assertEquals(1, lastFrame().getContentPane().getComponentCount());
		waitFor(() -> ticks.get() >= 30);
		long took = System.currentTimeMillis() - start;
		// start is taken before the game is built, so 30 ticks in 0.5 to 3 seconds brackets about
		// 30 per second with slack for startup and scheduling.
		assertTrue(took > 500 && took < 3000, took + " ms for 30 ticks");
	}

	@Test
	void collisionsTellThePartnersTypeAndNeverTheRenderableItself() throws Exception {
		List<String> seen = new CopyOnWriteArrayList<>();
		Renderable mover = new Renderable(0, 0) {
			public void collision(int t, Renderable r) {
				seen.add("renderable " + t);
			}
		}.addShape(new Rectangle(0, 0, 10, 10), Color.RED).setDX(5);
		Renderable wall = square(20, 0);
		// a and b are type 1 in rows of their own, so the (1,1) pair never overlaps them and they
		// slide freely; waiting for them to reach 20 gives the mover ample ticks.
		Renderable a = square(0, 100).setDX(1);
		Renderable b = square(0, 200).setDX(1);
		new Game() {
			protected void initialize() {
				setDataTypes(3);
				registerCollision(0, 1);
				registerCollision(2, 1);
				registerCollision(1, 1);
				addRenderable(2, mover);
				addRenderable(1, wall);
				addRenderable(1, a);
				addRenderable(1, b);
			}
			protected void collision(int t1, int t2, Renderable r1, Renderable r2) {
				seen.add("game " + t1 + " " + t2);
			}
		};
		waitFor(() -> a.getX() >= 20 && b.getX() >= 20);
		// The mover must stop at 10, where its 10-wide square meets the wall, while the wall stays
		// put.
		assertEquals(10, mover.getX());
		assertEquals(20, wall.getX());
		// A set ignores repeats; only the mover's callback naming its partner's type 1 and the
		// game callback for pair (2,1) may appear.
		assertEquals(Set.of("renderable 1", "game 2 1"), Set.copyOf(seen));
	}

	@Test
	void pauseHoldsDataThenLifespanCullsAndMissingRemovesAreIgnored() throws Exception {
		AtomicInteger guiTicks = new AtomicInteger();
		Renderable shortLived = square(0, 0).setLifespan(2);
		Renderable kept = square(0, 100).setDX(1);
		Game game = new Game() {
			protected void initialize() {
				setDataTypes(1);
				addRenderable(0, shortLived);
				addRenderable(0, kept);
				addGUI(new GUI(0, 0, 10, 10).addStatBar(new StatBar(0, 0, 10, 10) {
					public void tick() {
						guiTicks.incrementAndGet();
					}
				}));
				// Pausing inside initialize means data never moves, yet GUI stat bars must keep
				// ticking.
				setGamePaused(true);
			}
		};
		waitFor(() -> guiTicks.get() >= 10);
		assertEquals(0, kept.getX());
		// While paused, the lifespan-2 renderable is still alive and kept has not moved.
		assertEquals(2, game.getData(0).length);
		game.setGamePaused(false);
		// Once unpaused, the lifespan runs out and only kept remains.
		waitFor(() -> game.getData(0).length == 1);
		assertSame(kept, game.getData(0)[0]);
		// Type 3 and -1 are out of range, index 1 is past the single entry, kept is not in type 3
		// and the fresh square is in no list; each call must leave type 0 unchanged.
		game.removeRenderable(3, 0);
		game.removeRenderable(-1, 0);
		game.removeRenderable(0, 1);
		game.removeRenderable(3, kept);
		game.removeRenderable(0, square(0, 0));
		assertArrayEquals(new Renderable[] { kept }, game.getData(0));
	}

	@Test
	void polygonsAreDrawnAtTheRenderableAndKeepTheirCoordinates() throws Exception {
		int[] xs = { 0, 40, 40, 0 };
		int[] ys = { 0, 0, 40, 40 };
		Renderable holder = new Renderable(100, 300);
		holder.addPolygon(xs, ys, Color.MAGENTA);
		AtomicInteger ticks = new AtomicInteger();
		new Game() {
			protected void initialize() {
				setDataTypes(1);
				addRenderable(0, holder);
			}
			protected void tick() {
				ticks.incrementAndGet();
				super.tick();
			}
		};
		Component panel = lastFrame().getContentPane().getComponent(0);
		waitFor(() -> ticks.get() >= 20);
		waitFor(() -> {
			try {
				// (120,320) is the centre of the 40-pixel polygon placed at (100,300), relative to
				// the panel.
				return Color.MAGENTA.equals(pixel(panel, 120, 320));
			} catch (Exception e) {
				return false;
			}
		});
		// getPolygons()[0] holds the x arrays and [1] the y arrays; they must still read 0..40, so
		// drawing at the renderable's position does not shift stored coordinates.
		assertArrayEquals(new int[] { 0, 40, 40, 0 }, holder.getPolygons()[0][0]);
		assertArrayEquals(new int[] { 0, 0, 40, 40 }, holder.getPolygons()[1][0]);
	}

	@Test
	void movedDraggedAndWheelEventsReachMouseEvent() throws Exception {
		List<Integer> types = new CopyOnWriteArrayList<>();
		Game game = new Game() {
			protected void mouseEvent(int t, MouseEvent e) {
				types.add(t);
			}
		};
		Component panel = lastFrame().getContentPane().getComponent(0);
		waitFor(panel::isShowing);
		// Dispatching inside invokeAndWait runs the handlers on the event thread and finishes them
		// before the assertion.
		SwingUtilities.invokeAndWait(() -> {
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 10, 10, 0, false));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 12, 12, 0, false));
			panel.dispatchEvent(new MouseWheelEvent(panel, MouseEvent.MOUSE_WHEEL, 0, 0, 12, 12, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
		});
		// containsAll ignores order and any extra event types.
		assertTrue(types.containsAll(List.of(game.MOUSEMOVED, game.MOUSEDRAGGED, game.MOUSEWHEELMOVED)), types.toString());
	}

	@Test
	void setStatBarReplacesTheNamedBarOrAppends() {
		StatBar a = new StatBar(0, 0, 10, 5);
		StatBar b = new StatBar(0, 0, 20, 5);
		StatBar c = new StatBar(0, 0, 30, 5);
		StatBar d = new StatBar(0, 0, 40, 5);
		GUI gui = new GUI(0, 0, 100, 100).addStatBar(a).addStatBar(b);
		// c takes a's place at index 0, keeping b's position.
		gui.setStatBar(c, a);
		assertArrayEquals(new StatBar[] { c, b }, gui.getStatBars());
		// A bar that matches none in the list makes d get appended at the end.
		gui.setStatBar(d, new StatBar(0, 0, 50, 5));
		assertArrayEquals(new StatBar[] { c, b, d }, gui.getStatBars());
	}

	@Test
	void guiButtonsShowOverTheDrawingAndReachActionPerformed() throws Exception {
		JButton back = new JButton("back pressed");
		JButton over = new JButton("over pressed");
		new Game() {
			protected void initialize() {
				// The background fills the whole window red, so a non-red pixel inside each button
				// shows it is painted above the drawing.
				setBackground(new GUI(0, 0, 800, 600).addShape(new Rectangle(0, 0, 800, 600), Color.RED).addButton(back));
				addGUI(new GUI(0, 0, 800, 600).addButton(over));
			}
		};
		waitFor(() -> back.isShowing() && over.isShowing());
		waitFor(() -> {
			try {
				return !Color.RED.equals(pixel(back, 3, 3)) && !Color.RED.equals(pixel(over, 3, 3));
			} catch (Exception e) {
				return false;
			}
		});
		// The engine attaches exactly one listener to a GUI button; clicking must print the
		// button's text.
		assertEquals(1, back.getActionListeners().length);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer and restored in finally, so a failing click
		// cannot leave it redirected.
		System.setOut(new PrintStream(printed, true));
		try {
			SwingUtilities.invokeAndWait(() -> {
				back.doClick();
				over.doClick();
			});
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("back pressed"));
		assertTrue(printed.toString().contains("over pressed"));
	}

	private static long runningLines() {
		// Counts lines on the default mixer that are currently running, casting each to DataLine
		// to ask.
		return Arrays.stream(AudioSystem.getMixer(null).getSourceLines()).filter(l -> ((DataLine) l).isRunning()).count();
	}

	@Test
	void muteStopsPlayingSoundsAndPlaysNoNewOnes(@TempDir Path dir) throws Exception {
		File wav = dir.resolve("tone.wav").toFile();
		// Five seconds of 8 kHz 8-bit samples; the value flips between 60 and -60 every 20
		// samples, a 40-sample period, so a 200 Hz square wave.
		byte[] samples = new byte[8000 * 5];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (byte) (i % 40 < 20 ? 60 : -60);
		}
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length), AudioFileFormat.Type.WAVE, wav);
		Game game = new Game();
		game.playSound(wav.getPath());
		waitFor(() -> runningLines() == 1);
		game.setMuted(true);
		// Muting must stop the running line at once, not at the end of the clip.
		assertEquals(0, runningLines());
		// The stopped line must also be closed, leaving no source lines.
		waitFor(() -> AudioSystem.getMixer(null).getSourceLines().length == 0);
		game.playSound(wav.getPath());
		// While muted, playSound must start no line.
		assertEquals(0, runningLines());
	}
}
