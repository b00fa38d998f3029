/*
 * Drives the challenge with key presses as a player would, checking the screen state after each
 * press, then plays the first hole with Golfer.playHole. After the hole it checks the ranking page
 * against the player's card and the field of 30, then steps through the round page to the second
 * hole. The main-menu item, golfer and skill are chosen by fixed presses, so the checks rely on
 * the menus' order.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The challenge from the main menu through name entry, golfer and skill to a round against
 * the field of 30: the first hole played by keys, the ranking and round pages, the second hole.
 */
public class ChallengeTest {
	/** Main menu item 2, challenge (3), a name, the first golfer, the lowest skill, start: the first hole. */
	static void startChallenge(final Game game) throws Exception {
		Phone.choose(2);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		// Loading the hole takes frames, so the test waits for play screen 103 with the golfer at
		// the tee (201).
		Phone.await("the first hole", 30, () -> game.screenState == 103 && game.playState == 201);
	}

	@Test
	public void playsTheFirstHoleAgainstTheFieldThenShowsTheRankingAndTheSecondHole() throws Exception {
		final Game game = Phone.toMainMenu(Phone.FIRE);
		Phone.choose(2);
		assertEquals("the challenge item", 3, game.textRenderer.selectedId);
		Phone.press(Phone.FIRE);
		assertEquals("name entry", 107, game.screenState);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("golfer choice", 108, game.screenState);
		Phone.press(Phone.FIRE);
		assertEquals("skill", 110, game.screenState);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertEquals("no saved round to overwrite", 118, game.screenState);
		Phone.press(Phone.FIRE);
		Phone.await("the first hole", 30, () -> game.screenState == 103 && game.playState == 201);
		assertEquals(3, game.roundType);
		assertEquals(1, game.currentHole);

		int strokes = Golfer.playHole(game);
		assertEquals("the ranking page first", 0, game.miniMap.resultPage);
		assertEquals("the player's entry", 99, game.fieldGolfers[game.playerEntry]);
		// Scores in the field are kept against par, e.g. 5 strokes on a par-4 first hole gives 1.
		assertEquals("the player's score against par", strokes - Game.parTable[0], game.fieldScores[game.playerEntry]);
		assertEquals("the strokes on the card", strokes, game.scoreCard[0]);
		boolean fieldMoved = false;
		// Hole count and score bounds are checked for the field only. The ranking check compares
		// each entry with the one before, so it covers the player's entry too.
		for (int entry = 0; entry < 30; entry++) {
			if (entry != game.playerEntry) {
				assertTrue("the field plays one or two holes", game.fieldHoles[entry] == 1 || game.fieldHoles[entry] == 2);
				assertTrue("a hole moves a score by at most 2", Math.abs(game.fieldScores[entry]) <= 2);
				fieldMoved |= game.fieldScores[entry] != 0;
			}
			if (entry > 0)
				assertTrue("ranked by score", game.fieldScores[entry - 1] <= game.fieldScores[entry]);
		}
		// A field whose scores all stayed 0 would pass the bound check, so at least one must have
		// changed.
		assertTrue("the field's scores change", fieldMoved);

		Phone.press(Phone.FIRE);
		assertEquals("the round page", 1, game.miniMap.resultPage);
		Phone.press(Phone.FIRE);
		// The second FIRE leaves the round page and loads the next hole.
		Phone.await("the second hole", 30, () -> game.screenState == 103 && game.playState == 201 && game.currentHole == 2);
		assertEquals("a new hole starts with no strokes", 0, game.swingMeter.strokeCount);
	}
}
