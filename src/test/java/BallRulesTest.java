import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules a practised hole rests on: water and out of bounds cost a stroke and put the ball
 * back where it was hit; the lie is the ground under the ball at rest; a putt drops only when it
 * reaches the cup slowly; a hole ends at twelve strokes.
 */
public class BallRulesTest {
	/**
	 * Practice is entered once per class run; later calls only wait for the golfer at his ball.
	 */
	static boolean practising = false;

	/** The golfer at his ball on a practised hole, with no wind. */
	static void atTheBall(final Game game) throws Exception {
		if (!practising)
			Golfer.startPractice(game);
		practising = true;
		for (int i = 0; !Golfer.atTheBall(game); i++) {
			assertTrue("the golfer never got to his ball", i < 100);
			// Screen 114 and the hole's pages (210) move on only with fire.
			if (game.screenState == 114 || game.screenState == 103 && game.playState == 210)
				Phone.press(Phone.FIRE);
			else
				Phone.frames(50);
		}
		// Wind is cleared on every call, so each stroke flies straight.
		game.scrollingLandscape.windDirection = 0;
	}

	/** Turns the golfer to face the point and hits the ball there. */
	static void hitTo(Game game, int x, int y) throws Exception {
		game.mapView.heading = GameUtils.angleBetween(game.ballController.ballX, game.ballController.ballY, x, y);
		Golfer.stroke(game, Trig.distance(game.ballController.ballX, game.ballController.ballY, x, y));
	}

	/** The middle of the first 3 by 3 tiles of the given ground within reach of the ball, or null. */
	static int[] groundInReach(Game game, int type) {
		MapView map = game.mapView;
		// This scans block centres a tile apart, starting 24 in so the block's edge tiles stay
		// inside the map.
		for (int y = 24; y < map.mapHeight; y += 16)
			for (int x = 24; x < map.mapWidth; x += 16) {
				// The centre must lie a tile closer than full reach, so a stroke to it can get
				// there.
				boolean all = Trig.distance(x, y, game.ballController.ballX, game.ballController.ballY) < Golfer.reach(game, 1) - 16;
				for (int i = -16; i <= 16 && all; i += 16)
					for (int j = -16; j <= 16 && all; j += 16)
						all = map.tileTypeAt(x + i, y + j) == type;
				if (all)
					return new int[] { x, y };
			}
		return null;
	}

	/** The golfer at his ball off the green with the given ground in reach; returns a spot on it. */
	static int[] offTheGreenWithin(Game game, int type) throws Exception {
		for (int i = 0; i < 20; i++) {
			atTheBall(game);
			// On the green the hole is played out, and the search goes on from the next hole's
			// tee.
			if (game.playState == 208) {
				Golfer.playHole(game);
				continue;
			}
			int[] spot = groundInReach(game, type);
			if (spot != null)
				return spot;
			// With no such ground in reach, the ball is moved toward the cup and the search tries
			// again, up to 20 times.
			Golfer.stroke(game, Golfer.toTheCup(game));
		}
		throw new AssertionError("never in reach of ground " + type);
	}

	@Test
	public void waterAndOutOfBoundsCostAStrokeAndPutTheBallBack() throws Exception {
		final Game game = Phone.start();
		int[] pond = offTheGreenWithin(game, 7);
		int x = game.ballController.ballX, y = game.ballController.ballY, strokes = game.swingMeter.strokeCount;
		hitTo(game, pond[0], pond[1]);
		Phone.await("the next shot", 30, () -> Golfer.atTheBall(game));
		assertEquals("back where it was hit", x, game.ballController.ballX);
		assertEquals("back where it was hit", y, game.ballController.ballY);
		// Water adds a penalty stroke on top of the stroke itself.
		assertEquals("the stroke and a penalty stroke", strokes + 2, game.swingMeter.strokeCount);

		atTheBall(game);
		// The target is 100 pixels past the nearer side edge of the map.
		hitTo(game, x < game.mapView.mapWidth / 2 ? -100 : game.mapView.mapWidth + 100, y);
		Phone.await("the next shot", 30, () -> Golfer.atTheBall(game));
		assertEquals("out of bounds, back where it was hit", x, game.ballController.ballX);
		assertEquals("out of bounds, back where it was hit", y, game.ballController.ballY);
		// The counts add up over both tests: two strokes and two penalties.
		assertEquals("the stroke and a penalty stroke", strokes + 4, game.swingMeter.strokeCount);
	}

