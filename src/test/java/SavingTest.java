/*
 * Writes settings, high scores and a round to the store, then reads them into a separately made
 * Game that is stopped before loadGame, so only the stored bytes can supply the values. The first
 * test saves through the pause menu. The others set fields on a stopped Game and call
 * saveGame(true) directly; the last then loads that record into the running game and continues the
 * match from the main menu. Names are stored as indexes into LETTERS, and scores as a high byte
 * and a low byte in separate ranges of the buffer.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Settings, unlocked holes, high scores and the round in progress go to record store pg.sav
 * and a fresh Game reads them back (saveGame/loadGame).
 */
public class SavingTest {
	/**
	 * A character's index in this string is its stored byte. Lower-case letters come back as
	 * capitals, as "ed" reading back as E and D shows.
	 */
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789. ";

	@Test
	public void aStartedChallengeIsSavedWithTheSettingsAndAFreshGameReadsThemBack() throws Exception {
		final Game game = Phone.toMainMenu(Phone.FIRE);
		Phone.choose(7);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		assertFalse(game.tipsOn);
		Phone.press(Phone.SOFT_LEFT);
		Phone.choose(2);
		Phone.choose(3);
		assertEquals("the name entry", 107, game.screenState);
		Phone.press(Phone.DOWN);
		Phone.pressUntil("the first hole of the round", Phone.SOFT_RIGHT, 20, () -> game.screenState == 103);
		Phone.await("the tee shot", 30, () -> game.playState == 201 && game.avatar.state == 1 && !game.shotInfoShown);
		Phone.pressUntil("the pause menu", Phone.SOFT_LEFT, 20, () -> game.textRenderer.currentMenu == 4);
		Phone.choose(17);
		assertEquals("save and leave asks first", 114, game.screenState);
		assertEquals(1, game.subState);
		Phone.press(Phone.FIRE);
		assertEquals("back on the main menu", 102, game.screenState);

		Game fresh = new Game();
		fresh.stop();
		fresh.loadGame();
		assertTrue("a round is saved", fresh.hasSavedRound);
		assertFalse("the second setting", fresh.tipsOn);
		assertEquals("holes unlocked", 1, fresh.maxLevel);
		assertEquals("the round type", 3, Game.saveBuffer[106]);
		assertEquals("the hole", 1, Game.saveBuffer[108]);
		assertEquals("the name's first letter", LETTERS.indexOf(Game.defaultName.charAt(0)), Game.saveBuffer[100]);
	}

	@Test
	public void theTableAndRoundKeepNameLettersAndBothScoreBytes() throws Exception {
		final Game running = Phone.start();
		// Waits until the running game has left screen 101 and its own loadGame, plus two frames,
		// before this test writes the store.
		Phone.await("the start's own loadGame", 20, () -> running.screenState != 101);
		Phone.frames(2);
		Game game = new Game();
		game.stop();
		game.maxLevel = 7;
		game.practiceCheat = true;
		// The name uses a digit, the dot and the space from LETTERS, and must come back unchanged.
		game.names[0] = "Z9. A";
		game.scoreBoard[0] = -7;
		game.names[1] = "BOB";
		game.scoreBoard[1] = 300;
		game.highScoreGolfers[1] = 4;
		game.scoreBoard[2] = 200;
		game.roundType = 3;
		Game.defaultName = "ed";
		game.fieldScores[5] = 456;
		game.fieldScores[6] = -5;
		game.saveGame(true);

		Game fresh = new Game();
		fresh.stop();
		fresh.loadGame();
		assertEquals(7, fresh.maxLevel);
		assertTrue(fresh.practiceCheat);
		assertTrue("the round flag", fresh.hasSavedRound);
		assertEquals("Z9. A", fresh.names[0]);
		assertEquals(-7, fresh.scoreBoard[0]);
		assertEquals("BOB", fresh.names[1]);
		assertEquals(300, fresh.scoreBoard[1]);
		assertEquals(4, fresh.highScoreGolfers[1]);
		assertEquals(200, fresh.scoreBoard[2]);
		byte[] saved = Game.saveBuffer;
		assertEquals(LETTERS.indexOf('E'), saved[100]);
		assertEquals(LETTERS.indexOf('D'), saved[101]);
		// The sixth name byte holds the space's index, so the short name "ed" is padded with
		// spaces.
		assertEquals(LETTERS.indexOf(' '), saved[105]);
		// A score is rebuilt as the signed high byte times 256 plus the unsigned low byte. 456 is
		// high 1 and low 200, giving 256 + 200; -5 is high -1 and low 251, giving -256 + 251.
		assertEquals(456, (saved[274 + 5] << 8) + (saved[304 + 5] & 255));
		assertEquals(-5, (saved[274 + 6] << 8) + (saved[304 + 6] & 255));
		// defaultName is static and shared by the JVM's other tests, so it is set back.
		Game.defaultName = "Player";
	}

	@Test
	public void aSavedMatchOfTheFifthGolferThatTheComputerLeadsContinues() throws Exception {
		final Game running = Phone.start();
		Phone.await("the start's own loadGame", 20, () -> running.screenState != 101);
		Phone.frames(2);
		Game game = new Game();
		game.stop();
		game.chosenGolfer = 5;
		game.roundType = 6;
		game.skillLevel = 1;
		game.currentHole = 2;
		game.nameIndex = 3;
		game.scoreCard[18] = 1;
		// scoreCard[18] = 1 records the computer winning hole 1, and honourPlayer 1 gives it the
		// honour on hole 2.
		game.honourPlayer = 1;
		game.saveGame(true);
		// The running game reads the record itself, and goes through the start screens only if it
		// is not yet on the main menu.
		running.loadGame();
		if (running.screenState != 102)
			Phone.toMainMenu(Phone.FIRE);
		Phone.choose(2);
		Phone.press(Phone.SOFT_LEFT);
		// Item 0 is continue, offered because a round is saved.
		Phone.choose(0);
		Phone.await("the saved match", 30, () -> running.screenState == 103 && running.playState == 201);
		assertEquals(6, running.roundType);
		assertEquals("the second hole", 2, running.currentHole);
		assertEquals("the computer, who won the first hole, plays first", 1, running.playerOrder[0]);
	}
}
