import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Practise a hole from the main menu through the hole picker and loading, leave it for the
 * main menu through the pause menu and practise it again, play it to the cup with the swing
 * meter, read the hole's pages and see the next hole unlock.
 */
public class PracticeHoleTest {
	@Test
	public void playsTheFirstHoleToTheCupAndUnlocksTheSecond() throws Exception {
		final Game game = Phone.toMainMenu(Phone.FIRE);
		// Records the screens shown while it runs; checked at the end.
		Golfer.Watch watch = new Golfer.Watch(game);
		Phone.choose(1);
		assertEquals("the hole picker", 104, game.screenState);
		// Hole 2 is locked, so fire on it leaves the picker open.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals("hole 2 is locked", 104, game.screenState);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.await("the first shot", 30, () -> Golfer.atTheBall(game));
		assertEquals("hole 1", 1, game.currentHole);
		assertEquals("the practice tee", MapView.spawnPoints[1][0], game.ballController.ballX);
		assertEquals("the practice tee", MapView.spawnPoints[1][1], game.ballController.ballY);
		PauseMenuTest.pause(game);
		Phone.choose(17);
		Phone.press(Phone.FIRE);
		Phone.choose(1);
		Phone.press(Phone.FIRE);
		Phone.await("the tee again after leaving it for the main menu", 30, () -> Golfer.atTheBall(game));
		// The right soft key opens free look (202) and fire returns to the ball (201).
		Phone.pressUntil("free look", Phone.SOFT_RIGHT, 5, () -> game.playState == 202);
		Phone.pressUntil("back to the ball", Phone.FIRE, 5, () -> game.playState == 201);
		Phone.await("the tip to close", 10, () -> game.tipIndex == -1 && Golfer.atTheBall(game));
		final int aimX = game.mapView.aimX;
		// Fire starts the swing; left and right then move the aim, and the left soft key below
		// calls it off.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT);
		Phone.await("the aim to move left", 5, () -> game.mapView.aimX < aimX);
		final int leftX = game.mapView.aimX;
		// Waits for the view to settle so that the move right starts from a still aim.
		Phone.await("the view to settle on the aim", 5, () -> game.mapView.pendingTurn == 0);
		Phone.press(Phone.RIGHT);
		Phone.await("the aim to move right", 5, () -> game.mapView.aimX > leftX);
		// The cell divided by 16 gives its row; y 209 lies below the rows and falls in the last,
		// row 12.
		assertEquals("a point below the landscape's rows lies in the last", 12, game.mapView.gridCellAt(88, 209) / 16);
		Phone.press(Phone.SOFT_LEFT);
		Phone.await("the swing called off", 5, () -> Golfer.atTheBall(game));
		// Over par replays the hole; par or better unlocks hole 2 and raises maxLevel to 2.
		for (int attempt = 0; game.maxLevel < 2; attempt++) {
			assertTrue("par on the first hole in six tries", attempt < 6);
			int strokes = Golfer.playHole(game);
			assertEquals("the strokes on the scorecard", strokes, game.scoreCard[0]);
			Phone.pressUntil("the hole's last page", Phone.FIRE, 5, () -> game.screenState != 103);
			if (strokes > Game.parTable[0])
				Phone.await("the hole again", 30, () -> Golfer.atTheBall(game) && game.swingMeter.strokeCount == 0);
		}
		assertEquals("the unlock notice", 114, game.screenState);
		Phone.press(Phone.FIRE);
		Phone.await("the second hole", 30, () -> Golfer.atTheBall(game));
		assertEquals("the second hole", 2, game.currentHole);
		watch.running = false;
		for (int screen : new int[] { 104, 122, 113, 201, 202, 203, 205, 206, 208, 209, 210 })
			assertTrue("screen " + screen + " shown", watch.seen.get(screen));
	}

	/** The hole's views rest on these: a point moved on any heading lies its distance away, and a row of pixels resamples whole and in order. */
	@Test
	public void headingsKeepTheirDistanceAndRowsResampleWhole() {
		for (int heading = 0; heading < 360; heading++) {
			int[] point = GameUtils.offsetPoint(0, 0, heading, 1000);
			// One unit of slack for integer rounding.
			assertTrue("1000 away at heading " + heading, Math.abs(Trig.distance(0, 0, point[0], point[1]) - 1000) <= 1);
		}
		int[] row = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		// Seven narrows the row of ten; ten keeps its width.
		for (int width : new int[] { 7, 10 }) {
			int[] resampled = new int[width];
			Trig.resampleArray(resampled, row, width);
			for (int i = 0; i < width; i++)
				assertTrue("pixel " + i + " of " + width, resampled[i] > 0 && (i == 0 || resampled[i] >= resampled[i - 1]));
		}
	}
}
