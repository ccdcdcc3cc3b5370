/*
 * Drives LeaderboardStore through the Emulator's shared canvas, whose store each test reaches
 * after mainMenu or start. The tests check four things: a stats record reads back field for field,
 * recordScores accumulates per-hole sums and keeps the ten latest totals, sortPlayers keeps ties
 * in order, and player names stay sorted ignoring case.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.*;

import java.util.Vector;

import javax.microedition.rms.RecordComparator;

import org.junit.Test;

public class StoreTest {

	@Test
	public void statsRecordReadsBackAsWritten() throws Exception {
		mainMenu();
		LeaderboardStore store = canvas.store;
		PageState state = new PageState("St Andrews", 0, "Player 1");
		state.rounds = 3;
		state.totalSum = 2150;
		for (int j = 0; j < 18; j++) {
			state.driveSums[j] = j + 1;
			state.puttSums[j] = 100 + j;
			state.timesPlayed[j] = 3;
		}
		state.lastTotals[9] = 70;
		store.saveStats(state, -1);
		PageState read = store.loadStats(store.findStatsRecord("St Andrews", "Player 1"));
		assertEquals("Player 1", read.playerName);
		assertEquals(3, read.rounds);
		assertEquals(2150, read.totalSum);
		assertArrayEquals(state.driveSums, read.driveSums);
		assertArrayEquals(state.puttSums, read.puttSums);
		assertArrayEquals(state.timesPlayed, read.timesPlayed);
		assertArrayEquals(state.lastTotals, read.lastTotals);
	}

	@Test
	public void recordScoresSumsRoundsAndKeepsTheLastTenTotals() throws Exception {
		mainMenu();
		LeaderboardStore store = canvas.store;
		addPitch();
		Player player = store.players[0];
		player.holeDrives = new int[] { 2, 3 };
		player.holePutts = new int[] { 1, 2 };
		int sum = 0;
		// Totals run from 8 to 19. The expected sums show that totalSum, drives and putts are
		// stored times ten, so hole 1 with 3 drives gains 30 each round, while lastTotals keeps
		// the raw totals.
		for (int round = 1; round <= 12; round++) {
			player.total = 7 + round;
			sum += player.total;
			store.recordScores(0, new int[] { 0 });
			PageState stats = store.loadStats(store.findStatsRecord("Pitch", "Player 1"));
			assertEquals(round, stats.rounds);
			assertEquals(sum * 10, stats.totalSum);
			assertEquals(round * 30, stats.driveSums[1]);
			assertEquals(round * 10, stats.puttSums[0]);
			assertEquals(round, stats.timesPlayed[0]);
			int[] lastTen = new int[10];
			// After round 12 the window holds rounds 3 to 12, oldest first, which is 10 through
			// 19.
			for (int k = 0; k < Math.min(round, 10); k++) {
				lastTen[k] = 8 + Math.max(round - 10, 0) + k;
			}
			assertArrayEquals(lastTen, stats.lastTotals);
		}
	}

	@Test
	public void sortPlayersOrdersByScoreAgainstParKeepingTies() throws Exception {
		start();
		Player a = new Player("a", 0, 0), b = new Player("b", 0, 0), c = new Player("c", 0, 0);
		a.scoreToPar = 3;
		b.scoreToPar = -1;
		c.scoreToPar = 3;
		Vector players = new Vector();
		players.addElement(a);
		players.addElement(b);
		players.addElement(c);
		Vector sorted = canvas.store.sortPlayers(players);
		// a and c both score 3 and must keep their input order after b at -1, so the sort has to
		// be stable.
		assertArrayEquals(new Object[] { b, a, c }, sorted.toArray());
	}

	@Test
	public void storesListNamesInOrderIgnoringCase() throws Exception {
		mainMenu();
		canvas.store.addPlayer("bob", 0, 0);
		canvas.store.addPlayer("Amy", 0, 0);
		canvas.store.addPlayer("carl", 0, 0);
		assertArrayEquals(new String[] { "Amy", "bob", "carl", "Player 1" }, canvas.store.playerNames);
		// The raw bytes are a two-byte length of 8 followed by the name with its case flipped, so
		// the comparator must match record 1 by name while ignoring case.
		assertEquals(RecordComparator.EQUIVALENT, new NameComparator().compare(
				canvas.store.playersStore.getRecord(1), new byte[] { 0, 8, 'p', 'L', 'A', 'Y', 'E', 'R', ' ', '1' }));
	}
}
