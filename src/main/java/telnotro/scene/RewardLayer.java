/*
 * Daily reward popup. update() builds a dimmed backdrop and a panel that shows a random coin
 * amount and one claim button registered with a TouchManager. Touches reach the button only
 * through handleTouch. Pressing it adds the amount to GameData.coins, saves the settings and
 * notifies the owner listener.
 */
package telnotro.scene;

import android.graphics.Color;

import telnotro.config.DailyImages;
import telnotro.config.PauseImages;
import telnotro.config.Positions;
import telnotro.crossfire.GameData;
import telnotro.graphics.BitmapFont;
import telnotro.graphics.Button;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene2.RectShape;
import telnotro.scene2.SceneNode;
import telnotro.scene2.ScaleTween;
import telnotro.scene2.Sprite;
import telnotro.scene2.TextBlock;

public final class RewardLayer extends BaseLayer
  implements MessageListener
{
  private MessageListener listener = null;
  private TouchManager buttons = null;
  private Button rewardButton = null;
  private SceneNode panel = null;
  private int rewardAmount = 0;

  public RewardLayer(MessageListener listener)
  {
    this.listener = listener;
    update();
  }

  @Override
  public final void update()
  {
    super.update();
	// A translucent full-screen rectangle dims whatever is behind the popup.
	RectShape dim = new RectShape(0, 0, 854, 480);
	addChild(dim);
	dim.setAlpha(0.75F);
	
	this.panel = new SceneNode();
	this.panel.reset();
	// The panel is centred on the 854x480 screen; the positions of its children are offsets from
	// this centre.
	this.panel.setPosition(427.0F, 240.0F);
	addChild(this.panel);
	Sprite background = new Sprite(Positions.JIFEIDIAN_DI);
	this.panel.addChild(background);
	Sprite title = new Sprite(DailyImages.ENTRY_CHARACTERS);
	title.setPosition(0.0F, -87.0F);
	this.panel.addChild(title);
	Sprite numberBackground = new Sprite(DailyImages.ENTRY_ICON1);
	numberBackground.setPosition(-numberBackground.getWidth() / 2, -23.0F);
	this.panel.addChild(numberBackground);
	// Math.random() returns a value in [0, 1), so the amount ranges from 1000 to 1499; for
	// example, 0.37 gives (int)185.0 + 1000 = 1185.
	this.rewardAmount = (int)(Math.random() * 500.0D) + 1000;
	BitmapFont amountLabel = new BitmapFont(DailyImages.ENTRY_NUMBER, "" + this.rewardAmount, 10);
	// The label's x is the background's x plus one full label width, added as two halves, and its
	// y is 4 below the background.
	amountLabel.setPosition(numberBackground.getX() + amountLabel.getWidth() / 2 + amountLabel.getWidth() / 2, numberBackground.getY() + 4.0F);
	this.panel.addChild(amountLabel);
	TextBlock hint = new TextBlock("随机获得奖励，记得每天都来试试手气！", 20);
	hint.setTint(Color.rgb(0, 255, 252));
	hint.setPosition(-hint.getWidth() / 2, 22.0F);
	this.panel.addChild(hint);
	this.buttons = TouchManager.create();
	this.rewardButton = Button.createImage(PauseImages.BUTTON_BG);
	// The button's y is 30 below the hint plus half the button's own height.
	this.rewardButton.setPosition(0.0F, hint.getY() + 30.0F + rewardButton.getHeight() / 2);
	this.panel.addChild(rewardButton);
	this.buttons.addButton(rewardButton);
	this.rewardButton.setListener(this);
	Sprite buttonLabel = new Sprite(DailyImages.ENTRY_CHARACTERS_1);
	this.rewardButton.addChild(buttonLabel);
	// The panel pops in from 0.3 to full scale over 0.3.
	this.panel.setScale(0.3F);
	ScaleTween popIn = new ScaleTween(0.3F, 1.0F);
	this.panel.runAction(popIn);
  }

  @Override
  public final void onMessage(Message message)
  {
    // Only a press of the claim button counts; every other message is ignored.
    if (message.getPayload() == rewardButton)
    {
    	// The coins are saved immediately after the amount is added.
    	GameData.coins += rewardAmount;
    	GameData.saveSettings();
      // The listener receives null, so it must not read from the message.
      listener.onMessage(null);
    }
  }

  @Override
  public final void handleTouch(TouchEvent event)
  {
    if (buttons != null)
      buttons.dispatch(event);
  }
}
