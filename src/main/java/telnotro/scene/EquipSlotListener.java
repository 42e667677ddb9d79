/*
 * Swaps the current player's gun between the two slots, first dismissing the tutorial hint if the
 * state is 7. On stage 0 the swap is ignored until the phase reaches 2.
 */
package telnotro.scene;

import telnotro.effect.Gun;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;

final class EquipSlotListener
  implements MessageListener
{
  final GameStage stage;

  EquipSlotListener(GameStage gameStage)
  {
    stage = gameStage;
  }

  @Override
  public final void onMessage(Message message)
  {
    if (stage.state == 7)
    {
      stage.tutorialHint.release();
      stage.state = 1;
    }
    if ((stage.stageId != 0) || (stage.phase >= 2))
    {
      stage.gunChangeSound.play();
      
      Gun gun = (Gun)GameStage.players.get(stage.playerIndex);
      // Leaving a kind 2 gun clears every active blast.
      if (gun.kind == 2)
        GameStage.blasts.clear();
      // The index is set to the other slot relative to playerIndex (0 gives 1, 1 gives 0); any
      // other playerIndex leaves it unchanged.
      if (stage.playerIndex == 0)
        gun.index = 1;
      else if (stage.playerIndex == 1)
        gun.index = 0;
      int indicator;
      // The indicator is 0 only for kind 1 guns, otherwise 1.
      if (gun.kind != 1)
        indicator = 1;
      else
        indicator = 0;
      stage.switchIndicator.setWeapon(indicator);
      stage.switchIndicator.setArrowImage(indicator);
      gun.state = 2;
    }
  }
}
