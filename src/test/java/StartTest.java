import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Logo and loading, the sound question, the title with its music, the main menu. */
public class StartTest {
	@Test
	public void startsThroughTheSoundQuestionAndTitleToTheMainMenu() throws Exception {
		final Game game = Phone.start();
		Phone.await("the sound question", 20, () -> game.screenState == 114 && game.subState == 2);
		Phone.press(Phone.FIRE);
		Phone.await("the title", 5, () -> game.screenState == 115 || game.screenState == 102);
		assertTrue("sound on after yes", game.soundOn);
		Phone.await("the title's assets", 20, () -> game.screenState == 115 && Game.loadStep >= 40);
		assertNotNull("the string table", Game.strings);
		Phone.press(Phone.FIRE);
		assertEquals("any key leaves the title for the main menu", 102, game.screenState);

		// The menus' backdrop: black 16-pixel squares, each row offset one square from the row
		// above, over no more than the width asked for.
		Image backdrop = Image.createImage(176, 208);
		// Only 64 of the 176 pixels wide: black where column plus row is even, for columns 0 to 3.
		GameUtils.fillCheckerPattern(backdrop.getGraphics(), 0, 0, 64, 208, 16, 16, 0);
		int[] pixel = new int[1];
		for (int y = 8; y < 208; y += 16)
			for (int x = 8; x < 176; x += 16) {
				backdrop.getRGB(pixel, 0, 1, x, y, 1, 1);
				// Sampled at each square's centre, 8 pixels in.
				assertEquals("square " + x / 16 + "," + y / 16, x < 64 && (x / 16 + y / 16) % 2 == 0, (pixel[0] & 0xFFFFFF) == 0);
			}

		// Paced as it ships: twenty frames take at least eighteen frame times, the first and last
		// frame lying partly outside the watch.
		Game.frameTime = Phone.shippedFrameTime;
		long start = System.currentTimeMillis();
		Phone.frames(20);
		long took = System.currentTimeMillis() - start;
		// Reset before asserting so that a failure leaves frames unpaced for the tests after it.
		Game.frameTime = 0;
		assertTrue("the main menu runs no faster than its frame time (" + took + " ms)", took >= 18L * Phone.shippedFrameTime);
	}
}
