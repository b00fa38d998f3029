/*
 * Starts one match on the first hole, stops the game's frames and locks the keys, then calls
 * Flags.planShot directly from chosen ball positions. Each landing point comes from the meter's
 * result with the aim error set aside. One test checks the club and heading; the other paints
 * water or trees into MapView.tileGrid where a full drive would land and restores the grid
 * afterwards.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The computer golfer's choice of stroke (Flags.planShot) on the first hole of a match: heading to the
 * cup, the club and power that reach it, shorter while the ball would land in water or trees.
 */
public class ComputerShotTest {
	static Game game;
	MapView map;
	SwingMeter meter;

	@Before
	public void firstHoleOfAMatchWithTheLoopStopped() throws Exception {
		if (game == null) {
			final Game started = Phone.toMainMenu(Phone.FIRE);
			Phone.choose(2);
			Phone.choose(4);
			Phone.choose(6);
			Phone.press(Phone.FIRE);
			Phone.press(Phone.FIRE);
			Phone.press(Phone.FIRE);
			Phone.await("the player's first stroke", 30, () -> Golfer.atTheBall(started));
			// Hiding the game and sleeping briefly stops frames from moving the ball or meter
			// while the tests set them by hand.
			Game.hidden = true;
			Thread.sleep(100);
			game = started;
		}
		map = game.mapView;
		meter = game.swingMeter;
		// Set before every test; planShot runs as on the computer's turn.
		Flags.inputLocked = true;
	}

	/** Lets the computer choose its stroke from x, y; returns where it lands without an aim error. */
	int[] chooseFrom(int x, int y) {
		game.ballController.ballX = x;
		game.ballController.ballY = y;
		game.avatar.planShot();
		assertEquals("the meter has its result", 8, meter.state);
		// Fixing tier at 1 lets curveOffset and computeDistance give the stroke without a random
		// aim error; the 10/11 matches the cut in flight.
		meter.tier = 1;
		return GameUtils.offsetPoint(x, y, map.heading + meter.curveOffset(), meter.computeDistance() * 10 / 11);
	}

	int reach(int club) {
		// The row is picked by 5 minus the first active stat, with 15 clubs a row; yards are
		// doubled to map pixels and cut to 10/11, e.g. 250 yards gives 500 then 454.
		return SwingMeter.clubDistances[(5 - game.activeStats[0]) * 15 + club - 1] * 2 * 10 / 11;
	}

	boolean hazard(int[] point) {
		int tile = map.tileTypeAt(point[0], point[1]);
		return tile == 0 || tile == 7 || tile == 9;
	}

	@Test
	public void theComputerPlaysToTheCupWithAClubThatReachesIt() {
		int teeX = map.startX, teeY = map.startY, toCup = Trig.distance(teeX, teeY, map.goalX, map.goalY);
		// Precondition: from the tee the driver must fall short, so it is the club expected.
		assertTrue("the first hole is beyond a driver", toCup > reach(1));
		int[] landing = chooseFrom(teeX, teeY);
		assertEquals("from the tee the driver", 1, meter.clubIndex);
		assertTrue("toward the cup", Trig.distance(landing[0], landing[1], map.goalX, map.goalY) <= toCup - reach(1) / 2);
		// Points on the line from the cup toward the tee, at 40, 100, 160 pixels and on, while a
		// driver still reaches.
		for (int distance = 40; distance < reach(1); distance += 60) {
			int x = map.goalX + (teeX - map.goalX) * distance / toCup, y = map.goalY + (teeY - map.goalY) * distance / toCup;
			landing = chooseFrom(x, y);
			// When the full stroke would land in a hazard, planShot shortens the power below 80,
			// so such a spot is skipped; distance + 2 mirrors planShot's own.
			if (meter.power < 80 && hazard(GameUtils.offsetPoint(x, y, map.heading, distance + 2)))
				continue;
			assertTrue("a club that reaches " + distance, reach(meter.clubIndex) >= distance);
			assertTrue("from " + distance + " the ball lands within a tile of the cup", Trig.distance(landing[0], landing[1], map.goalX, map.goalY) < 16);
		}
	}

	/** A map tile that is all of one surface type. */
	short tileOfType(int type) {
		// Scans in whole tiles and needs the four corners and middle of a tile to be the type,
		// then returns its entry in tileGrid, indexed by column then row.
		for (int x = 0; x < map.mapWidth; x += 16)
			for (int y = 0; y < map.mapHeight; y += 16)
				if (map.tileTypeAt(x, y) == type && map.tileTypeAt(x + 15, y) == type && map.tileTypeAt(x, y + 15) == type
						&& map.tileTypeAt(x + 15, y + 15) == type && map.tileTypeAt(x + 8, y + 8) == type)
					return MapView.tileGrid[x / 16][y / 16];
		throw new AssertionError("no tile of type " + type);
	}

	@Test
	public void theComputerShortensADriveThatWouldEndInWaterOrTrees() {
		int[] drive = GameUtils.offsetPoint(map.startX, map.startY, GameUtils.angleBetween(map.startX, map.startY, map.goalX, map.goalY), reach(1));
		for (int hazard : new int[] { 7, 9 }) {
			short tile = tileOfType(hazard);
			short[][] saved = new short[5][];
			// Each column is cloned before five of its rows are overwritten, giving a 5 by 5 block
			// of the hazard tile around the drive's landing point.
			for (int i = 0; i < 5; i++) {
				short[] column = MapView.tileGrid[drive[0] / 16 - 2 + i];
				saved[i] = column.clone();
				for (int j = -2; j <= 2; j++)
					column[drive[1] / 16 + j] = tile;
			}
			assertTrue("a drive would end in " + hazard, hazard(drive));
			int[] landing = chooseFrom(map.startX, map.startY);
			// Worked out before the grid is restored, since hazard reads the tiles.
			boolean safe = !hazard(landing);
			// The grid is restored before asserting, so a failure leaves no hazard for the next
			// type or test.
			for (int i = 0; i < 5; i++)
				MapView.tileGrid[drive[0] / 16 - 2 + i] = saved[i];
			assertTrue("a shorter stroke than the full drive", meter.power < 80);
			assertTrue("out of " + hazard, safe);
		}
	}
}
