/*
 * Checks the main menu's states and the dialogs its buttons open, by tapping fixed points and
 * reading MainMenuScene.state. The states are 0 idle, 1 achievements, 2 about, 3 VIP offer, 4
 * daily gift and 5 first-run teaching. toMenu runs 2.1 seconds, then steps frames until state is
 * no longer negative. restart clears the in-memory fields and goes through toMenu again, so a
 * value that survives it came from the saved records.
 */
package telnotro.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import telnotro.crossfire.Driver;
import telnotro.crossfire.GameData;
import telnotro.crossfire.GameLoop;
import telnotro.h.achievement.AchievementReachDialog;
import telnotro.storage.VipStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	Driver game;
	MainMenuScene menu;

	/** Starts the game and runs it past the menu's intro. */
	private void toMenu(boolean taught, long nextGift) {
		Driver.player(taught, nextGift);
		game = new Driver();
		game.run(2.1F);
		menu = (MainMenuScene) game.scene();
		for (int i = 0; i < 300 && menu.state < 0; i++)
			game.frame(0.033F);
	}

	private void toMenu() {
		toMenu(true, VipStore.tomorrowStart());
	}

	/** The process ends and starts again: memory is fresh, the saved records stay. */
	private void restart(boolean taught) {
		GameData.audioOn = 1;
		GameData.coins = 0;
		GameData.nextGiftTime = 0;
		java.util.Arrays.fill(GameData.achievementShown, false);
		// The zeroed nextGiftTime is what gets passed on, so a menu that skips the gift afterwards
		// shows the saved time was read back.
		toMenu(taught, GameData.nextGiftTime);
	}

	@Test
	public void menuKeepsItsLogoAndGiftMoving() {
		toMenu();
		assertEquals(0, menu.state);
		// after its entrance the logo plays on, and the gift box spins forwards
		assertFalse(menu.logoSprite.getAnimation().ended);
		assertTrue(((telnotro.scene2.SceneNode) menu.giftButton.getChildren().elementAt(0)).getRotation() > 0);
	}

	@Test
	public void musicToggleSurvivesRestart() {
		toMenu();
		assertEquals(0, menu.state);
		// (35,35) is the music toggle. restart puts audioOn back to 1 in memory, so 0 afterwards
		// comes from the save.
		game.tap(35, 35);
		assertEquals(0, GameData.audioOn);
		restart(true);
		assertEquals(0, GameData.audioOn);
	}

	@Test
	public void aboutOpensWithChannelLineAndCloses() {
		toMenu();
		game.tap(774, 30);
		assertEquals(2, menu.state);
		assertTrue(menu.aboutScene.infoBuffer.toString().contains("中国电信"));
		game.run(0.3F);
		// (617,150) closes the about page and drops aboutScene; the button opens it again
		// afterwards.
		game.tap(617, 150);
		assertEquals(0, menu.state);
		assertNull(menu.aboutScene);
		game.tap(774, 30);
		assertEquals(2, menu.state);
	}

	@Test
	public void achievementReachedShowsItsToastAndRewardIsClaimedOnce() {
		toMenu();
		// Fifty soldier kills reach achievement 0 within one frame, which puts an
		// AchievementReachDialog on the shared achievement layer.
		GameData.soldierKills = 50;
		game.frame(0.033F);
		assertTrue(GameData.achievementUnlocked[0]);
		assertTrue(GameLoop.achievementLayer.getChildren().elementAt(0) instanceof AchievementReachDialog);
		game.tap(614, 30);
		assertEquals(1, menu.state);
		telnotro.h.achievement.AchievementPage page = menu.dialog;
		assertTrue(menu.root.getChildren().contains(page));
		game.run(0.5F);
		int coins = GameData.coins;
		game.tap(364, 125);
		game.tap(364, 125);
		// The reward is tapped twice but pays 100 only once.
		assertEquals(coins + 100, GameData.coins);
		assertTrue(GameData.achievementShown[0]);
		game.tap(792, 55);
		assertEquals(0, menu.state);
		assertNull(menu.dialog);
		assertFalse(menu.root.getChildren().contains(page));
		// restart clears achievementShown in memory, so true afterwards comes from the save.
		restart(true);
		assertTrue(GameData.achievementShown[0]);
	}

	@Test
	public void dailyGiftOncePerDay() {
		// A next-gift time of 0 is already due, so the menu opens in state 4.
		toMenu(true, 0);
		assertEquals(4, menu.state);
		int coins = GameData.coins;
		game.tap(427, 313);
		assertEquals(0, menu.state);
		// The gift is between 1000 and 1499 coins, and the next one falls due at the start of
		// tomorrow.
		assertTrue(GameData.coins - coins >= 1000 && GameData.coins - coins < 1500);
		assertEquals(VipStore.tomorrowStart(), GameData.nextGiftTime);
		restart(true);
		assertEquals(0, menu.state);
	}

	@Test
	public void vipWeekKeepsItsGateThenAnswersUnpaid() {
		toMenu();
		GameData.slotValues[0] = 0;
		game.tap(779, 112);
		assertEquals(3, menu.state);
		game.run(0.3F);
		// With slot 0 at 0, the VIP buy stops at the first-level toast. At 3 it reaches payment,
		// which fails, leaving the VIP time negative and coins unchanged.
		game.tap(637, 378);
		assertEquals("通过第一关后开启该功能。", game.lastToast());
		GameData.slotValues[0] = 3;
		int coins = GameData.coins;
		game.tap(637, 378);
		assertEquals("购买失败", game.lastToast());
		assertTrue(VipStore.getInstance().getVipRemaining() < 0);
		assertEquals(coins, GameData.coins);
		// (705,90) closes the offer and drops giftLayer.
		game.tap(705, 90);
		assertEquals(0, menu.state);
		assertNull(menu.giftLayer);
	}

	@Test
	public void moreGamesReachesTheEgameStandIn() {
		toMenu();
		// (774,265) is the more-games button, seen here through the "moreGame" entry that EgamePay
		// logs.
		game.tap(774, 265);
		boolean reached = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EgamePay"))
			reached |= item.msg.equals("moreGame");
		assertTrue(reached);
	}

	@Test
	public void backOnTheMenuExits() {
		toMenu();
		// Back on the idle menu finishes the activity and kills the process.
		game.back();
		assertTrue(game.activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void firstRunTeachesGoOnly() {
		// An untaught player lands in state 5, where the achievement button does nothing and only
		// GO leads on.
		toMenu(false, VipStore.tomorrowStart());
		assertEquals(5, menu.state);
		game.tap(614, 30);
		assertEquals(5, menu.state);
		game.tap(739, 410);
		assertTrue(game.scene() instanceof LevelSelectScene);
		assertFalse(menu == game.scene());
	}
}
