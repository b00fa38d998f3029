/*
 * Drives the game's key handling directly rather than through the game loop. For each key code it
 * presses the key, calls the private mapKeyToAction by reflection and checks the action. It then
 * releases the key, maps again, and checks that the action is back to 0 while the released action
 * stays in previousKeyAction.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

/** Rule: mapKeyToAction turns Motorola key codes and digit keys into the actions 0..14. */
public class KeyMapTest {
	@Test
	public void keyCodesMapToActionsAndThePreviousActionIsKept() throws Exception {
		Game game = Phone.toMainMenu(Phone.FIRE);
		// hideGame waits until the frame counter stops moving, so no frame touches the key fields
		// between the test's own calls.
		Phone.hideGame();
		Method map = Game.class.getDeclaredMethod("mapKeyToAction");
		map.setAccessible(true);
		int[][] codeAndAction = { { Phone.UP, 1 }, { Phone.DOWN, 2 }, { Phone.LEFT, 3 }, { Phone.RIGHT, 4 }, { Phone.FIRE, 5 },
				{ Phone.SOFT_LEFT, 6 }, { Phone.SOFT_RIGHT, 7 }, { '2', 1 }, { '8', 2 }, { '4', 3 }, { '6', 4 }, { '5', 5 },
				{ '1', 8 }, { '3', 9 }, { '7', 10 }, { '9', 11 }, { '0', 12 }, { '*', 13 }, { '#', 14 }, { 99, 0 } };
		for (int[] pair : codeAndAction) {
			game.keyPressed(pair[0]);
			map.invoke(game);
			assertEquals("key code " + pair[0], pair[1], game.keyAction);
			game.keyReleased(pair[0]);
			map.invoke(game);
			assertEquals("release of " + pair[0], 0, game.keyAction);
			assertEquals("the released action is kept as previous", pair[1], game.previousKeyAction);
		}
	}
}
