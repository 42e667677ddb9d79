/*
 * End-of-stage summary layer. update() builds either a victory panel (star animations, kill and
 * time counters, and buttons tagged 1 and 2) or a defeat panel (buttons tagged 3 and 4, plus a
 * one-second reveal). It adds a spinning gift button when VipStore reports negative remaining VIP
 * time. update(float) drives the reveal, the stars and the counting labels, and handleTouch gives
 * open overlays priority over the main buttons. Button presses go to the listener set by
 * setListener, while the buy layer and the popup report back through ContinueListener and
 * ShopCloseListener.
 */
package telnotro.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import telnotro.config.Positions;
import telnotro.config.SummaryImages;
import telnotro.crossfire.GameData;
import telnotro.audio.SoundEffect;
import telnotro.graphics.BitmapFont;
import telnotro.graphics.Button;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.net.AnimationListener;
import telnotro.scene2.AnimatedSprite;
import telnotro.scene2.ColorBackground;
import telnotro.scene2.RepeatAction;
import telnotro.scene2.RotationTween;
import telnotro.scene2.Sprite;
import telnotro.storage.Settings;
import telnotro.storage.VipStore;

import java.util.ArrayList;

public final class SummaryScreen extends BaseLayer
  implements MessageListener, AnimationListener
{
  /**
   * A semi-transparent black fill drawn beneath everything else in draw.
   */
  ColorBackground mask;
  private BitmapFont killsLabel = null;
  private BitmapFont timeLabel = null;
  /**
   * Climbs from 0 to minutes in update(float), which drives the time label.
   */
  private float timeCounter = 0.0F;
  private int minutes;
  /**
   * Climbs from 0 to kills in update(float), which drives the kills label.
   */
  private float killsCounter = 0.0F;
  private int kills;
  /**
   * Position of the star animation now playing; onFinished advances it, and once it reaches stars
   * the victory buttons accept touches.
   */
  private int starIndex = 0;
  private int stars;
  TouchManager buttonGroup = null;
  private boolean isVictory;
  @SuppressWarnings("unused")
  private int stageId;
  BuyItemLayer buyLayer = null;
  BuyPopup popupLayer = null;
  Button giftButton = null;
  AnimatedSprite giftAnim = null;
  ArrayList starAnims = new ArrayList();
  /**
   * Reveal duration in seconds, set only for defeat; a value of 0 or below means no reveal is
   * running, and -1 marks it as done.
   */
  float delay = -1.0F;
  float elapsed = 0.0F;
  private MessageListener listener = null;
  float offsetY = 0.0F;

  public SummaryScreen(int minutes, int kills, int stars, boolean isVictory, int stageId)
  {
    this.minutes = minutes;
    this.kills = kills;
    this.stars = stars;
    this.isVictory = isVictory;
    this.stageId = stageId;
    update();
  }

  /**
   * Replaces any current buy layer. Its result goes to ContinueListener, which releases it and
   * sets it back to null.
   */
  void showBuyLayer()
  {
    this.buyLayer = new BuyItemLayer(new ContinueListener(this));
  }

  public final void setListener(MessageListener listener)
  {
    this.listener = listener;
  }

  /**
   * Called when a star clip ends: marks the clip ended and moves to the next star, so
   * update(float) starts playing it.
   */
  @Override
  public final void onFinished(telnotro.net.AnimatedSprite clip)
  {
    clip.ended = true;
    this.starIndex += 1;
  }

  @Override
  public final void update()
  {
    super.update();
    this.mask = new ColorBackground(Color.argb(128, 0, 0, 0));
    this.mask.setAlpha(0.5F);
    this.buttonGroup = TouchManager.create();
    Button button;
    if (this.isVictory)
    {
      new SoundEffect("music/summary_chuxian.ogg").play();
      Settings settings = Settings.getInstance();
      Sprite frame = new Sprite(SummaryImages.FRAME);
      frame.setPosition(settings.getCenterX(), settings.getCenterY());
      addChild(frame);
      Sprite icon = new Sprite(SummaryImages.ICON);
      // The icon sits 8.5 above the frame's top edge, found as the centre minus half the frame
      // height.
      icon.setPosition(settings.getCenterX(), settings.getCenterY() - frame.getHeight() * 0.5F - 8.5F);
      addChild(icon);
      int i = 0;
      // One clip per earned star; setSequence(i) picks the i-th sequence. None of them loop until
      // update(float) reaches them.
      while (i < this.stars)
      {
        AnimatedSprite star = AnimatedSprite.create(SummaryImages.STAR_AM, new String[] { SummaryImages.STAR });
        star.setSequence(i);
        star.setPosition(0.0F, -38.0F);
        frame.addChild(star);
        star.setListener(this);
        star.setLooping(false);
        this.starAnims.add(star);
        i += 1;
      }
      Sprite valueCaption = new Sprite(SummaryImages.TEXT_2);
      valueCaption.setPivot(1.0F, 0.5F);
      // Captions are right-aligned at x 400 (pivot 1.0) and numbers left-aligned at x 440 (pivot
      // 0.0), which leaves a 40-pixel gap between them.
      valueCaption.setPosition(400.0F, settings.getCenterY() - frame.getHeight() * 0.5F + 165.0F);
      addChild(valueCaption);
      this.killsLabel = new BitmapFont(SummaryImages.NUMBER_1, "" + this.kills, 11);
      this.killsLabel.setPivot(0.0F, 0.5F);
      this.killsLabel.setPosition(440.0F, valueCaption.getY());
      addChild(this.killsLabel);
      Sprite timeCaption = new Sprite(SummaryImages.TEXT_1);
      timeCaption.setPivot(1.0F, 0.5F);
      timeCaption.setPosition(400.0F, settings.getCenterY() - frame.getHeight() * 0.5F + 216.0F);
      addChild(timeCaption);
      // The label starts with the full value, such as "05:" for 5. The count-up then rewrites it
      // without padding, as "0:" through "5:".
      this.timeLabel = new BitmapFont(SummaryImages.NUMBER_1, String.format("%02d:", new Object[] { Integer.valueOf(this.minutes) }), 11);
      this.timeLabel.setPivot(0.0F, 0.5F);
      this.timeLabel.setPosition(440.0F, timeCaption.getY());
      addChild(this.timeLabel);
      button = Button.createImage(Positions.BTN_BLUE);
      // Buttons sit one button width left or right of centre, just below the frame: their y is the
      // centre plus half the frame height, plus half the button height, plus 3.
      button.setPosition(settings.getCenterX() - button.getWidth(), settings.getCenterY() + frame.getHeight() * 0.5F + button.getHeight() * 0.5F + 3.0F);
      button.setTag(1);
      button.setListener(this);
      button.addChild(new Sprite(SummaryImages.FAIL_BASE));
      addChild(button);
      this.buttonGroup.addButton(button);
      button = Button.createImage(Positions.BTN_YELLOW);
      button.setPosition(settings.getCenterX() + button.getWidth(), settings.getCenterY() + frame.getHeight() * 0.5F + button.getHeight() * 0.5F + 3.0F);
      button.setTag(2);
      button.setListener(this);
      button.addChild(new Sprite(SummaryImages.NEXT_BTN));
      addChild(button);
      this.buttonGroup.addButton(button);
    }
    else
    {
      Settings settings = Settings.getInstance();
      Sprite failFrame = new Sprite(SummaryImages.FAIL_FRAME);
      failFrame.setPosition(settings.getCenterX(), settings.getCenterY());
      addChild(failFrame);
      Sprite failText = new Sprite(SummaryImages.FAIL_TEXT);
      failText.setPosition(settings.getCenterX(), settings.getCenterY());
      addChild(failText);
      Sprite failIcon = new Sprite(SummaryImages.FAIL_ICON);
      failIcon.setPosition(settings.getCenterX(), settings.getCenterY() - failFrame.getHeight() * 0.5F - 8.5F);
      addChild(failIcon);
      button = Button.createImage(Positions.BTN_YELLOW);
      button.setPosition(settings.getCenterX() + button.getWidth(), settings.getCenterY() + failFrame.getHeight() * 0.5F + button.getHeight() * 0.5F + 3.0F);
      button.setTag(3);
      button.setListener(this);
      button.addChild(new Sprite(SummaryImages.RETRY_BTN));
      addChild(button);
      this.buttonGroup.addButton(button);
      button = Button.createImage(Positions.BTN_BLUE);
      button.setPosition(settings.getCenterX() - button.getWidth(), settings.getCenterY() + failFrame.getHeight() * 0.5F + button.getHeight() * 0.5F + 3.0F);
      button.setTag(4);
      button.setListener(this);
      button.addChild(new Sprite(SummaryImages.FAIL_BASE));
      addChild(button);
      this.buttonGroup.addButton(button);
      // Only the defeat panel gets the one-second reveal, and a purchase prompt may open when it
      // ends.
      this.delay = 1.0F;
    }
    // The gift button is offered only while the remaining VIP time is negative.
    if (VipStore.getInstance().getVipRemaining() < 0L)
    {
      this.giftButton = Button.create(150.0F, 90.0F);
      this.giftButton.setPosition(650.0F, 297.0F);
      this.giftButton.setListener(new GiftOpenListener(this));
      Sprite spinner = new Sprite("image/home_ui/jidi_libao_xuanzhuan.png");
      this.giftButton.addChild(spinner);
      RotationTween rotation = new RotationTween();
      RepeatAction spin = new RepeatAction(rotation);
      spinner.runAction(spin);
      this.giftAnim = AnimatedSprite.create("image/home_ui/jidi_libao.am", new String[] { "image/home_ui/jidi_libao.png" });
      this.giftAnim.getAnimation().play(0);
      this.giftButton.addChild(this.giftAnim);
      addChild(this.giftButton);
      this.buttonGroup.addButton(this.giftButton);
    }
  }

  @Override
  public final void update(float delta)
  {
    // This block runs only while a reveal is pending, which happens only on defeat.
    if (this.delay > 0.0F)
    {
      this.elapsed += delta;
      float reveal = 1.0F;
      // Once elapsed passes delay, the reveal is clamped to full and delay is set to -1, so this
      // block never runs again.
      if (this.elapsed > this.delay)
      {
        this.elapsed = this.delay;
        this.delay = -1.0F;
        // If slotValues[1] is positive and no VIP time remains (0 or less), the buy layer opens.
        // If VIP time remains, the popup opens only while shipUnlocked[9] is false.
        if (GameData.slotValues[1] > 0)
          if (VipStore.getInstance().getVipRemaining() <= 0L)
          {
            showBuyLayer();
          }
          else
          {
            if (!GameData.shipUnlocked[9])
              this.popupLayer = new BuyPopup(new ShopCloseListener(this));
          }
      }
      else
      {
        // For example, with delay 1.0 and elapsed 0.25, reveal is 0.25 and rows 180 to 300 are
        // shown.
        reveal = this.elapsed / this.delay;
      }
      // Reveal the layer from the vertical centre outwards
      root.setClipRect(new Rect(0, 240 - (int)(240.0F * reveal), 854, (int)(240.0F * reveal) + 240));
    }
    if (this.giftAnim != null)
      this.giftAnim.update(delta);
    // Only the current star is updated, so the stars play one after another as onFinished advances
    // starIndex.
    if (this.starIndex < this.starAnims.size())
    {
      ((AnimatedSprite)this.starAnims.get(this.starIndex)).setLooping(true);
      ((AnimatedSprite)this.starAnims.get(this.starIndex)).update(delta);
    }
    if (this.killsCounter < this.kills)
    {
      // Each frame adds kills times delta, so the count takes about one second whatever its size;
      // for example, 30 kills at delta 0.1 adds 3 per frame, clamped at 30.
      this.killsCounter += this.kills / 1.0F * delta;
      if (this.killsCounter >= this.kills)
        this.killsCounter = this.kills;
      if (this.killsLabel != null)
        this.killsLabel.setText(""+(int)this.killsCounter);
    }
    if (this.timeCounter < this.minutes)
    {
      // Same one-second count-up as the kills: 5 minutes at delta 0.5 adds 2.5 per frame, and the
      // label shows the truncated value.
      this.timeCounter += this.minutes / 1.0F * delta;
      if (this.timeCounter >= this.minutes)
        this.timeCounter = this.minutes;
      if (this.timeLabel != null)
        this.timeLabel.setText((int)this.timeCounter + ":");
    }
  }

  @Override
  public final void draw(Canvas canvas,Paint paint)
  {
    // Draw order: the mask, then this layer's tree, then the buy layer and the popup on top.
    this.mask.draw(canvas,paint);
    super.draw(canvas,paint);
    if (this.buyLayer != null)
      this.buyLayer.draw(canvas,paint);
    if (this.popupLayer != null)
      this.popupLayer.draw(canvas,paint);
  }

  @Override
  public final void handleTouch(TouchEvent event)
  {
    // An open buy layer takes every touch first, then an open popup; the main buttons get touches
    // only when neither is open.
    if (this.buyLayer != null)
      this.buyLayer.handleTouch(event);
    else if (this.popupLayer != null)
      this.popupLayer.handleTouch(event);
    else if ((this.buttonGroup != null) && ((!this.isVictory) || (this.starIndex >= this.stars)))
      this.buttonGroup.dispatch(event);
  }

  @Override
  public final void onMessage(Message message)
  {
    if (this.listener != null)
      this.listener.onMessage(message);
  }

  @Override
  public final void release()
  {
    super.release();
    // Unloads the victory sound effect even after a defeat, when update() never created it.
    SoundEffect.unload("music/summary_chuxian.ogg");
  }
}
