/*
 * Checks the match-play rule methods without playing, by writing hole results straight into
 * scoreCard on a game set up as a two-golfer match. results() fills the player's half of the card
 * and the computer's opposite half, and leaves currentHole on the last hole it wrote. canClinch,
 * isRoundOver and resolveHoleMatch are then called, and their results or the fields they change
 * are checked.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of match play: a hole is conceded once the opponent can no longer match
 * the leader; the running score of holes won and lost clinches the match (canClinch) and decides
 * it (isRoundOver).
 */
public class MatchRulesTest {
	static final int WON = 1, HALVED = 0, LOST = -1;

	Game game;

	@Before
	public void matchPlayWithTheLoopStopped() throws Exception {
		game = Phone.start();
		Thread.sleep(100);
		Game.hidden = true;
		game.roundType = 6;
		game.inPlayoff = false;
		game.playerCount = 2;
		// A new zeroed card of 72 bytes, so any hole that results() does not write counts as
		// halved.
		game.scoreCard = new byte[72];
	}

	/** Enters the player's results for holes from the first given on; the computer's are the opposite. */
	void results(int firstHole, int... holes) {
		for (int i = 0; i < holes.length; i++) {
			game.scoreCard[firstHole - 1 + i] = (byte) holes[i];
			// The computer's byte for the same hole is 18 further on with the opposite sign, so
			// the two halves always sum to zero.
			game.scoreCard[18 + firstHole - 1 + i] = (byte) -holes[i];
		}
		// For example, results(1, five values) leaves currentHole at 5.
		game.currentHole = firstHole + holes.length - 1;
	}

	@Test
	public void theFrontNineIsClinchedOnceTheLeadExceedsTheHolesLeft() {
		game.courseSide = 0;
		results(1, WON, WON, WON, WON, WON);
		assertTrue("five up with four to play", game.canClinch());
		assertTrue("the player wins", game.isRoundOver());
		// Only holes 1 to 6 are rewritten. That gives a lead of 3 after hole 6, which equals the 3
		// holes left and so does not clinch.
		results(1, WON, HALVED, WON, HALVED, WON, HALVED);
		assertFalse("three up with three to play (dormie)", game.canClinch());
		results(1, LOST, HALVED, LOST, LOST, HALVED, HALVED, LOST);
		assertTrue("the computer four up with two to play", game.canClinch());
		assertFalse("the computer wins", game.isRoundOver());
		results(1, WON, LOST, HALVED, HALVED, HALVED, HALVED, HALVED, HALVED, HALVED);
		assertTrue("the ninth hole ends the match", game.canClinch());
		assertTrue("a halved match is not lost", game.isRoundOver());
		assertTrue("a halved match goes on to a play-off", game.playoffNeeded);
	}

	@Test
	public void theBackNineCountsHolesTenToEighteen() {
		game.courseSide = 1;
		results(1, WON, WON, WON, WON, WON, WON, WON, WON, WON);
		// Holes 1 to 9 are all won, yet on the back nine only holes 10 onward count. Four down
		// after hole 13 with five left is not clinched.
		results(10, LOST, LOST, LOST, LOST);
		assertFalse("four down with five to play", game.canClinch());
		results(10, LOST, LOST, LOST, LOST, LOST);
		assertTrue("five down with four to play", game.canClinch());
		assertFalse("the front nine does not count", game.isRoundOver());
	}

	@Test
	public void aHoleIsConcededOnceTheOpponentCanNoLongerMatchTheLeader() {
		game.currentHole = 1;
		game.playerOrder[0] = 1;
		game.playerOrder[1] = 0;
		game.cellConfirmed[0] = game.playerDone[0] = false;
		game.cellConfirmed[1] = game.playerDone[1] = true;
		// On this card the bytes hold strokes on hole 1. The computer, first in playerOrder and
		// already done, holed out in 3.
		game.scoreCard[18] = 3;
		game.scoreCard[0] = 2;
		// With 2 strokes the player can still hole the next one for 3 and halve, so nothing is
		// confirmed. At 3 without holing out, the hole closes and the player's strokes become 5,
		// two more than the leader's.
		game.resolveHoleMatch();
		assertFalse("two strokes against a holed three: the player may still halve", game.cellConfirmed[0]);
		game.scoreCard[0] = 3;
		game.resolveHoleMatch();
		assertTrue("three strokes against a holed three: the hole is over", game.cellConfirmed[0] && game.playerDone[0]);
		assertEquals("the player is charged two more", 5, game.scoreCard[0]);
		assertEquals("the leader is not", 3, game.scoreCard[18]);
	}
}
