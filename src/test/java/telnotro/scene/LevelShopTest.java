/*
 * Walks the menu screens by tapping fixed screen points. It goes from the main menu's GO to the
 * level map, through a level's shop into battle, and through the armory's gun and supply lists.
 * toMenu sets up a taught player whose gift is due tomorrow, so the menu opens without the gift
 * dialog. levels and armory chain on from there and return the scene they land on. GameData is
 * static, so each test changes it only after toMenu. Saved values are checked by overwriting them
 * in memory and calling loadSettings.
 */
package telnotro.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import telnotro.crossfire.Driver;
import telnotro.crossfire.GameData;
import telnotro.storage.VipStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelShopTest {

	Driver game;

	/** A taught player who has had today's gift, on the main menu; set GameData after this. */
	private void toMenu() {
		Driver.player(true, VipStore.tomorrowStart());
		game = new Driver();
		game.run(2.1F);
		// Runs until the menu's state is no longer negative, or gives up after 300 frames (about
		// 10 seconds).
		for (int i = 0; i < 300 && ((MainMenuScene) game.scene()).state < 0; i++)
			game.frame(0.033F);
	}

	/** GO on the menu. */
	private LevelSelectScene levels() {
		game.tap(739, 410);
		game.run(0.5F);
		return (LevelSelectScene) game.scene();
	}

	/** The back button of the level select: the armory. */
	private ShopScreen armory() {
		levels();
		game.tap(531, 450);
		game.run(0.3F);
		return (ShopScreen) game.scene();
	}

	@Test
	public void mapScrollsWithinBoundsAndATapMovesTheCursor() {
		toMenu();
		LevelSelectScene map = levels();
		// Three leftward drags push the map to its right end, where the offset of cursor's
		// absolute from local x stops at -1708.
		for (int i = 0; i < 3; i++)
			game.drag(800, 240, 200, 240);
		game.run(1);
		assertEquals(-1708, map.cursor.getAbsoluteX() - map.cursor.getX(), 0.01);
		// Screen x 285 is map x 1993 at that offset.
		game.tap(1993 - 1708, 110); // 2-10
		assertEquals(1993, map.cursor.getX(), 0.01);
		assertEquals(110, map.cursor.getY(), 0.01);
		for (int i = 0; i < 3; i++)
			game.drag(200, 240, 800, 240);
		game.run(1);
		// Dragging back right clamps the offset at 0.
		assertEquals(0, map.cursor.getAbsoluteX() - map.cursor.getX(), 0.01);
		// (45,28) goes back to the main menu.
		game.tap(45, 28);
		assertTrue(game.scene() instanceof MainMenuScene);
	}

	@Test
	public void lockedLevelsToastAndAnOpenOneGoesThroughItsShopToBattle() {
		toMenu();
		Arrays.fill(GameData.slotValues, 0);
		// With only slot 0 set, 1-2 opens, 1-3 stays locked, and 2-1 waits for 1-6 to be cleared.
		GameData.slotValues[0] = 1;
		levels();
		game.tap(273, 115); // 1-3
		// (741,450) confirms the selected level; a locked level answers with a toast and the map
		// stays up.
		game.tap(741, 450);
		assertEquals("关卡未解锁！", game.lastToast());
		game.tap(728, 360); // 2-1
		game.tap(741, 450);
		assertEquals("通过1-6关卡后本系列关卡解锁！", game.lastToast());
		game.tap(127, 230); // 1-2
		game.tap(741, 450);
		assertTrue(game.scene() instanceof ShopScreen);
		game.run(0.3F);
		game.touch(0, 566, 442); // Play; the battle's own frames are not this test's
		game.frame(0.033F);
		game.touch(1, 566, 442);
		// Level 1-2 opens the stage with id 1.
		assertEquals(1, ((GameStage) game.scene()).stageId);
	}

	@Test
	public void buyAHeavyGunWithCoins() {
		toMenu();
		GameData.coins = 5000;
		// Gun 10 is marked so the purchase can be seen to clear it.
		GameData.shipUnlocked[11] = GameData.gunUnlocked[11] = false;
		GameData.gunUnlocked[10] = true;
		ShopScreen shop = armory();
		game.tap(566, 442); // no Play in the armory
		assertSame(shop, game.scene());
		game.tap(514, 40); // heavy guns
		game.tap(748, 315); // buy gun 11, 3000
		assertEquals("购买成功", game.lastToast());
		assertEquals(2000, GameData.coins);
		// Buying makes gun 11 owned and equipped and clears gun 10's gunUnlocked, taking 3000 of
		// the 5000 coins.
		assertTrue(GameData.shipUnlocked[11] && GameData.gunUnlocked[11] && !GameData.gunUnlocked[10]);
		assertEquals(11, GameData.equippedHeavyGun);
		game.tap(748, 315); // the row shows it equipped: no buy button, so no coin offer
		// Flag 1 is the plain list; a coin offer would have set flag 3.
		assertEquals(1, shop.flag);
		GameData.coins = GameData.equippedHeavyGun = 0;
		// The values are overwritten in memory and then reloaded, so the asserts see only what was
		// saved.
		GameData.loadSettings();
		assertEquals(2000, GameData.coins);
		assertEquals(11, GameData.equippedHeavyGun);
	}

	@Test
	public void equipAnOwnedGun() {
		toMenu();
		// After the tap, gunUnlocked is expected true only for the equipped gun among 0 to 9.
		Arrays.fill(GameData.gunUnlocked, 0, 10, false);
		GameData.shipUnlocked[0] = GameData.shipUnlocked[1] = GameData.gunUnlocked[1] = true;
		GameData.equippedGun = 1;
		armory();
		game.tap(748, 315); // gun 0: equip
		assertTrue(GameData.gunUnlocked[0] && !GameData.gunUnlocked[1]);
		assertEquals(0, GameData.equippedGun);
		GameData.equippedGun = 1;
		GameData.loadSettings();
		assertEquals(0, GameData.equippedGun);
	}

	@Test
	public void bulletsForCoins() {
		toMenu();
		GameData.coins = 2500;
		GameData.bullets = 0;
		armory();
		game.tap(674, 40); // supplies
		game.drag(400, 380, 400, 100);
		game.run(1); // the list stops at its end
		game.tap(748, 353); // 补充子弹 100发, 2000
		// 2000 of the 2500 coins buy 100 bullets.
		assertEquals(500, GameData.coins);
		assertEquals(100, GameData.bullets);
		assertEquals("购买成功", game.lastToast());
	}

	@Test
	public void realMoneyKeepsItsGateAndTheCoinOfferAnswersUnpaid() {
		toMenu();
		GameData.coins = 100;
		GameData.shipUnlocked[9] = GameData.shipUnlocked[11] = false;
		// Slot 0 at 0 means the first level is not cleared, and the real-money item asks for that.
		GameData.slotValues[0] = 0;
		ShopScreen shop = armory();
		game.tap(748, 176); // gun 9, real money
		assertEquals("通过第一关后开启该功能。", game.lastToast());
		GameData.slotValues[0] = 3;
		game.tap(514, 40);
		game.tap(748, 315); // gun 11 for 3000 coins: not enough
		assertEquals(3, shop.flag);
		// The shortfall opens buyItemDialog at flag 3 with buyIndex 0. Its buy button at (587,320)
		// goes to payment, which fails here, so coins and ownership are unchanged.
		assertEquals(0, shop.buyItemDialog.buyIndex);
		game.run(0.3F);
		game.tap(587, 320);
		assertEquals("购买失败", game.lastToast());
		assertEquals(100, GameData.coins);
		assertFalse(GameData.shipUnlocked[11]);
		game.tap(647, 155); // X
		assertEquals(1, shop.flag);
		assertNull(shop.buyItemDialog);
	}
}
