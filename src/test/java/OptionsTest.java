/*
 * Answers no to the sound question, then opens the options menu and flips its two toggles with
 * fire, left and right. It checks soundOn and tipsOn after each press, then backs out to the main
 * menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The sound question at start, then the options menu's sound and second toggles. */
public class OptionsTest {
	@Test
	public void noToTheSoundQuestionThenTheOptionsToggleSoundAndTheSecondSetting() throws Exception {
		final Game game = Phone.toMainMenu(Phone.SOFT_LEFT);
		assertFalse("no to the sound question", game.soundOn);
		Phone.choose(7);
		assertEquals("the options menu", 3, game.textRenderer.currentMenu);
		// Item 8 is selected on opening, so fire acts on sound before DOWN moves to the second
		// setting.
		assertEquals(8, game.textRenderer.selectedId);
		Phone.press(Phone.FIRE);
		assertTrue("fire turns sound on", game.soundOn);
		Phone.press(Phone.LEFT);
		assertFalse("left turns it off again", game.soundOn);
		Phone.press(Phone.DOWN);
		assertTrue(game.tipsOn);
		Phone.press(Phone.RIGHT);
		assertFalse("right turns the second setting off", game.tipsOn);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("back to the main menu", 0, game.textRenderer.currentMenu);
		assertEquals(102, game.screenState);
	}
}
