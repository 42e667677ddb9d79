package telnotro.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import telnotro.crossfire.Driver;
import telnotro.crossfire.GameView;
import telnotro.crossfire.Play;
import telnotro.record.RecordStore;
import telnotro.storage.VipStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Test
	public void startsAtLogoThenMainMenuTakesTaps() {
		// a returning player who has had today's gift
		Driver.player(true, VipStore.tomorrowStart());
		GameView.game = null; // a new process
		RecordStore.appContext = RuntimeEnvironment.getApplication();
		Play play = new Play();
		play.start();
		assertEquals("LogoScreen", play.scene());
		// paused on the logo for longer than it shows, the game takes up where it left off
		LogoScreen logo = (LogoScreen) GameView.game.getScene();
		// The pause stops the loop's thread, so the 2.5 s of waiting runs no frames.
		GameView.game.pause();
		play.run(2.5);
		play.tap(427, 240);
		assertTrue(logo.delay > 0);
		// Up to 100 waits of 0.1 s for the menu to reach state 0.
		for (int i = 0; i < 100 && !(GameView.game.getScene() instanceof MainMenuScene
				&& ((MainMenuScene) GameView.game.getScene()).state == 0); i++)
			play.run(0.1);
		// Paused again so the loop's thread cannot change the scene between the asserts.
		GameView.game.pause();
		assertTrue(GameView.game.getScene() instanceof MainMenuScene);
		assertEquals(0, ((MainMenuScene) GameView.game.getScene()).state);
	}
}
