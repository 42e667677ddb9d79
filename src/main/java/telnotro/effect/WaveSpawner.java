/*
 * Runs a spawn gate that opens with two layered animations and releases scheduled enemy waves.
 * syncPosition loads both parts and starts the primary part in mode 0 or the secondary part in
 * mode 1; the spawner also listens for their finished callbacks. In advance, primary frames 1, 11
 * and 16 play a sound, and frame 26 starts a shake and the secondary opening sequence. onFinished
 * chains secondary sequence 0 into a looping sequence 1, during which advance emits one schedule
 * entry per interval. Forty ticks after the last entry it plays sequence 2, whose end marks the
 * spawner dead.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.config.FrameRecord;
import telnotro.config.ObjectData;
import telnotro.config.SpriteData;
import telnotro.crossfire.GameData;
import telnotro.resource.ResourceCache;
import telnotro.net.AnimatedSprite;
import telnotro.net.AnimationData;
import telnotro.net.AnimationListener;
import telnotro.scene.GameStage;
import telnotro.graphics.Graphics;

public final class WaveSpawner extends AnchoredSprite implements AnimationListener
{
  //=============================================================================
  // Member Data
  //=============================================================================
  AnimatedSprite primaryPart;
  AnimatedSprite secondaryPart;
  public Bitmap[] primaryFrames;
  public Bitmap[] secondFrames;
  public AnimationData primaryAnimation;
  public AnimationData secondAnimation;
  public int waveIndex;
  public int mode;
  public byte state;
  public ObjectData data;
  private int itemId;
  private int[] waveIds;
  private int[] waveTypes;
  private int[] waveCounts;
  /**
   * Ticks since the final wave went out; at 40 the closing sequence starts.
   */
  int timer;
  private int interval;
  /**
   * One entry per wave: xs holds enemy types, ys the counts and zs the config ids, all indexed
   * together.
   */
  private FrameRecord[] schedule;
  //=============================================================================
  // Construction / Destruction
  //=============================================================================
  public WaveSpawner(ObjectData data)
  {
    this.data = data;
    syncPosition();
  }
  //=============================================================================
  // Public Methods
  //=============================================================================
  @Override
  public final void syncPosition()
  {
    itemId = data.id;
    primaryAnimation = (AnimationData)ResourceCache.getInstance().peek("image/game_object/item/" + data.name + ".am");
    primaryFrames = new Bitmap[data.tags.length];
    for (int i = 0; i < primaryFrames.length; i++)
      primaryFrames[i] = (Bitmap)ResourceCache.getInstance().peek("image/game_object/item/" + data.tags[i] + ".png");
    secondAnimation = (AnimationData)ResourceCache.getInstance().peek("image/game_object/item/" + data.title + ".am");
    secondFrames = new Bitmap[data.labels.length];
    for (int i = 0; i < secondFrames.length; i++)
      secondFrames[i] = (Bitmap)ResourceCache.getInstance().peek("image/game_object/item/" + data.labels[i] + ".png");
    mode = data.height;
    schedule = data.frames;
    primaryPart = new AnimatedSprite(primaryAnimation, primaryFrames);
    primaryPart.setPosition(x, y);
    primaryPart.setListener(this);
    secondaryPart = new AnimatedSprite(secondAnimation, secondFrames);
    secondaryPart.setPosition(x, y);
    secondaryPart.setListener(this);
    // Any other mode starts neither part here.
    if (mode == 0)
    {
      primaryPart.play(0);
    }
    else if (mode == 1)
    {
      secondaryPart.play(0);
    }
    interval = data.width;
    waveIndex = 0;
    scale = GameStage.instance.perspectiveScale(targetY);
    state = 0;
  }
  @Override
  public final void draw(Canvas canvas, Paint paint)
  {
    // The secondary part is drawn first so the primary part lies on top.
    secondaryPart.draw(canvas, x, y, scale);
    primaryPart.draw(canvas, x, y, scale);
  }
  @Override
  public final void onFinished(AnimatedSprite sprite)
  {
    // When the primary part finishes, it is stopped and the shake started at its frame 26 ends.
    if (sprite == primaryPart)
    {
      primaryPart.stop();
      GameStage.instance.stopShake();
    }
    if (sprite == secondaryPart)
    {
      // Sequence 0 opens into sequence 1, and sequence 1 restarts itself so it loops while waves
      // are emitted; only sequence 2 ends the spawner.
      if (secondaryPart.sequenceIndex == 0)
      {
        secondaryPart.play(1);
      }
      else if (secondaryPart.sequenceIndex == 1)
      {
        secondaryPart.play(1);
      }
      else if (secondaryPart.sequenceIndex == 2)
      {
        secondaryPart.stop();
        dead = true;
      }
    }
  }
  @Override
  public final void advance()
  {
    super.advance();
    scale = GameStage.instance.perspectiveScale(targetY);
    primaryPart.setPosition(x, y);
    primaryPart.advance();
    // These checks run every tick, so a sound plays on each tick the part is on one of these
    // frames.
    if (primaryPart.frameIndex == 1 || primaryPart.frameIndex == 11 || primaryPart.frameIndex == 16)
    {
      GameStage.instance.shandianSound.play();
    }
    else if (primaryPart.frameIndex == 26)
    {
      GameStage.instance.startShake(false);
      secondaryPart.play(0);
    }
    secondaryPart.setPosition(x, y);
    secondaryPart.advance();
    // The sound is tied to one point of the opening: sequence 0, frame 0, frameTicks 2.
    if (secondaryPart.sequenceIndex == 0 && secondaryPart.frameTicks == 2 && secondaryPart.frameIndex == 0)
    {
      GameStage.instance.chuansongSound.play();
    }
    if (secondaryPart.sequenceIndex == 1)
    {
      frame++;
      // Waves go out when frame % interval equals 1: with interval 60, that is frames 1, 61, 121
      // and so on. The test can only match when interval is at least 2, and zero would throw.
      if (waveIndex < schedule.length && frame % interval == 1)
      {
        waveTypes = schedule[waveIndex].xs;
        waveCounts = schedule[waveIndex].ys;
        waveIds = schedule[waveIndex].zs;
        for (int i = 0; i < waveTypes.length; i++)
        {
          switch (waveTypes[i])
          {
          case 0:
            for (int j = 0; j < waveCounts[i]; j++)
            {
              SpriteData config = GameData.enemy0Configs[waveIds[i]];
              Turret enemy;
              // Type 0 configs with type 1 become HoverEnemy and the rest become Turret; both are
              // placed exactly on the spawner.
              if (config.type == 1)
                enemy = new HoverEnemy(config);
              else
                enemy = new Turret(config);
              enemy.targetX = targetX;
              enemy.targetY = targetY;
              enemy.layer = 0;
              GameStage.sprites.add(enemy);
            }
            break;
          case 1:
            for (int j = 0; j < waveCounts[i]; j++)
            {
              Boat boat = new Boat(GameData.enemy1Configs[waveIds[i]]);
              boat.layer = 0;
              // Boats, aircraft and vehicles are scattered up to 40 units either side in X.
              boat.targetX = targetX + Graphics.randomFloat(-40, 40);
              boat.targetY = targetY;
              GameStage.sprites.add(boat);
            }
            break;
          case 2:
            for (int j = 0; j < waveCounts[i]; j++)
            {
              Aircraft ac = new Aircraft(GameData.enemy2Configs[waveIds[i]]);
              // Aircraft are the only spawns placed on layer 1.
              ac.layer = 1;
              ac.targetX = targetX + Graphics.randomFloat(-40, 40);
              ac.targetY = targetY;
              GameStage.sprites.add(ac);
            }
            break;
          case 3:
            for (int j = 0; j < waveCounts[i]; j++)
            {
              Vehicle vehicle = new Vehicle(GameData.enemy3Configs[waveIds[i]]);
              vehicle.layer = 0;
              vehicle.targetX = targetX + Graphics.randomFloat(-40, 40);
              vehicle.targetY = targetY;
              GameStage.sprites.add(vehicle);
            }
            break;
          }
        }
        waveIndex++;
      }
      // Because play(2) leaves sequence 1, this block stops after triggering the close, and
      // onFinished handles the end of sequence 2.
      if (waveIndex >= schedule.length)
      {
        timer++;
        if (timer >= 40)
        {
          frame = 0;
          secondaryPart.play(2);
        }
      }
    }
  }
}
