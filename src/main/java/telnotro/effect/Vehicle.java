/*
 * Runs one carrier vehicle. It drives down to stopY and lines its carried turrets up on alternate
 * sides. It then alternates between attack (state 2) and reload (state 1), releasing one turret
 * into GameStage.sprites every fifth tick. syncPosition loads art and stats from ActorData and
 * builds the carried Turrets from GameData.enemy0Configs. Once state 3 is set, by outside code or
 * by another Vehicle's blast, the vehicle may scatter Sparks and adds a BlastEffect. It then
 * damages overlapping Turrets, Vehicles, Boats and BossBase sprites through the hit box that each
 * advance recomputes, and finally fades out.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.config.ActorData;
import telnotro.crossfire.GameData;
import telnotro.graphics.Bounds;
import telnotro.graphics.Graphics;
import telnotro.effect.boss.BossBase;
import telnotro.resource.ResourceCache;
import telnotro.net.AnimationData;
import telnotro.net.Cell;
import telnotro.net.Sequence;
import telnotro.scene.GameStage;

import java.util.ArrayList;

public class Vehicle extends GrowingSprite {
    AnimationData bodyAnimation;
    Bitmap[] armImages;
    public byte state;
    /**
     * Ticks spent in state 1 before the next attack.
     */
    private int reloadFrames;
    public float fireChance;
    private float stopY;
    /**
     * Parallel arrays read by the same index i: a spawn type, a config index into
     * GameData.enemy0Configs, and how many turrets to build.
     */
    private int[] spawnTypes;
    private int[] spawnArm;
    private int[] spawnCounts;
    Bitmap hpBar;
    Bitmap hpBarDark;
    float hpBarX;
    float hpBarY;
    /**
     * Blast area, twice the size of the tight box, recomputed at the end of every advance.
     */
    public int hitX;
    public int hitY;
    public int hitWidth;
    public int hitHeight;
    /**
     * Counts ticks spent in states 1 and 2; deployNext releases a turret whenever the count is a
     * multiple of 5.
     */
    int releaseCounter;
    /**
     * Ticks spent holding the last destroyed frame before the fade starts.
     */
    int deathTicks;
    public int armorCount;
    public float spawnChance;
    public int minCount;
    public int maxCount;
    /**
     * Turrets not yet released, in the order they were built; releases take from the front.
     */
    ArrayList pendingCars = new ArrayList();
    private ActorData actorData;

    public Vehicle(ActorData data) {
        actorData = data;
        syncPosition();
    }

    // Releases one carried turret every 5 ticks.
    private void deployNext() {
        // releaseCounter is incremented before this runs, so the first turret goes out on the
        // fifth tick of states 1 and 2, the next on the tenth, and so on. With none left, nothing
        // happens.
        if (releaseCounter % 5 == 0 && !pendingCars.isEmpty()) {
            GameStage.sprites.add((GrowingSprite) pendingCars.get(0));
            pendingCars.remove(0);
        }
    }

    @Override
    public final void syncPosition() {
        bodyAnimation = (AnimationData)
                ResourceCache.getInstance().peek("image/game_object/car/"
                        + actorData.animName + ".am");
        armImages = new Bitmap[actorData.imageNames.length];
        for (int i = 0; i < armImages.length; i++) {
            armImages[i] = (Bitmap)
                    ResourceCache.getInstance().peek("image/game_object/car/"
                            + actorData.imageNames[i] + ".png");
        }
        hpBar = (Bitmap)
                ResourceCache.getInstance().peek("image/effect/enemyhp1.png");
        hpBarDark = (Bitmap)
                ResourceCache.getInstance().peek("image/effect/enemyhpdark1.png");
        priority = actorData.priority;
        health = actorData.score;
        maxHealth = health;
        kind = actorData.kind;
        damage = actorData.damage;
        reloadFrames = actorData.reloadFrames;
        stopY = actorData.stopY;
        speed = actorData.speed;
        spawnTypes = actorData.spawnTypes;
        spawnArm = actorData.spawnArm;
        spawnCounts = actorData.spawnCounts;
        anchor = actorData.anchor;
        fireChance = actorData.fireChance;
        armorCount = actorData.armorCount;
        spawnChance = actorData.spawnChance;
        minCount = actorData.minCount;
        maxCount = actorData.maxCount;
        // scale is derived from the starting targetY so the first frame matches the perspective at
        // that point.
        scale = GameStage.instance.perspectiveScale(targetY);
        // Only kind 1 vehicles, which launch Missile objects, load arm art into the inherited
        // animation and frames fields.
        if (kind == 1) {
            animation = (AnimationData)
                    ResourceCache.getInstance().peek("image/game_object/arm/"
                            + actorData.armAnimName + ".am");
            frames = new Bitmap[actorData.armImageNames.length];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = (Bitmap)
                        ResourceCache.getInstance().peek("image/game_object/arm/"
                                + actorData.armImageNames[i] + ".png");
            }
        }
        // Only spawn type 0 builds anything: spawnCounts[i] Turrets from config spawnArm[i], each
        // on layer 0 so Turret.fall moves it. Example: types {0}, arms {2} and counts {3} yield
        // three turrets from enemy0Configs[2].
        for (int i = 0; i < spawnTypes.length; i++) {
            switch (spawnTypes[i]) {
                case 0:
                    for (int j = 0; j < spawnCounts[i]; j++) {
                        Turret tower = new Turret(GameData.enemy0Configs[spawnArm[i]]);
                        tower.layer = 0;
                        pendingCars.add(tower);
                    }
                    break;
            }
        }
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        bodyAnimation.drawFrame(canvas, armImages, state, frame, x, y, scale, scale, 0.0f, false, alpha);
        // The hp bar is hidden once the vehicle is destroyed (state 3).
        if (state != 3) {
            Graphics.drawBitmap(canvas, hpBarDark, hpBarX, hpBarY, scale, scale, alpha);
            Graphics.drawSpriteFrame(canvas, hpBar, (hpBar.getWidth() * health) / maxHealth,
                    hpBar.getHeight(), hpBarX, hpBarY, scale, scale, alpha);
        }
    }

    @Override
    public final void advance() {
        super.advance();
        // The sequence length is read before frame advances and before any state change this tick.
        int cycleLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
        frame++;
        if (health <= 0) {
            flipped = true;
        }
        switch (state) {
            case 0:
                // Only layer 0 vehicles move; vehicles on other layers stay put in state 0.
                switch (layer) {
                    case 0:
                        targetY += speed;
                        scale = GameStage.instance.perspectiveScale(targetY);
                        visible = true;
                        break;
                }
                if (targetY >= stopY) {
                    targetY = stopY;
                    // Even-indexed turrets go to the right edge and odd-indexed ones to the left,
                    // offset from the centre by half of each width. Example: targetX 200, sizeW 80
                    // and a turret sizeW of 40 give 260 for even and 140 for odd. sizeW here is
                    // the vehicle's box from the previous tick.
                    for (int i = 0; i < pendingCars.size(); i++) {
                        Turret paired = (Turret) pendingCars.get(i);
                        if (i % 2 == 0) {
                            paired.targetX = (sizeW / 2) + targetX + (paired.sizeW / 2);
                        } else {
                            paired.targetX = (targetX - (sizeW / 2)) - (paired.sizeW / 2);
                        }
                        paired.targetY = targetY;
                    }
                    frame = 0;
                    // The vehicle starts with an attack rather than a reload.
                    state = 2;
                    break;
                }
                break;
            case 1:
                visible = false;
                releaseCounter++;
                deployNext();
                if (frame >= reloadFrames) {
                    frame = 0;
                    state = 2;
                }
                growthDone = true;
                break;
            case 2:
                visible = false;
                releaseCounter++;
                deployNext();
                if (frame == 1) {
                    switch (kind) {
                        // Attacks resolve only on frame 1 of each attack sequence: kind 0 rolls
                        // for a hit, and kind 1 launches a Missile from anchor.
                        case 0:
                            // Roll 1..10 against the hit chance scaled to tenths
                            if (!(fireChance <= 0.0f)
                                    && Graphics.randomInt(1, 10) <= (int) Math.ceil(fireChance * 10.0f)
                                    && !GameData.inTutorial) {
                                GameData.health -= damage;
                                BloodSplash blood = new BloodSplash();
                                GameStage.sparks.add(blood);
                                break;
                            }
                            break;
                        case 1:
                            Missile missile = new Missile(this, anchor);
                            GameStage.rings.add(missile);
                            break;
                    }
                }
                if (frame >= cycleLength) {
                    frame = 0;
                    state = 1;
                }
                growthDone = true;
                break;
            case 3:
                visible = false;
                // Destruction effects fire once, at frame 1: the spark roll uses startFrame 0,
                // then the blast is added.
                if (frame == 1) {
                    if (Graphics.chance(spawnChance)) {
                        int count = Graphics.randomInt(minCount, maxCount);
                        for (int i = 0; i < count; i++) {
                            float px = targetX + Graphics.randomFloat(-20.0f * scale, 20.0f * scale);
                            float py = targetY + Graphics.randomFloat(-20.0f * scale, 20.0f * scale);
                            Spark spark = new Spark(px, py, 0, 0);
                            GameStage.splashes.add(spark);
                        }
                    }
                    BlastEffect blast = new BlastEffect((byte) 1, targetX, targetY);
                    blast.scale = scale;
                    GameStage.shots.add(blast);
                    // The explosion damages every other sprite inside the blast area
                    for (int i = 0; i < GameStage.sprites.size(); i++) {
                        GrowingSprite other = (GrowingSprite) GameStage.sprites.get(i);
                        if (other != this) {
                            // Matching is by exact class, so subclasses of Turret, Vehicle or Boat
                            // are never hit, while any BossBase subclass is.
                            if (other.getClass() == Turret.class) {
                                Turret turret = (Turret) other;
                                // Turrets in states 7, 4 or 5 are skipped. Each hit costs half of
                                // this vehicle's maxHealth, so a vehicle with maxHealth 30 takes
                                // 15 from each turret.
                                if (Graphics.overlaps(hitX, hitY, hitWidth, hitHeight, turret.tileX, turret.tileY, turret.sizeW, turret.sizeH)
                                        && turret.state != 7 && turret.state != 4 && turret.state != 5) {
                                    turret.health -= maxHealth / 2;
                                    if (turret.health <= 0) {
                                        // A killed turret is thrown on an arc through state 5. It
                                        // starts from its current point with a travelDistance of
                                        // 50 to 100. It lands up to 200 px further away on the
                                        // side away from the vehicle, within 20 px of its current
                                        // y.
                                        turret.frame = 0;
                                        turret.startX = turret.targetX;
                                        turret.startY = turret.targetY;
                                        turret.travelDistance = Graphics.randomFloat(50.0f, 100.0f);
                                        if (turret.targetX <= targetX) {
                                            turret.landingX = Graphics.randomFloat(turret.targetX - 200.0f, turret.targetX);
                                        } else {
                                            turret.landingX = Graphics.randomFloat(turret.targetX, turret.targetX + 200.0f);
                                        }
                                        turret.landingY = Graphics.randomFloat(turret.targetY - 20.0f, turret.targetY + 20.0f);
                                        turret.state = 5;
                                    }
                                }
                            } else if (other.getClass() == Vehicle.class) {
                                Vehicle tank = (Vehicle) other;
                                if (Graphics.overlaps(hitX, hitY, hitWidth, hitHeight, tank.tileX, tank.tileY, tank.sizeW, tank.sizeH)
                                        && tank.state != 3) {
                                    // Other vehicles lose a fifth of maxHealth, for example 6 of
                                    // 30. When killed, they enter state 3 with frame 0, so they
                                    // set off their own blast on their next advance.
                                    tank.health -= maxHealth / 5;
                                    if (tank.health <= 0) {
                                        tank.frame = 0;
                                        tank.state = 3;
                                    }
                                }
                            } else if (other.getClass() == Boat.class) {
                                Boat boat = (Boat) other;
                                if (Graphics.overlaps(hitX, hitY, hitWidth, hitHeight, boat.tileX, boat.tileY, boat.sizeW, boat.sizeH)
                                        && boat.state != 3) {
                                    // Boats not already in state 3 lose half of maxHealth and
                                    // enter state 3 when killed.
                                    boat.health -= maxHealth / 2;
                                    if (boat.health <= 0) {
                                        boat.frame = 0;
                                        boat.state = 3;
                                    }
                                }
                            } else if (other instanceof BossBase) {
                                BossBase boss = (BossBase) other;
                                if (Graphics.overlaps(hitX, hitY, hitWidth, hitHeight, boss.tileX, boss.tileY, boss.sizeW, boss.sizeH)
                                        && boss.state != 5) {
                                    // Bosses not in state 5 lose half of maxHealth and are handed
                                    // to activate once their health runs out.
                                    boss.health -= maxHealth / 2;
                                    if (boss.health <= 0) {
                                        boss.activate();
                                    }
                                }
                            }
                        }
                    }
                }
                // The last frame is held. After 60 ticks, alpha falls by 0.05 per tick, so from
                // full alpha the vehicle is removed 20 ticks later.
                if (frame >= cycleLength) {
                    frame = cycleLength - 1;
                    deathTicks++;
                    if (deathTicks >= 60) {
                        alpha -= 0.05f;
                        if (alpha <= 0.0f) {
                            dead = true;
                        }
                    }
                }
                growthDone = false;
                break;
            default:
                break;
        }
        // The hitbox always comes from sequence 0. offset gives the tight tile box and bounds
        // gives the body box.
        Cell cell = ((Sequence) bodyAnimation.getSequences().elementAt(0)).getFrameAtTime(frame % ((Sequence) bodyAnimation.getSequences().elementAt(0)).getTotalTime()).getCell();
        Bounds tight = cell.offset;
        sizeW = (int) (tight.right * scale);
        sizeH = (int) (tight.bottom * scale);
        tileX = (int) ((tight.left * scale) + x);
        tileY = (int) ((tight.top * scale) + y);
        Bounds bb = cell.bounds;
        bodyWidth = (int) (bb.right * scale);
        bodyHeight = (int) (bb.bottom * scale);
        bodyX = (int) ((bb.left * scale) + x);
        bodyY = (int) ((bb.top * scale) + y);
        hpBarX = x - ((((float) hpBar.getWidth()) * scale) / 2.0f);
        // The hp bar sits 20 * scale above the tile box, twice the gap used by the plane and the
        // turret.
        hpBarY = ((float) tileY) - (20.0f * scale);
        // Blast box: twice the tight width and height, shifted left and up by one width and one
        // height, so it is centred on the box's top-left corner. Example: tileX 100 and sizeW 50
        // give hitX 50 and hitWidth 100, covering x from 50 to 150.
        hitX = (int) (tileX - ((((float) sizeW) * 2.0f) / 2.0f));
        hitY = (int) (tileY - ((((float) sizeH) * 2.0f) / 2.0f));
        hitWidth = (int) (((float) sizeW) * 2.0f);
        hitHeight = (int) (((float) sizeH) * 2.0f);
    }
}