	@Test
	public void theLieIsTheGroundUnderTheBallAtRest() throws Exception {
		final Game game = Phone.start();
		int[] rough = offTheGreenWithin(game, 3);
		hitTo(game, rough[0], rough[1]);
		Phone.await("the next shot", 30, () -> Golfer.atTheBall(game));
		assertEquals("the lie", 3, game.mapView.tileType);
		Phone.pressUntil("a wood", '3', 15, () -> game.swingMeter.clubIndex <= 5);
		assertEquals("woods go 60% out of the rough", 60, game.mapView.slowFactor);
		Phone.pressUntil("an iron", '1', 15, () -> game.swingMeter.clubIndex > 5 && game.swingMeter.clubIndex <= 11);
		assertEquals("irons go 90% out of the rough", 90, game.mapView.slowFactor);
	}

	@Test
	public void aPuttDropsOnlyWhenItReachesTheCupSlowly() throws Exception {
		final Game game = Phone.start();
		atTheBall(game);
		final Golfer.Watch watch = new Golfer.Watch(game);
		while (game.playState != 208 || !Golfer.atTheBall(game)) {
			Golfer.stroke(game, Golfer.toTheCup(game));
			Phone.await("the next shot", 30, () -> Golfer.atTheBall(game) || watch.seen.get(209));
			assertFalse("holed before the green", watch.seen.get(209));
		}
		// Going 24 pixels past the cup leaves more than 12 of roll over it, so the putt does not
		// drop.
		Golfer.stroke(game, Golfer.toTheCup(game) + 24);
		Phone.await("the next shot", 30, () -> Golfer.atTheBall(game) || watch.seen.get(209));
		assertFalse("too fast to drop", watch.seen.get(209));
		while (game.playState != 208) {
			Golfer.stroke(game, Golfer.toTheCup(game));
			Phone.await("the next shot", 30, () -> Golfer.atTheBall(game));
		}
		int strokes = game.swingMeter.strokeCount;
		// Going 4 past the cup arrives slowly enough to drop.
		Golfer.stroke(game, Golfer.toTheCup(game) + 4);
		Phone.await("holed", 30, () -> watch.seen.get(209));
		assertEquals("in the cup", game.mapView.goalX, game.ballController.ballX);
		assertEquals("in the cup", game.mapView.goalY, game.ballController.ballY);
		assertEquals("the holing putt counts", strokes + 1, game.swingMeter.strokeCount);
		watch.running = false;
	}

	@Test
	public void aHoleEndsAtTwelveStrokes() throws Exception {
		final Game game = Phone.start();
		atTheBall(game);
		final Golfer.Watch watch = new Golfer.Watch(game);
		// Off the green, the stroke below is the twelfth; on the green, the count already stands
		// at twelve.
		game.swingMeter.strokeCount = game.playState == 208 ? 12 : 11;
		// A third of the way is short of the cup, so the hole ends by the limit rather than by
		// holing.
		Golfer.stroke(game, Golfer.toTheCup(game) / 3);
		Phone.await("the hole's end", 30, () -> watch.seen.get(209));
		watch.running = false;
		assertEquals("the ball is put in the cup", game.mapView.goalX, game.ballController.ballX);
		assertEquals("the ball is put in the cup", game.mapView.goalY, game.ballController.ballY);
		Phone.await("the hole's pages", 30, () -> game.playState == 210);
		assertEquals("twelve on the card", 12, game.scoreCard[game.currentHole - 1]);
	}
}

