/*
 * Click handler for the home screen's sound button. It flips GameData.audioOn between 0 and 1 and
 * starts or pauses the shop music to match. It then refreshes the icon and saves the settings.
 */
package telnotro.scene;

import telnotro.audio.MusicPlayer;
import telnotro.crossfire.GameData;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class SoundToggleListener implements MessageListener
{
	final HomeScreen home;

	SoundToggleListener(HomeScreen homescreen)
	{
		home = homescreen;
	}

	@Override
	public final void onMessage(Message message)
	{
		GameData.audioOn = GameData.audioOn + 1;
		// (x + 1) % 2 maps 0 to 1 and 1 to 0.
		GameData.audioOn = GameData.audioOn % 2;
		if(GameData.audioOn==1){
			MusicPlayer.load("music/shop_bg.ogg");
			MusicPlayer.play();
		}else
			MusicPlayer.pause();
		home.updateSoundIcon();
		GameData.saveSettings();
	}
}
