/*
 * Drives an enemy boat that moves forward in depth, drops off the enemies it carries, turns back,
 * and explodes once pushed into its wreck state. The constructor runs syncPosition, which copies
 * the SkinData stats, loads the body animation and health-bar bitmaps, and builds the cargo list
 * of Turret and Vehicle objects. advance steps a small state machine held in state (0 moving, 1
 * unloading, 2 turning, 3 wrecked). It then recomputes the tile, body, health-bar and hit
 * rectangles from the current animation cell, for draw and for other sprites' blast checks. Cargo
 * stays off the stage until state 1 moves it one object at a time into GameStage.sprites.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.config.SkinData;
import telnotro.crossfire.GameData;
import telnotro.resource.ResourceCache;
import telnotro.net.AnimationData;
import telnotro.net.Cell;
import telnotro.net.Sequence;
import telnotro.graphics.Bounds;
import telnotro.graphics.Graphics;
import telnotro.effect.boss.BossBase;
import telnotro.scene.GameStage;

import java.util.ArrayList;

public class Boat extends GrowingSprite
{
  //=============================================================================
  // Member Data
  //=============================================================================
  Bitmap[] bodyFrames;
  AnimationData bodyAnimation;
  /**
   * Serves as both the animation sequence index for draw and the branch selector for advance.
   * Blasts from Boat and Carrier objects set it to 3, with frame 0, when health runs out.
   */
  public byte state;
  public int scoreValue;
  public float spawnChance;
  public int spawnMin;
  public int spawnMax;
  public float drift;
  private int[] pathTypes;
  private int[] pathIds;
  private int[] pathCounts;
  /**
   * Enemies built in syncPosition and held off stage. They are aimed beside the boat on arrival
   * and released front-first into GameStage.sprites during state 1.
   */
  ArrayList cargo = new ArrayList();
  /**
   * Compared with targetY, not x: it is the depth at which a forward-moving boat stops and starts
   * unloading.
   */
  private float maxX;
  Bitmap hpBar;
  /**
   * The hit rectangle fields are public so other sprites' blasts can read them; advance sets them
   * to a box twice the tile size.
   */
  public int hitTop;
  Bitmap hpBarDark;
  float hpBarX;
  float hpBarY;
  public int hitLeft;
  private int delay;
  public int hitWidth;
  public int hitHeight;
  int attackTicks;
  boolean retreating;
  /**
   * Counts ticks spent holding the last unload frame; every 30th tick releases one cargo object.
   */
  int releaseCounter;
  private SkinData data;
  //=============================================================================
  // Construction / Destruction
  //=============================================================================
  public Boat(SkinData data)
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
    // Loads the body animation and one bitmap per skin frame name, so bodyFrames has as many
    // entries as data.frameNames.
    bodyAnimation = (AnimationData)ResourceCache.getInstance().peek("image/game_object/boat/" + data.name + ".am");
    bodyFrames = new Bitmap[data.frameNames.length];
    for (int i = 0; i < bodyFrames.length; i++)
      bodyFrames[i] = (Bitmap)ResourceCache.getInstance().peek("image/game_object/boat/" + data.frameNames[i] + ".png");
    hpBar = (Bitmap)ResourceCache.getInstance().peek("image/effect/enemyhp1.png");
    hpBarDark = (Bitmap)ResourceCache.getInstance().peek("image/effect/enemyhpdark1.png");
    priority = data.priority;
    health = data.points;
    maxHealth = health;
    kind = data.kind;
    damage = data.damage;
    delay = data.delay;
    maxX = data.maxX;
    speed = data.speed;
    pathTypes = data.pathTypes;
    pathIds = data.pathIds;
    pathCounts = data.pathCounts;
    drift = data.drift;
    scoreValue = data.scoreValue;
    spawnChance = data.spawnChance;
    spawnMin = data.spawnMin;
    spawnMax = data.spawnMax;
    // Scale follows depth: it is taken from targetY here and refreshed every tick while the boat
    // moves on layer 0.
    scale = GameStage.instance.depthScale(targetY);
    visible = false;
    // Each entry i adds pathCounts[i] copies of config pathIds[i], from the table chosen by
    // pathTypes[i]: 0 gives Turret and 2 gives Vehicle, while other types add nothing. For
    // example, types {0,2}, ids {1,0} and counts {2,1} give two turrets of config 1, then one
    // vehicle. cargo is not cleared first, so each call appends another set.
    for (int i = 0; i < pathTypes.length; i++)
    {
      switch (pathTypes[i])
      {
      case 0:
        for (int j = 0; j < pathCounts[i]; j++)
        {
          Turret turret = new Turret(GameData.enemy0Configs[pathIds[i]]);
          turret.layer = 0;
          cargo.add(turret);
        }
        break;
      case 2:
        for (int j = 0; j < pathCounts[i]; j++)
        {
          Vehicle vehicle = new Vehicle(GameData.enemy3Configs[pathIds[i]]);
          vehicle.layer = 0;
          cargo.add(vehicle);
        }
        break;
      }
    }
  }
  @Override
  public final void draw(Canvas canvas, Paint paint)
  {
    bodyAnimation.drawFrame(canvas, bodyFrames, state, frame, x, y, scale, scale, 0, false, alpha);
    // The health bar is hidden once the boat is wrecked.
    if (state != 3)
    {
      Graphics.drawBitmap(canvas, hpBarDark, hpBarX, hpBarY, scale, scale, alpha);
      // The bright bar is cropped to health/maxHealth of its width over the full dark bar: 30 of
      // 60 health on a 50-pixel bar draws 25 pixels.
      Graphics.drawSpriteFrame(canvas, hpBar, hpBar.getWidth() * health / maxHealth, hpBar.getHeight(), hpBarX, hpBarY, scale, scale, alpha);
    }
  }
  @Override
  public final void advance()
  {
    super.advance();
    // Length of the current state's sequence; states 1 to 3 wait for frame to reach it.
    int numFrames = ((Sequence)bodyAnimation.getSequences().elementAt(state)).getTotalTime();
    frame++;
    switch (state)
    {
    case 0:
      // Forward motion happens only on layer 0, where speed shifts targetY and scale is refreshed
      // to match the new depth.
      switch (layer)
      {
      case 0:
        targetY += speed;
        scale = GameStage.instance.depthScale(targetY);
      }
      if (retreating)
      {
        // Once a retreating boat passes targetY -100, it fades by 0.05 per tick (20 ticks from
        // full alpha) and is marked dead at zero.
        if (targetY <= -100)
        {
          alpha -= 0.05f;
          if (alpha <= 0)
          {
            flipped = true;
            dead = true;
          }
        }
        growthDone = true;
      }
      else
      {
        // On arrival the boat clamps to the stop depth and scatters cargo targets within 10 of
        // targetX and 20 below targetY. It then restarts the animation in state 1.
        if (targetY >= maxX)
        {
          targetY = maxX;
          for (int i = 0; i < cargo.size(); i++)
          {
            GrowingSprite gsObject = (GrowingSprite)cargo.get(i);
            gsObject.targetX = targetX + Graphics.randomFloat(-10, 10);
            gsObject.targetY = targetY + 20;
          }
          frame = 0;
          state = 1;
        }
      }
      break;
    case 1:
      // After the unload animation ends, its last frame is held. With three cargo objects,
      // releases fall on held ticks 30, 60 and 90, and the empty check at tick 120 moves the boat
      // to state 2.
      if (frame >= numFrames)
      {
        frame = numFrames - 1;
        releaseCounter++;
        if (releaseCounter % 30 == 0)
        {
          if (cargo.isEmpty())
          {
            frame = 0;
            state = 2;
          }
          else
          {
            GrowingSprite gsObject = (GrowingSprite)cargo.get(0);
            GameStage.sprites.add(gsObject);
            cargo.remove(0);
          }
        }
      }
      growthDone = true;
      break;
    case 2:
      if (frame >= numFrames)
      {
        frame = 0;
        // Negating speed makes state 0 carry the boat back toward negative targetY, and retreating
        // routes state 0 into its fade-out branch instead of the arrival check.
        speed = -speed;
        retreating = true;
        state = 0;
      }
      growthDone = true;
      break;
    case 3:
      // Because frame is incremented before the switch, a boat entering state 3 with frame 0 runs
      // this block on its first wreck tick.
      if (frame == 1)
      {
        flipped = true;
        if (Graphics.chance(spawnChance))
        {
          // With probability spawnChance, it scatters a count from Graphics.randomInt(spawnMin,
          // spawnMax) of sparks within 20*scale of the wreck.
          int numDrops = Graphics.randomInt(spawnMin, spawnMax);
          for (int i = 0; i < numDrops; i++)
          {
            float x = targetX + Graphics.randomFloat(-20 * scale, 20 * scale);
            float y = targetY + Graphics.randomFloat(-20 * scale, 20 * scale);
            Spark spark = new Spark(x, y, 0, 33);
            GameStage.splashes.add(spark);
          }
        }
        BlastEffect b = new BlastEffect((byte)1, targetX, targetY);
        b.scale = scale;
        GameStage.shots.add(b);
        // Area damage: each other sprite whose tile box overlaps this boat's doubled hit box loses
        // half of this boat's maxHealth, for example 50 when maxHealth is 100. Classes are matched
        // exactly, and each branch skips targets already in that class's knocked-out states.
        for (int i = 0; i < GameStage.sprites.size(); i++)
        {
          GrowingSprite gsObject = (GrowingSprite)GameStage.sprites.get(i);
          if (gsObject != this)
          {
            if (gsObject.getClass() == Turret.class)
            {
              Turret scObject = (Turret)gsObject;
              boolean hit = Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight, scObject.tileX, scObject.tileY, scObject.sizeW, scObject.sizeH);
              if (hit && scObject.state != 7 && scObject.state != 4 && scObject.state != 5)
              {
                scObject.health -= maxHealth / 2;
                if (scObject.health <= 0)
                {
                  // A knocked-out turret is thrown away from the blast. It keeps its start point
                  // and gets a travel distance of 50 to 100 and a landing X up to 200 on its own
                  // side. For example, a turret at x 300 hit by a boat at 350 lands between 100
                  // and 300.
                  scObject.frame = 0;
                  scObject.startX = scObject.targetX;
                  scObject.startY = scObject.targetY;
                  scObject.travelDistance = Graphics.randomFloat(50, 100);
                  if (scObject.targetX <= targetX)
                    scObject.landingX = Graphics.randomFloat(scObject.targetX - 200, scObject.targetX);
                  else
                    scObject.landingX = Graphics.randomFloat(scObject.targetX, scObject.targetX + 200);
                  scObject.landingY = Graphics.randomFloat(scObject.targetY - 20, scObject.targetY + 20);
                  scObject.state = 5;
                }
              }
            }
            else if (gsObject.getClass() == Vehicle.class)
            {
              Vehicle vObject = (Vehicle)gsObject;
              boolean hit = Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight, vObject.tileX, vObject.tileY, vObject.sizeW, vObject.sizeH);
              if (hit && vObject.state != 3)
              {
                vObject.health -= maxHealth / 2;
                if (vObject.health <= 0)
                {
                  vObject.frame = 0;
                  vObject.state = 3;
                }
              }
            }
            else if (gsObject.getClass() == Boat.class)
            {
              Boat bObject = (Boat)gsObject;
              boolean hit = Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight, bObject.tileX, bObject.tileY, bObject.sizeW, bObject.sizeH);
              if (hit && bObject.state != 3)
              {
                bObject.health -= maxHealth / 2;
                if (bObject.health <= 0)
                {
                  bObject.frame = 0;
                  bObject.state = 3;
                }
              }
            }
            else if (gsObject instanceof BossBase)
            {
              BossBase bObject = (BossBase)gsObject;
              boolean hit = Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight, bObject.tileX, bObject.tileY, bObject.sizeW, bObject.sizeH);
              if (hit && bObject.state != 5)
              {
                bObject.health -= maxHealth / 2;
                if (bObject.health <= 0)
                  bObject.activate();
              }
            }
          }
        }
      }
      // After the wreck animation ends, the last frame is held for 60 ticks, then the boat fades
      // by 0.05 per tick until it is dead.
      if (frame >= numFrames)
      {
        frame = numFrames - 1;
        attackTicks++;
        if (attackTicks >= 60)
        {
          alpha -= 0.05f;
          if (alpha <= 0)
            dead = true;
        }
      }
      growthDone = false;
      break;
    }
    // Geometry always comes from sequence 0 whatever the state, with frame wrapped into that
    // sequence's length.
    Sequence sequence = (Sequence)bodyAnimation.getSequences().elementAt(0);
    Cell cell = sequence.getFrameAtTime(frame % sequence.getTotalTime()).getCell();
    // The offset box gives the tile rectangle that other sprites test against; the bounds box
    // gives the body rectangle.
    Bounds bounds = cell.offset;
    sizeW = (int)(bounds.right * scale);
    sizeH = (int)(bounds.bottom * scale);
    tileX = (int)(x + bounds.left * scale);
    tileY = (int)(y + bounds.top * scale);
    bounds = cell.bounds;
    bodyWidth = (int)(bounds.right * scale);
    bodyHeight = (int)(bounds.bottom * scale);
    bodyX = (int)(x + bounds.left * scale);
    bodyY = (int)(y + bounds.top * scale);
    // The health bar is centred on x and placed 10 scaled units above the tile top.
    hpBarX = x - (hpBar.getWidth() * scale) / 2;
    hpBarY = tileY - 10 * scale;
    // The hit box is twice the tile size and starts one tile width before tileX: tileX 100 with
    // sizeW 40 gives left 60 and width 80.
    hitLeft = (int)(tileX - (sizeW * 2f) / 2);
    hitTop = (int)(tileY - (sizeH * 2f) / 2);
    hitWidth = (int)(sizeW * 2f);
    hitHeight = (int)(sizeH * 2f);
  }
}
