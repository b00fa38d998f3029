/*
 * Plays the first hole of a challenge, then drives the pause menu's items in turn: resume, the
 * scorecard, and saving back to the main menu. It reads store pg.sav after each save. The saved
 * round is continued from the main menu and checked against the field's scores copied before
 * saving. The run ends with save and quit, which ends the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The pause menu on the left soft key during a challenge: resume, the scorecard, save and
 * back to the main menu, continue the saved round from the main menu, save and quit.
 */
public class PauseMenuTest {
	static void pause(final Game game) throws Exception {
		// Also waits for tipIndex -1, so the key is not pressed while a tip is shown.
		Phone.await("the golfer at the ball", 10, () -> Golfer.atTheBall(game) && game.tipIndex == -1);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("the pause menu", 102, game.screenState);
		assertEquals(4, game.textRenderer.currentMenu);
	}

	static byte[] savedRecord() throws Exception {
		// Opened with false, so the store must already exist; openRecordStore throws
		// RecordStoreNotFoundException otherwise.
		RecordStore store = RecordStore.openRecordStore("pg.sav", false);
		byte[] record = store.getRecord(1);
		store.closeRecordStore();
		return record;
	}

	@Test
	public void pausesResumesShowsTheCardSavesContinuesAndQuits() throws Exception {
		final Game game = Phone.toMainMenu(Phone.FIRE);
		ChallengeTest.startChallenge(game);
		Golfer.playHole(game);
		Phone.press(Phone.FIRE);
		// Two fire presses step past the hole's pages to the next hole.
		Phone.press(Phone.FIRE);
		Phone.await("the second hole", 30, () -> game.screenState == 103 && game.currentHole == 2);

		pause(game);
		Phone.press(Phone.FIRE);
		assertEquals("resume", 103, game.screenState);
		assertEquals(201, game.playState);

		pause(game);
		Phone.choose(19);
		assertEquals("the scorecard's ranking page", 210, game.playState);
		assertEquals(0, game.miniMap.resultPage);
		Phone.press(Phone.FIRE);
		assertEquals("the scorecard", 1, game.miniMap.resultPage);
		Phone.press(Phone.FIRE);
		assertEquals("back to the pause menu", 102, game.screenState);
		assertEquals(4, game.textRenderer.currentMenu);

		// Cloned, so the check after continuing compares against the values at save time.
		int[] scores = game.fieldScores.clone();
		int player = game.playerEntry;
		Phone.choose(17);
		assertEquals("save and back asks first", 114, game.screenState);
		assertEquals(1, game.subState);
		Phone.press(Phone.FIRE);
		assertEquals("the main menu", 102, game.screenState);
		assertEquals(0, game.textRenderer.currentMenu);
		byte[] saved = savedRecord();
		assertEquals("a round is saved", 1, saved[0]);
		assertEquals("the challenge", 3, saved[106]);
		// Byte 0 flags a saved round, byte 106 holds the round type and byte 108 the hole.
		assertEquals("at the second hole", 2, saved[108]);

		Phone.choose(2);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		// With a round saved, starting another challenge stops on confirmation 114 with subState 4
		// before anything is overwritten.
		assertEquals("a new challenge asks before overwriting the saved round", 114, game.screenState);
		assertEquals(4, game.subState);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("no: back to the skill", 110, game.screenState);
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.SOFT_LEFT);
		// Two more backs reach the main menu, where continue (item 0) is selected.
		assertEquals("continue is offered", 0, game.textRenderer.selectedId);
		Phone.press(Phone.FIRE);
		Phone.await("the saved round", 30, () -> game.screenState == 103 && game.playState == 201);
		assertEquals(3, game.roundType);
		assertEquals(2, game.currentHole);
		assertEquals(player, game.playerEntry);
		assertArrayEquals("the field's scores", scores, game.fieldScores);

		pause(game);
		// Byte 3 holds the second setting. Items 7 then 9 flip it, so the record written on
		// quitting must hold 1 - tips.
		byte tips = savedRecord()[3];
		Phone.choose(7);
		Phone.choose(9);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("the options go back to the pause menu", 4, game.textRenderer.currentMenu);
		Phone.choose(15);
		assertEquals("save and quit asks first", 114, game.screenState);
		assertEquals(0, game.subState);
		// Sent straight to keyPressed, because Phone.press waits for frames that stop once the
		// MIDlet ends.
		game.keyPressed(Phone.FIRE);
		Phone.await("the MIDlet to end", 5, () -> MIDletBridge.getCurrentMIDlet() != GolfMIDlet.instance);
		assertEquals("the round is saved on quitting", 1, savedRecord()[0]);
		assertEquals("with the option changed in the pause", 1 - tips, savedRecord()[3]);
	}
}
