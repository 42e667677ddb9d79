/*
 * Equips the gun built from gunConfigs[9] from the pause menu. The new gun starts lowered in state
 * 3, and the current gun goes to state 2. A gun of kind 0 or 2 belongs in slot 0; any other kind
 * belongs in slot 1. The players list is changed only when the current player sits in the other
 * slot; otherwise the new gun stays in selectedPlayer. Afterwards play resumes in state 1 and the
 * pause menu is released.
 */
package telnotro.scene;

import android.util.Log;

import telnotro.crossfire.GameData;
import telnotro.effect.Gun;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class EquipWeaponListener
  implements MessageListener
{
  final GameStage stage;

  EquipWeaponListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    stage.selectedPlayer = new Gun(GameData.gunConfigs[9]);
    stage.selectedPlayer.setPosition(GameStage.gunLoweredX, GameStage.gunLoweredY);
    stage.selectedPlayer.state = 3;
    stage.selectedPlayer.setFireSound(stage.gunSounds[9]);
    
    Log.e("GS_GAME","装备枪");
    
    Gun current = (Gun)GameStage.players.get(stage.playerIndex);
    // Leaving a kind 2 gun clears every active blast.
    if (current.kind == 2)
      GameStage.blasts.clear();
    current.state = 2;
    // requestSwitch is called only when the two guns differ in level.
    if (current.level != stage.selectedPlayer.level)
      stage.requestSwitch();
    int kind = stage.selectedPlayer.kind;
    if ((kind != 0) && (kind != 2))
    {
      current.index = 1;
      if (stage.playerIndex == 0)
      {
        GameStage.players.remove(1);
        GameStage.players.add(1, stage.selectedPlayer);
        stage.selectedPlayer = null;
      }
    }
    else
    {
      current.index = 0;
      if (stage.playerIndex != 0 && stage.playerIndex == 1)
      {
        GameStage.players.remove(0);
        GameStage.players.add(0, stage.selectedPlayer);
        stage.selectedPlayer = null;
      }
    }
    stage.state = 1;
    stage.pauseMenu.release();
    stage.pauseMenu = null;
  }
}
