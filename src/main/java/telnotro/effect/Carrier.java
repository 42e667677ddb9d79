/*
 * Drives an enemy carrier that crosses the stage sideways, drops the turrets it carries once past
 * a limit, and crashes with an area blast. The constructor runs syncPosition, which copies the
 * ShapeData stats, loads the ship animation and health-bar bitmaps, and fills cargo with turrets
 * in state 7 whose stopY is the carrier's spawnY. advance runs state 0, which moves and unloads
 * through updateMovement and updateCargo, or state 1, which falls and explodes. It then rebuilds
 * the tile, body, screen, health-bar and hit rectangles from the cell of the current state's
 * sequence.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.config.ShapeData;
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

public class Carrier extends GrowingSprite
{
  //=============================================================================
  // Member Data
  //=============================================================================
  Bitmap[] bodyFrames;
  AnimationData bodyAnimation;
  public float shotDelay;
  /**
   * X position past which unloading starts. It is reached from above when not reversed and from
   * below when reversed.
   */
  private float xLimit;
  public int pointValue;
  public float speedX;
  /**
   * Depth used for the perspective scale, for the cargo turrets' stopY, and as the level at which
   * a falling carrier explodes.
   */
  public float spawnY;
  private int hp;
  public byte state;
  private byte mode;
  private int[] pathTypes;
  private int[] pathIds;
  private int[] passengerCounts;
  ArrayList cargo = new ArrayList();
  Bitmap hpBar;
  public float screenY;
  Bitmap hpBarDark;
  float hpBarX;
  float hpBarY;
  public float screenX;
  public int hitLeft;
  public int hitTop;
  public int hitWidth;
  public int hitHeight;
  /**
   * Mirrors the drawing and flips the direction of the xLimit and stage-edge tests; the sign of
   * speedX has to match for those tests to be reached.
   */
  public boolean reversed;
  ShapeData data;
  /**
   * Counts updateCargo calls; every 10th call releases one turret.
   */
  int pauseTicks;
  //=============================================================================
  // Construction / Destruction
  //=============================================================================
  public Carrier(ShapeData data)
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
    bodyAnimation = (AnimationData)ResourceCache.getInstance().peek("image/game_object/ship/" + data.name + ".am");
    bodyFrames = new Bitmap[data.frameNames.length];
    for (int i = 0; i < bodyFrames.length; i++)
      bodyFrames[i] = (Bitmap)ResourceCache.getInstance().peek("image/game_object/ship/"
          + data.frameNames[i] + ".png");
    hpBar = (Bitmap)ResourceCache.getInstance().peek("image/effect/enemyhp3.png");
    hpBarDark = (Bitmap)ResourceCache.getInstance().peek("image/effect/enemyhpdark3.png");
    priority = data.priority;
    health = data.points;
    maxHealth = health;
    mode = data.mode;
    damage = data.damage;
    hp = data.hp;
    xLimit = data.xLimit;
    speedX = data.speed;
    pathTypes = data.pathTypes;
    pathIds = data.pathIds;
    passengerCounts = data.passengerCounts;
    spawnY = data.spawnY;
    shotDelay = data.shotDelay;
    pointValue = data.pointValue;
    // Scale is taken from spawnY rather than targetY.
    scale = GameStage.instance.perspectiveScale(spawnY);
    alpha = 0.1f;
    visible = false;
    // Only path type 0 adds cargo: passengerCounts[i] turrets of config pathIds[i]. They start in
    // state 7, which the crash blast below skips.
    for (int i = 0; i < pathTypes.length; i++)
    {
      switch (pathTypes[i])
      {
      case 0:
        for (int j = 0; j < passengerCounts[i]; j++)
        {
          Turret turret = new Turret(GameData.enemy0Configs[pathIds[i]]);
          turret.stopY = spawnY;
          turret.state = 7;
          turret.layer = 0;
          cargo.add(turret);
        }
        break;
      }
    }
  }

  @Override
  public final void draw(Canvas canvas, Paint paint)
  {
    bodyAnimation.drawFrame(canvas, bodyFrames, state, frame, x, y, scale, scale, rotation,
        reversed, alpha);
    // The health bar is hidden while crashing. It is drawn at full alpha whatever the carrier's
    // own alpha is.
    if (state != 1)
    {
      Graphics.drawBitmap(canvas, hpBarDark, hpBarX, hpBarY, scale, scale, 1);
      Graphics.drawSpriteFrame(canvas, hpBar, hpBar.getWidth() * health / maxHealth,
          hpBar.getHeight(), hpBarX, hpBarY, scale, scale, 1);
    }
  }
  
  @Override
  public final void advance()
  {
    super.advance();
    frame++;
    switch (state)
    {
    case 0:
      // Movement runs first, so the xLimit test sees this tick's position.
      updateMovement();
      if (!reversed)
      {
        if (targetX <= xLimit)
          updateCargo();
      }
      else
      {
        if (targetX >= xLimit)
          updateCargo();
      }
      break;
    case 1:
      if (frame == 1)
        flipped = true;
      // While crashing, the carrier keeps its sideways motion and drops 2 units of targetY per
      // tick; starting 40 above spawnY, it lands after 20 ticks.
      updateMovement();
      targetY += 2;
      if (targetY >= spawnY)
      {
        // Landing spawns blast type 0 at the carrier's scale, applies area damage, and removes the
        // carrier in the same tick.
        BlastEffect b = new BlastEffect((byte)0, targetX, targetY);
        b.scale = scale;
        GameStage.shots.add(b);
        // Each other sprite whose tile box overlaps the doubled hit box loses half of this
        // carrier's maxHealth. Exact class checks pick Turret, Vehicle or Boat, while the BossBase
        // test also covers its subclasses.
        for (int i = 0; i < GameStage.sprites.size(); i++)
        {
          GrowingSprite gsObject = (GrowingSprite)GameStage.sprites.get(i);
          if (gsObject != this)
          {
            if (gsObject.getClass() == Turret.class)
            {
              Turret scObject = (Turret)gsObject;
              boolean hit = Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight, scObject.tileX,
                  scObject.tileY, scObject.sizeW, scObject.sizeH);
              if (hit && scObject.state != 7 && scObject.state != 4 && scObject.state != 5 )
              {
                scObject.health -= maxHealth / 2;
                if (scObject.health <= 0)
                {
                  // A knocked-out turret is thrown away from the carrier: a travel distance of 50
                  // to 100, a landing X up to 200 on its own side, and a landing Y within 20.
                  scObject.frame = 0;
                  scObject.startX = scObject.targetX;
                  scObject.startY = scObject.targetY;
                  scObject.travelDistance = Graphics.randomFloat(50, 100);
                  if (scObject.targetX <= targetX)
                    scObject.landingX = Graphics.randomFloat(scObject.targetX - 200,
                        scObject.targetX);
                  else
                    scObject.landingX = Graphics.randomFloat(scObject.targetX,
                        scObject.targetX + 200);
                  scObject.landingY = Graphics.randomFloat(scObject.targetY - 20,
                      scObject.targetY + 20);
                  scObject.state = 5;
                }
              }
            }
            else if (gsObject.getClass() == Vehicle.class)
            {
              Vehicle vObject = (Vehicle)gsObject;
              boolean hit = Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight, vObject.tileX,
                  vObject.tileY, vObject.sizeW, vObject.sizeH);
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
              boolean hit = Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight, bObject.tileX,
                  bObject.tileY, bObject.sizeW, bObject.sizeH);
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
              boolean hit = Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight, bObject.tileX,
                  bObject.tileY, bObject.sizeW, bObject.sizeH);
              if (hit && bObject.state != 5)
              {
                bObject.health -= maxHealth / 2;
                if (bObject.health <= 0)
                {
                  bObject.activate();
                }
              }
            }
          }
        }
        dead = true;
      }
      growthDone = false;
      break;
    }
    // Uses the current state's sequence, wrapped by its total time, so a sequence with zero total
    // time would make the modulo throw.
    Sequence sequence = (Sequence)bodyAnimation.getSequences().elementAt(state);
    Cell cell = sequence.getFrameAtTime(frame % sequence.getTotalTime()).getCell();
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
    // Camera-relative copy of the tile corner, kept public for other code.
    screenX = GameStage.instance.offsetFromCameraX(tileX);
    screenY = GameStage.instance.offsetFromCameraY(tileY);
    hpBarX = x - (hpBar.getWidth() * scale) / 2;
    // The health bar is centred on x and placed 20 scaled units above the tile top.
    hpBarY = tileY - 20 * scale;
    // The hit box is twice the tile size and starts one tile size before the corner: tileY 50 with
    // sizeH 30 gives top 20 and height 60.
    hitLeft = (int)(tileX - (sizeW * 2f) / 2);
    hitTop = (int)(tileY - (sizeH * 2f) / 2);
    hitWidth = (int)(2f * sizeW);
    hitHeight = (int)(2f * sizeH);
  }

  //=============================================================================
  // Implementation
  //=============================================================================
  private void updateMovement()
  {
    // Horizontal motion happens only on layer 2; other layers leave targetX where it is.
    switch (layer)
    {
    case 2:
      targetX += speedX;
      if (!reversed)
      {
        // Past the stage edge (-edgeX, or +edgeX when reversed), the carrier fades by 0.05 per
        // tick and is marked dead at zero.
        if (targetX <= -GameStage.instance.edgeX)
        {
          alpha -= 0.05f;
          if (alpha <= 0)
          {
            flipped = true;
            dead = true;
          }
        }
      }
      else
      {
        if (targetX >= GameStage.instance.edgeX)
        {
          alpha -= 0.05f;
          if (alpha <= 0)
            dead = true;
        }
      }
      break;
    }
  }
  private void updateCargo()
  {
    // Cargo is re-aimed on every call so the waiting turrets follow the carrier, within 5 units in
    // X and 10 below in Y.
    for (int i = 0; i < cargo.size(); i++)
    {
      Turret turret = (Turret)cargo.get(i);
      turret.targetX = targetX + Graphics.randomFloat(-5, 5);
      turret.targetY = targetY + 10;
    }
    pauseTicks++;
    // Releases one turret on every 10th call; once cargo is empty, the counter keeps running and
    // nothing more is released.
    if (pauseTicks % 10 == 0)
    {
      if (!cargo.isEmpty())
      {
        GrowingSprite gsObject = (GrowingSprite)cargo.get(0);
        GameStage.sprites.add(gsObject);
        cargo.remove(0);
      }
    }
  }
}
