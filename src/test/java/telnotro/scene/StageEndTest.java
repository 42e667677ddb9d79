/*
 * Plays a stage's pauses and endings, with a fresh Driver built for each test. It covers the pause
 * menu, defeat with its revival and summary offers, victory with saved stars, and the low-ammo
 * coin offer. Each test sets GameData, starts stage 1 and taps fixed points. GameStage.state reads
 * 1 while running, 2 while an offer is up, 3 at the result screen and 6 when paused. Paid offers
 * fail here, so each is checked by its failure toast and then closed.
 */
package telnotro.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import telnotro.crossfire.Driver;
import telnotro.crossfire.GameData;
import telnotro.effect.Gun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageEndTest {

	Driver game = new Driver();

	@Test
	public void pauseAndContinue() {
		GameStage stage = game.stage(1);
		game.tap(stage.hud.pauseButton.getAbsoluteX(), stage.hud.pauseButton.getAbsoluteY());
		assertEquals(6, stage.state);
		assertNotNull(stage.pauseMenu);
		// (427,179) continues the battle; back then pauses it again.
		game.tap(427, 179);
		assertEquals(1, stage.state);
		assertNull(stage.pauseMenu);
		game.back();
		game.frame(0.033F);
		assertEquals(6, stage.state);
		// (427,301) leaves for the main menu after one more frame.
		game.tap(427, 301);
		game.frame(0.033F);
		assertTrue(game.scene() instanceof MainMenuScene);
	}

	@Test
	public void defeatOffersRevivalUnpaidThenSummaryAndRetry() {
		GameData.slotValues[0] = 3;
		GameData.slotValues[1] = 1;
		GameStage stage = game.stage(1);
		// Zero health ends the battle within one frame and raises the revival overlay.
		GameData.health = 0;
		game.frame(0.033F);
		assertEquals(2, stage.state);
		assertNotNull(stage.overlay);
		game.run(0.5F);
		game.tap(587, 320);
		assertEquals("购买失败", game.lastToast());
		assertNotNull(stage.overlay);
		game.tap(647, 155);
		assertNull(stage.overlay);
		// Closing the overlay goes to the summary, whose buy layer is up after 1.5 seconds.
		assertEquals(3, stage.state);
		game.run(1.5F);
		assertNotNull(stage.resultScreen.buyLayer);
		game.tap(637, 378);
		assertEquals("购买失败", game.lastToast());
		game.tap(705, 90);
		assertNull(stage.resultScreen.buyLayer);
		// (587,413) retries, building a new GameStage with the same id.
		game.tap(587, 413);
		assertTrue(game.scene() instanceof GameStage && game.scene() != stage);
		assertEquals(1, ((GameStage) game.scene()).stageId);
	}

	@Test
	public void victoryKeepsTheStarsAndUnlocksTheNextLevel() {
		GameData.slotValues[0] = 3;
		GameData.slotValues[1] = 0;
		GameData.slotValues[2] = 0;
		GameStage stage = game.stage(1);
		// With the script, gates and sprites emptied, nothing is left to fight, so the next frame
		// counts as a win.
		stage.script.clear();
		stage.gates.clear();
		GameStage.sprites.clear();
		game.frame(0.033F);
		assertEquals(3, stage.state);
		// The win stores 3 in slot 1, saves it, and moves the free item slot on to 2.
		assertEquals(3, GameData.slotValues[1]);
		GameData.slotValues[1] = 0;
		GameData.loadSettings();
		assertEquals(3, GameData.slotValues[1]);
		assertEquals(2, GameData.findFreeItemSlot());
		game.run(3);
		game.tap(587, 413);
		assertTrue(game.scene() instanceof LevelSelectScene);
	}

	@Test
	public void lowAmmoOfferSellsBulletsForCoins() {
		GameData.lowAmmoHinted = false;
		GameData.coins = 5000;
		GameStage stage = game.stage(1);
		Gun gun = (Gun) GameStage.players.get(0);
		// With only 4 rounds left, holding fire runs the gun low and brings up ammoShop within 30
		// frames.
		gun.ammo = 4;
		int bullets = GameData.bullets;
		game.touch(0, 100, 300);
		for (int i = 0; i < 30 && stage.ammoShop == null; i++)
			game.frame(0.033F);
		game.touch(1, 100, 300);
		assertEquals(2, stage.state);
		game.tap(427, 330);
		assertEquals(3000, GameData.coins);
		// The offer takes 2000 coins for 100 bullets, and the check allows for 2 rounds fired
		// meanwhile.
		assertTrue(GameData.bullets >= bullets + 100 - 2);
		assertNull(stage.ammoShop);
		assertEquals(1, stage.state);
		assertTrue(GameData.lowAmmoHinted);
	}
}
