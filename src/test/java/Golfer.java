import java.util.BitSet;

import javax.microedition.lcdui.Display;

/** Plays strokes with the phone's keys as a player does, watching the swing meter. */
class Golfer {
	/** Main menu item 1, hole 1 in the picker, and on through loading. */
	static void startPractice(final Game game) throws Exception {
		Phone.toMainMenu(Phone.FIRE);
		Phone.choose(1);
		Phone.press(Phone.FIRE);
	}

	/**
	 * Presses the key once for each condition, at the first frame it holds, running between two
	 * frames as the phone runs Display.callSerially, so that what is seen is still so when the
	 * key goes down; the key is let go before the next frame.
	 */
	static void pressWhen(final Game game, final int keyCode, final Phone.Condition... conditions) throws Exception {
		final Display display = Display.getDisplay(GolfMIDlet.instance);
		final int[] next = { 0 };
		// Each run happens between two frames of the game's loop.
		display.callSerially(new Runnable() {
			public void run() {
				if (conditions[next[0]].holds()) {
					int state = game.swingMeter.state;
					game.keyPressed(keyCode);
					game.keyReleased(keyCode);
					// the game's loop maps the keys on its own thread as well, and now and then that
					// takes a press from a meter that each press moves on; it is pressed again
					if (game.swingMeter.state != state || state < 2 || state > 6)
						next[0]++;
				}
				if (next[0] < conditions.length)
					display.callSerially(this);
			}
		});
		Phone.await("the moments to press", 20, () -> next[0] == conditions.length);
	}

	/** Notes each frame's screen, play sub-screen and tip until running is cleared. */
	static class Watch implements Runnable {
		final BitSet seen = new BitSet();
		final BitSet tips = new BitSet();
		final Game game;
		volatile boolean running = true;

		Watch(Game game) {
			this.game = game;
			Display.getDisplay(GolfMIDlet.instance).callSerially(this);
		}

		public void run() {
			seen.set(game.screenState);
			if (game.screenState == 103)
				seen.set(game.playState);
			if (game.tipIndex >= 0)
				tips.set(game.tipIndex);
			if (running)
				Display.getDisplay(GolfMIDlet.instance).callSerially(this);
		}
	}

	/**
	 * True when the golfer stands at the ball with the meter idle, no transition or fade running and
	 * the keys not locked for the computer golfer's turn.
	 */
	static boolean atTheBall(Game game) {
		return game.screenState == 103 && (game.playState == 201 || game.playState == 208) && game.swingMeter.state == 0
				&& game.avatar.state == 1 && game.ballController.mode == -1 && !game.transitionOpening && !game.shotInfoShown && !Flags.inputLocked;
	}

	/** Plays strokes until the hole's pages show; returns the strokes counted. */
	static int playHole(final Game game) throws Exception {
		while (true) {
			Phone.await("the ball at rest or the hole's pages", 10, () -> atTheBall(game) || game.screenState == 103 && game.playState == 210 && !game.transitionOpening);
			if (game.playState == 210)
				return game.swingMeter.strokeCount;
			stroke(game, toTheCup(game) + (game.playState == 208 ? 4 : 0));
		}
	}

	/** Yards the meter's club reaches at full power, after the cut to 10/11 in flight, in map pixels. */
	static int reach(Game game, int club) {
		// This doubles to map pixels, then cuts to 10/11 as in flight.
		return SwingMeter.clubDistances[(5 - game.activeStats[0]) * 15 + club - 1] * 2 * 10 / 11;
	}

	static int toTheCup(Game game) {
		return Trig.distance(game.ballController.ballX, game.ballController.ballY, game.mapView.goalX, game.mapView.goalY);
	}

	/**
	 * One stroke of the given length in map pixels: off the green a longer club when the one
	 * offered falls short but another reaches; fire readies the meter, 7 turns a low shot that
	 * falls short into a full one, fire starts the power, fire stops it where the length calls
	 * for, fire stops the accuracy sweep nearest its zero.
	 */
	static void stroke(final Game game, int distance) throws Exception {
		final SwingMeter meter = game.swingMeter;
		// The club is changed only off the green, and only while the driver reaches.
		while (game.playState != 208 && meter.clubIndex > 1 && reach(game, meter.clubIndex) < distance && reach(game, 1) >= distance)
			Phone.press('3');
		// A tipIndex of -1 means no tip is shown over the meter.
		Phone.pressUntil("the meter ready", Phone.FIRE, 50, () -> meter.state == 2 && game.tipIndex == -1);
		int yards = SwingMeter.clubDistances[(5 - game.activeStats[0]) * 15 + meter.clubIndex - 1];
		// A low shot carries 3/10 of the club's yards.
		if (meter.lowShot == 1 && yards * 3 / 10 * 2 * 10 / 11 < distance)
			Phone.press('7');
		if (meter.lowShot == 1)
			yards = yards * 3 / 10;
		// twice the power that flies the distance, so as to stop the meter at the nearer frame
		final int twicePower = distance * 11 * 80 * 100 * 2 / (10 * 2 * yards * game.mapView.slowFactor);
		// The power stops once the power sought lies nearer the current value than the next step,
		// value + rate.
		pressWhen(game, Phone.FIRE, () -> meter.state == 2, () -> meter.state == 5 || meter.state == 4 && 2 * meter.meterValue + meter.computePowerRate() >= twicePower,
				() -> meter.state != 6 || !meter.rising && meter.aimOffset - meter.computePowerRate() < -1);
	}
}
