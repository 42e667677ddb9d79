/*
 * Checks three rules kept in the game's static state. The searches over GameData.slotValues move
 * on as levels are cleared. PayManager credits coins only when a paid result arrives, and a second
 * paid result adds half as much as the first. RecordStore numbers records from zero in the order
 * they are added.
 */
package telnotro.crossfire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import telnotro.record.RecordStore;
import telnotro.shop.PayManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {

	@Test
	public void levelsUnlockInTurnAndChapterTwoAfterOneSix() {
		// All three slot tests read shared static arrays, so this one zeroes every slot first and
		// starts from an empty save.
		Arrays.fill(GameData.slotValues, 0);
		assertEquals(0, GameData.findFreeItemSlot());
		assertEquals(0, GameData.findFreeHighSlot());
		for (int i = 0; i < 5; i++)
			GameData.slotValues[i] = 1;
		assertEquals(5, GameData.findFreeItemSlot());
		assertEquals(0, GameData.findFreeHighSlot());
		GameData.slotValues[5] = 1;
		// The high search stays at 0 until slot 5 is nonzero, then jumps to 16, and moves to 17
		// once slot 16 holds a value.
		assertEquals(16, GameData.findFreeHighSlot());
		GameData.slotValues[16] = 2;
		assertEquals(17, GameData.findFreeHighSlot());
	}

	@Test
	public void firstCoinPurchaseOfTheDayIsDoubled() {
		new Driver();
		GameData.coins = 0;
		GameData.slotValues[0] = 3;
		PayManager.getInstance().purchase(0, null);
		// purchase by itself adds nothing; coins arrive only through onPayResult.
		assertEquals(0, GameData.coins);
		// the carrier's paid answer, which the stand-in never gives
		PayManager.getInstance().onPayResult(0, 1);
		assertEquals(20000, GameData.coins);
		PayManager.getInstance().onPayResult(0, 1);
		// The first paid result adds 20000 and the second adds 10000, so the first grant is twice
		// the later one.
		assertEquals(30000, GameData.coins);
	}

	@Test
	public void recordsAddInTurnAndAMissingOneReadsAsNone() {
		RecordStore.appContext = RuntimeEnvironment.getApplication();
		RecordStore store = RecordStore.openStore("CrossfireDataSet");
		// A record id that was never added reads as null rather than failing.
		assertNull(store.getRecord(1));
		assertEquals(0, store.addRecord(new byte[] { 1 }));
		assertEquals(1, store.addRecord(new byte[] { 2 }));
		assertArrayEquals(new byte[] { 1 }, store.getRecord(0));
		assertArrayEquals(new byte[] { 2 }, store.getRecord(1));
	}
}
