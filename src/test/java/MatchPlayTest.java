/*
 * Plays a whole match-play round through key presses. Menu choices pick match play, the golfer,
 * the front nine and the skill. A loop then waits for the next turn and does one of three things:
 * plays the player's stroke, skips the computer's flight, or checks the finished hole's scorecard
 * entries and running lead. Each finished hole is checked against whether the match should have
 * ended there.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Match play against the computer over the front nine, from the main menu through the
 * golfer, the nine and the skill, turn by turn with the computer golfer until the match is decided.
 */
public class MatchPlayTest {
	@Test
	public void playsAFrontNineMatchAgainstTheComputerUntilItIsDecided() throws Exception {
		final Game game = Phone.toMainMenu(Phone.FIRE);
		Phone.choose(2);
		Phone.choose(4);
		Phone.choose(6);
		assertEquals("the golfer choice", 108, game.screenState);
		Phone.press(Phone.FIRE);
		assertEquals("front nine, back nine or 18", 119, game.screenState);
		Phone.press(Phone.FIRE);
		assertEquals("the front nine", 0, game.courseSide);
		assertEquals("the skill", 110, game.screenState);
		Phone.press(Phone.FIRE);
		assertEquals("loading", 122, game.screenState);
		assertEquals("match play", 6, game.roundType);

		int holesPlayed = 0, humanTurns = 0, computerTurns = 0;
		while (true) {
			// Returns on one of three states: the hole's result pages (playState 210), the
			// player's ball ready to hit, or the computer's ball in flight (playState 203) with
			// input locked and the ball controller not in mode 9.
			Phone.await("a turn or the hole's pages", 30, () -> game.playState == 210 && game.screenState == 103
					|| Golfer.atTheBall(game)
					|| Flags.inputLocked && game.playState == 203 && game.screenState == 103 && game.ballController.mode != 9);
			if (game.playState == 210) {
				if (game.miniMap.resultPage == 3)
					break;
				holesPlayed++;
				// The player's result for a hole sits at index hole - 1 and the computer's 18
				// places later. Each is +1, 0 or -1, and the two are always opposite.
				int human = game.scoreCard[game.currentHole - 1], computer = game.scoreCard[18 + game.currentHole - 1];
				assertTrue("hole " + game.currentHole + " won, halved or lost: " + human + "/" + computer,
						human == -computer && human >= -1 && human <= 1);
				int strokesAhead = game.playerStrokes[1] - game.playerStrokes[0];
				// A won hole (human 1) must not come with more strokes than the computer's, and a
				// lost hole (human -1) not with fewer; the product of the result and the stroke
				// difference must not be negative.
				assertTrue("the hole goes to the fewer strokes: " + human + " after " + game.playerStrokes[0] + "/" + game.playerStrokes[1],
						human == 0 ? strokesAhead == 0 : human * strokesAhead >= 0);
				int lead = 0;
				for (int played = 0; played < game.currentHole; played++)
					lead += game.scoreCard[played];
				// Clinched when the lead exceeds the holes left. After hole 6 a lead of 4 beats 9
				// - 6 = 3 and ends the match; a lead of 3 is dormie and play goes on.
				boolean clinched = Math.abs(lead) > 9 - game.currentHole;
				final int hole = game.currentHole;
				Phone.pressUntil("the next hole or the match's end", Phone.FIRE, 20,
						() -> game.miniMap.resultPage == 3 || game.playState != 210 || game.currentHole != hole);
				if (game.inPlayoff)
					return; // a match halved over the nine goes on to a play-off hole
				assertEquals("the match ends when clinched or after the ninth hole", clinched || hole == 9,
						game.miniMap.resultPage == 3);
			} else if (Flags.inputLocked) {
				int strokes = game.swingMeter.strokeCount;
				Phone.press(Phone.SOFT_RIGHT);
				// playState leaves 203 on the same press, so the flight is cut short rather than
				// waiting for it to land.
				assertTrue("the skip key cuts the computer's flight short", game.playState != 203);
				Phone.await("the computer's stroke to end", 10, () -> game.screenState == 103 && game.playState != 204);
				// The count read before skipping must equal the computer's strokes afterwards, so
				// the skip neither adds nor drops a stroke.
				assertEquals("the skipped stroke counts once", strokes, game.playerStrokes[1]);
				computerTurns++;
			} else {
				Golfer.stroke(game, Golfer.toTheCup(game) + 4);
				humanTurns++;
			}
		}
		assertTrue("both golfers played every hole: " + humanTurns + "/" + computerTurns, humanTurns >= holesPlayed && computerTurns >= holesPlayed);
		// Five holes is the shortest match: winning holes 1 to 5 gives a lead of 5, more than the
		// 4 holes left.
		assertTrue("a match lasts five to nine holes: " + holesPlayed, holesPlayed >= 5 && holesPlayed <= 9);
		Phone.press(Phone.FIRE);
		Phone.await("the main menu", 10, () -> game.screenState == 102);
	}
}
