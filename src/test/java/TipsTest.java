import static org.junit.Assert.*;

import org.junit.Test;

/**
 * During the first shots of a round the tutorial tips (MiniMap.tipLines, shown while
 * Game.tipIndex names one) pop up once each: at the tee, in free look, on the meter and on
 * the green; a key cuts a tip short and reaches neither meter nor golfer.
 */
public class TipsTest {
	@Test
	public void eachTipPopsUpOnceDuringTheFirstShots() throws Exception {
		final Game game = Phone.start();
		Golfer.Watch watch = new Golfer.Watch(game);
		Golfer.startPractice(game);
		Phone.await("the tee tip", 30, () -> game.tipIndex == 0);
		Phone.press(Phone.FIRE);
		assertEquals("a key cuts the tip short", -1, game.tipIndex);
		assertEquals("the key does not reach the meter", 0, game.swingMeter.state);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("free look", 202, game.playState);
		// Wait for the free look tip to end, since a key pressed while it shows would only cut it
		// short and never reach the meter.
		Phone.await("the free look tip to run its length", 5, () -> watch.tips.get(4) && game.tipIndex == -1);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals("the meter is ready", 2, game.swingMeter.state);
		Phone.await("the meter tip to run its length", 5, () -> watch.tips.get(2) && game.tipIndex == -1);
		Golfer.stroke(game, Golfer.toTheCup(game));
		Phone.await("the second shot", 30, () -> Golfer.atTheBall(game));
		Phone.frames(100);
		assertEquals("the tee tip shows once a round", -1, game.tipIndex);
		// Capped at ten strokes so a green tip that never shows fails the test rather than hanging
		// it.
		for (int i = 0; !watch.tips.get(5); i++) {
			assertTrue("the green tip after ten strokes", i < 10);
			// short of the cup, so the ball stays out of it until the green tip has shown
			int toTheCup = Golfer.toTheCup(game);
			Golfer.stroke(game, game.playState == 208 ? toTheCup / 2 : Math.max(toTheCup - 16, toTheCup / 2));
			Phone.await("the next shot", 30, () -> Golfer.atTheBall(game));
			Phone.frames(5);
		}
		// Stopping the watch keeps later tips out of the checked set.
		watch.running = false;
		assertEquals("tips shown", "{0, 2, 4, 5}", watch.tips.toString());
	}
}
