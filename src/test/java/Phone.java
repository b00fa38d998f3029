import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Starts GolfMIDlet in MicroEmulator's headless phone inside the test's JVM, with the system class
 * loader so that the test sees the MIDlet's own objects, and presses its keys.
 */
class Phone {
	/**
	 * Key codes of the emulated phone, as the tests hand them to keyPressed.
	 */
	static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, FIRE = -20, SOFT_LEFT = -21, SOFT_RIGHT = -22;

	/**
	 * The one canvas of this JVM, shared by every test run in it.
	 */
	static Game game;

	/** The frame time the game ships with; start() sets Game.frameTime to 0 so that the tests' frames run unpaced. */
	static int shippedFrameTime;

	/** Starts the MIDlet once a JVM (surefire forks one a test class) and returns its canvas. */
	static synchronized Game start() throws Exception {
		if (game == null) {
			Headless.main(new String[] { "--appclassloader", "system", "GolfMIDlet" });
			long end = System.currentTimeMillis() + 20000;
			// The canvas is shown some time after the start; waits up to 20 s for it.
			while (!(Display.getDisplay(GolfMIDlet.instance).getCurrent() instanceof Game))
				pause(end);
			game = (Game) Display.getDisplay(GolfMIDlet.instance).getCurrent();
			// Kept so that a test can restore the shipped pacing.
			shippedFrameTime = Game.frameTime;
			Game.frameTime = 0;
		}
		return game;
	}

	/** Starts the MIDlet, answers the sound question with the given key and leaves the title for the main menu. */
	static Game toMainMenu(int soundAnswer) throws Exception {
		final Game game = start();
		await("the sound question", 20, () -> game.screenState == 114 && game.subState == 2);
		press(soundAnswer);
		await("the title's assets", 20, () -> game.screenState == 115 && Game.loadStep >= 40);
		press(FIRE);
		await("the main menu", 5, () -> game.screenState == 102);
		return game;
	}

	/** Moves the menu cursor down to the item with the given id and selects it with fire. */
	static void choose(final int itemId) throws Exception {
		pressUntil("menu item " + itemId, DOWN, 10, () -> game.textRenderer.selectedId == itemId);
		press(FIRE);
	}

	/** Hides the canvas as the phone does (hideNotify) and waits until the frame under way ends. */
	static void hideGame() throws Exception {
		game.hideNotify();
		int frame;
		do {
			frame = Game.frameCounter;
			Thread.sleep(50);
		} while (frame != Game.frameCounter);
	}

	/** Lets at least n frames of the game loop run. */
	static void frames(int n) throws Exception {
		// At least n: the counter may pass the target between polls.
		int target = Game.frameCounter + n;
		long end = System.currentTimeMillis() + 20000;
		while (Game.frameCounter < target)
			pause(end);
	}

	/** Waits out a screen transition, which drops keys, then holds a key down for two frames and lets it go for two. */
	static void press(int keyCode) throws Exception {
		await("the screen transition to end", 5, () -> !game.transitionOpening);
		// Two frames each way so that a whole frame sees the key down and another sees it up.
		game.keyPressed(keyCode);
		frames(2);
		game.keyReleased(keyCode);
		frames(2);
	}

	interface Condition {
		boolean holds();
	}

	/** Waits until the condition holds, pressing nothing; fails after the given seconds. */
	static void await(String what, int seconds, Condition c) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!c.holds())
			pause(end, what);
	}

	/** Presses a key until the condition holds. */
	static void pressUntil(String what, int keyCode, int tries, Condition c) throws Exception {
		// The condition is checked before each press, so nothing is pressed if it already holds;
		// at most tries presses.
		for (int i = 0; !c.holds(); i++) {
			if (i == tries)
				throw new AssertionError("never reached: " + what);
			press(keyCode);
		}
	}

	private static void pause(long end) throws Exception {
		pause(end, "the game to run");
	}

	private static void pause(long end, String what) throws Exception {
		if (System.currentTimeMillis() > end)
			throw new AssertionError("timed out waiting for " + what);
		Thread.sleep(5);
	}
}
