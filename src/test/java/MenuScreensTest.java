/*
 * Walks the main menu's high-score table, help page and about pages by key presses, checking
 * screenState and the open menu after each. mainMenu() returns the game shared within the JVM,
 * going through the start screens only if it still shows one of them. The high-score test also
 * fakes the result page of a won challenge to see a new entry reach the table and the store.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The high-score table, the help page and the about pages, each from the main menu and back. */
public class MenuScreensTest {
	private static Game mainMenu() throws Exception {
		final Game game = Phone.start();
		// The game is started once per JVM, so the start screens are walked only while it still
		// shows screen 101, 114 or 115.
		if (game.screenState == 101 || game.screenState == 114 || game.screenState == 115)
			Phone.toMainMenu(Phone.FIRE);
		assertEquals("on the main menu", 0, game.textRenderer.currentMenu);
		return game;
	}

	@Test
	public void highScoresShowTheTableAndANewHighScoreGoesInUnderThePlayersName() throws Exception {
		final Game game = mainMenu();
		Phone.choose(10);
		assertEquals("item 10 opens the table", 116, game.screenState);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("the right soft key leaves the table", 102, game.screenState);
		assertEquals(0, game.textRenderer.currentMenu);

		// The result page of a challenge won at the hardest skill, 7 under, by the name asked at its start.
		Phone.hideGame();
		Game.playerName = "ACE";
		game.roundType = 3;
		game.skillLevel = 2;
		game.fieldScores[game.playerEntry] = -7;
		game.miniMap.resultPage = 3;
		game.playState = 210;
		game.screenState = 103;
		game.showNotify();
		Phone.press(Phone.FIRE);
		assertEquals("a new high score shows the table", 116, game.screenState);
		assertEquals("ACE", game.names[0]);
		assertEquals(-7, game.scoreBoard[0]);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(102, game.screenState);
		// A second Game is stopped before loadGame, so the name and score it reads can only come
		// from the stored record.
		Game nextRun = new Game();
		nextRun.stop();
		nextRun.loadGame();
		assertEquals("the new high score is saved", "ACE", nextRun.names[0].trim());
		assertEquals(-7, nextRun.scoreBoard[0]);
	}

	@Test
	public void helpOpensFromItem13AndBackReturnsToTheMenu() throws Exception {
		final Game game = mainMenu();
		Phone.choose(13);
		assertEquals(105, game.screenState);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("the right soft key does nothing on help", 105, game.screenState);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(102, game.screenState);
		assertEquals(0, game.textRenderer.currentMenu);
	}

	@Test
	public void aboutOpensFromItem14AndTurnsItsSixPages() throws Exception {
		final Game game = mainMenu();
		Phone.choose(14);
		assertEquals(106, game.screenState);
		assertEquals("the first page", 0, game.creditsPage);
		Phone.press(Phone.FIRE);
		assertEquals("fire turns one page", 1, game.creditsPage);
		// At most six right-soft-key presses must bring page 0 back, so the about pages wrap
		// around.
		Phone.pressUntil("the pages to wrap to the first", Phone.SOFT_RIGHT, 6, () -> game.creditsPage == 0);
		Phone.pressUntil("a later page", Phone.FIRE, 6, () -> game.creditsPage == 5);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals(102, game.screenState);
		assertEquals("back starts the pages over", 0, game.creditsPage);
	}
}
