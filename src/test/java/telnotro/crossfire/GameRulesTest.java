package telnotro.crossfire;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import telnotro.shop.PayManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameRulesTest {

	@Test
	public void levelsUnlockInTurnAndChapterTwoAfterOneSix() {
		Arrays.fill(GameData.slotValues, 0);
		assertEquals(0, GameData.findFreeItemSlot());
		assertEquals(0, GameData.findFreeHighSlot());
		for (int i = 0; i < 5; i++)
			GameData.slotValues[i] = 1;
		assertEquals(5, GameData.findFreeItemSlot());
		assertEquals(0, GameData.findFreeHighSlot());
		GameData.slotValues[5] = 1;
		assertEquals(16, GameData.findFreeHighSlot());
		GameData.slotValues[16] = 2;
		assertEquals(17, GameData.findFreeHighSlot());
	}

	@Test
	public void firstCoinPurchaseOfTheDayIsDoubled() {
		new Driver();
		GameData.selectedShip = 0;
		GameData.slotValues[0] = 3;
		PayManager.getInstance().purchase(0, null);
		assertEquals(0, GameData.selectedShip);
		// the carrier's paid answer, which the stand-in never gives
		PayManager.getInstance().onPayResult(0, 1);
		assertEquals(20000, GameData.selectedShip);
		PayManager.getInstance().onPayResult(0, 1);
		assertEquals(30000, GameData.selectedShip);
	}
}
