/*
 * Ties the MIDlet lifecycle to one shared Game canvas. startApp shows the canvas and clears
 * Game.hidden, while pauseApp and destroyApp set Game.hidden and release the display. shutdown
 * stops the canvas before destroying the MIDlet and notifying the platform.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GolfMIDlet extends MIDlet {
	public static GolfMIDlet instance;
	public static long versionCode=23790841;
	private static Game canvas = new Game();

	public GolfMIDlet() {
		instance = this;
		Display.getDisplay(instance).flashBacklight(60000);
	}

	public void startApp() {
		Display.getDisplay(this).setCurrent(canvas);
		Display.getDisplay(this).flashBacklight(60000);
		Game.hidden = false;
	}

	public void pauseApp() {
		Game.hidden = true;

		/*
		 * Wait till the current sound finishes playing.
		 */
		while(GameUtils.soundBusy){

		}

		if (Display.getDisplay(this) != null) {
			Display.getDisplay(this).setCurrent(null);
		}
		// Pausing opens the pause menu only when the canvas is in screen state 103, while
		// destroyApp opens it in every case.
		if (canvas.screenState == 103)
			canvas.openPauseMenu();
	}

	public void destroyApp(boolean unconditional) {
		Game.hidden = true;
		if (Display.getDisplay(this) != null) {
			Display.getDisplay(this).setCurrent(null);
		}
		canvas.openPauseMenu();
	}

	public static void shutdown() {
		Game.hidden = true;
		canvas.stop();
		instance.destroyApp(true);
		instance.notifyDestroyed();
	}
}
