/*
 * Chooses quit from the main menu and answers no, checking the MIDlet is still current. It then
 * answers yes by sending fire straight to keyPressed. Finally it waits until the emulator's
 * current MIDlet changes and no thread's stack still runs Game.run.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Menu item 15 asks to confirm; no stays, yes ends the MIDlet through GolfMIDlet.shutdown. */
public class QuitTest {
	@Test
	public void quitAsksThenEndsTheMidlet() throws Exception {
		final Game game = Phone.toMainMenu(Phone.FIRE);
		Phone.choose(15);
		assertEquals("the confirmation", 114, game.screenState);
		assertEquals(0, game.subState);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("no returns to the menu", 102, game.screenState);
		assertSame(GolfMIDlet.instance, MIDletBridge.getCurrentMIDlet());

		Phone.choose(15);
		// Phone.press is not used, because it waits for frames after the key, and those stop once
		// the MIDlet ends.
		game.keyPressed(Phone.FIRE);
		Phone.await("the MIDlet to end", 5, () -> MIDletBridge.getCurrentMIDlet() != GolfMIDlet.instance);
		Phone.await("the game loop to end", 5, () -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
				for (StackTraceElement call : stack)
					if (call.getClassName().equals("Game") && call.getMethodName().equals("run"))
						return false;
			return true;
		});
	}
}
