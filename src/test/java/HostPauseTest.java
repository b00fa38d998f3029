import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The host pauses the MIDlet and shows a screen of its own (hideNotify), then resumes it
 * (startApp, showNotify). No frame runs meanwhile; a pause in play comes back on the pause menu, a
 * pause on the main menu comes back to the main menu.
 */
public class HostPauseTest {
	@Test
	public void aPauseStopsTheGameAndResumesOnTheMainMenuOrInPlayOnThePauseMenu() throws Exception {
		final Game game = Phone.toMainMenu(Phone.FIRE);
		MIDletAccess host = MIDletBridge.getMIDletAccess(GolfMIDlet.instance);
		pauseWhileTheHostShowsItsScreen(host);
		host.startApp();
		Phone.await("the game shown again", 5, () -> Display.getDisplay(GolfMIDlet.instance).getCurrent() == game);
		Phone.frames(10);
		assertEquals("the main menu is still there", 102, game.screenState);
		assertEquals(0, game.textRenderer.currentMenu);

		Phone.choose(1);
		assertEquals("the hole picker", 104, game.screenState);
		Phone.press(Phone.FIRE);
		Phone.await("the first hole", 30, () -> game.screenState == 103 && game.playState == 201);
		pauseWhileTheHostShowsItsScreen(host);
		// A pause during play switches to the pause menu at once, before the resume.
		assertEquals("the pause menu waits", 102, game.screenState);
		assertEquals(4, game.textRenderer.currentMenu);
		host.startApp();
		Phone.await("the game shown again", 5, () -> Display.getDisplay(GolfMIDlet.instance).getCurrent() == game);
		Phone.frames(10);
		// 16 is the resume item.
		assertEquals("resume is the first item", 16, game.textRenderer.selectedId);
		Phone.press(Phone.FIRE);
		assertEquals("resume goes back to the shot", 103, game.screenState);
		assertEquals(201, game.playState);
	}

	private static void pauseWhileTheHostShowsItsScreen(MIDletAccess host) throws Exception {
		// Showing another screen after pauseApp hides the game (hideNotify).
		host.pauseApp();
		final Display display = Display.getDisplay(GolfMIDlet.instance);
		final Form call = new Form("call");
		display.setCurrent(call);
		Phone.await("the host's screen", 5, () -> display.getCurrent() == call);
		final boolean[] hideDelivered = { false };
		// This runs after the events already queued, so the hide has been delivered by then.
		display.callSerially(() -> hideDelivered[0] = true);
		Phone.await("the game to be hidden", 5, () -> hideDelivered[0]);
		// No frame may run during the pause, so the counter must not move over 100 ms.
		int frame = Game.frameCounter;
		Thread.sleep(100);
		assertEquals("no frame runs while paused", frame, Game.frameCounter);
	}
}
