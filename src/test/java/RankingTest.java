import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

/**
 * The challenge ranking at a hole's end: the field of 30 ordered by score, ties to the fewer
 * holes played, each entry's holes and golfer moving with its score, equal scores sharing a place,
 * the player's entry found again, entries past 18 holes kept still; after the 18th hole the
 * result page and the main menu.
 */
public class RankingTest {
	@Test
	public void ranksTheFieldAtAHolesEndAndEndsTheRoundAfterTheEighteenth() throws Exception {
		final Game game = Phone.toMainMenu(Phone.FIRE);
		ChallengeTest.startChallenge(game);
		Phone.await("the golfer at the ball", 10, () -> Golfer.atTheBall(game));
		final int[] before = new int[30];
		final boolean[] holed = { false };
		// Between two frames: the field past 18 holes with scores -2..2 in no order, the player
		// (entry 13, even) holing out one over par, the hole's wait begun.
		Display.getDisplay(GolfMIDlet.instance).callSerially(() -> {
			// Runs on the event thread between frames, so the loop sees all these fields at once.
			for (int entry = 0; entry < 30; entry++) {
				// Entries 0..4 get -2, 0, 2, -1, 1 and the cycle repeats.
				before[entry] = entry * 7 % 5 - 2;
				game.fieldScores[entry] = before[entry];
				// Each golfer starts as its entry's index, so before[golfer] is that entry's score
				// before sorting.
				game.fieldGolfers[entry] = entry;
				game.fieldHoles[entry] = 18;
			}
			game.fieldScores[13] = 0;
			game.fieldGolfers[13] = 99;
			game.playerEntry = 13;
			// Par plus one on the player's even score makes +1.
			game.swingMeter.strokeCount = Game.parTable[0] + 1;
			game.countdown = 60;
			game.playState = 209;
			// Set last so that the wait below starts only after this has run.
			holed[0] = true;
		});
		Phone.await("the ranking page", 10, () -> holed[0] && game.playState == 210);

		assertEquals("the player's entry found again", 99, game.fieldGolfers[game.playerEntry]);
		assertEquals("one over par", 1, game.fieldScores[game.playerEntry]);
		// Ties go to fewer holes played: the player's one hole against 18 puts it first among the
		// entries at +1.
		assertTrue("the player's hole is one, so the player leads the entries tied at +1", game.fieldScores[game.playerEntry - 1] < 1);
		for (int entry = 0; entry < 30; entry++) {
			if (entry != game.playerEntry) {
				assertEquals("past 18 holes an entry stays at 18", 18, game.fieldHoles[entry]);
				assertEquals("an entry's golfer moves with its unchanged score", before[game.fieldGolfers[entry]], game.fieldScores[entry]);
			}
			if (entry > 0)
				assertTrue("ascending scores", game.fieldScores[entry - 1] <= game.fieldScores[entry]);
			int lower = 0;
			for (int other = 0; other < 30; other++)
				if (game.fieldScores[other] < game.fieldScores[entry])
					lower++;
			// Only strictly lower scores count, so equal scores share a place.
			assertEquals("place of entry " + entry + ": one after all lower scores", lower + 1, game.fieldPlaces[entry]);
		}
		// Were this the 18th hole, the lowest skill's only round would end after the scorecard.
		game.currentHole = 18;
		Phone.await("the page to take keys", 10, () -> game.screenState == 103 && !game.transitionOpening);
		Phone.press(Phone.FIRE);
		assertEquals("the scorecard", 1, game.miniMap.resultPage);
		Phone.press(Phone.FIRE);
		assertEquals("the round's result page", 3, game.miniMap.resultPage);
		Phone.press(Phone.FIRE);
		Phone.await("the main menu", 10, () -> game.screenState == 102);
		assertEquals("no round left to continue", 0, game.saveBuffer[0]);
		assertEquals(1, game.textRenderer.selectedId);
	}
}
