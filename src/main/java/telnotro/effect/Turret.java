/*
 * Runs one ground turret through the states held in state, each of which also picks the drawn
 * sequence. On its own, the turret falls into place (0) and plays an entry sequence (1). It then
 * alternates between an attack (3) and a fireDelay wait (2). advance never enters states 4 to 8
 * itself; they cover fading or arcing exits and a fade-in slide to stopY that ends in state 9,
 * which walks back to state 0. Vehicle carries turrets, positions them, and sets startX, startY,
 * landingX, landingY and travelDistance before switching a killed turret to state 5. advance ends
 * with updateHitbox, which keeps the tile box and hp bar position current for draw and for other
 * sprites.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.config.SpriteData;
import telnotro.crossfire.GameData;
import telnotro.graphics.Bounds;
import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.resource.ResourceCache;
import telnotro.net.AnimationData;
import telnotro.net.Cell;
import telnotro.net.Sequence;
import telnotro.scene.GameStage;

public class Turret extends GrowingSprite {
    public float landingY;
    public float travelDistance;
    public float stepSize;
    /**
     * Bounds of the random triggerY picked in syncPosition.
     */
    private float minTriggerY;
    private float maxTriggerY;
    public int speedMode;
    AnimationData bodyAnimation;
    Bitmap[] armImages;
    public byte state;
    public int fireDelay;
    /**
     * targetY at which the falling turret stops and starts its entry sequence.
     */
    public float triggerY;
    public float fireChance;
    public int fireMode;
    public float stopY;
    public float spawnChance;
    public int minBullets;
    public int maxBullets;
    public int frameLength;
    /**
     * When true, fireBullets always drops kind 1 sparks instead of rolling spawnChance;
     * syncPosition resets it to false.
     */
    public boolean burstMode;
    Bitmap enemyHpBar;
    Bitmap enemyHpBarDark;
    float hpBarX;
    float hpBarY;
    /**
     * Ticks spent holding the last frame in states 4 to 6 before the fade starts.
     */
    int idleTicks;
    /**
     * Step index of the 40-step arc in glide; stepSize is the scale added per step.
     */
    public float stepCount;
    public float startX;
    public float startY;
    public float landingX;
    SpriteData config;

    public Turret(SpriteData data) {
        config = data;
        syncPosition();
    }

    /**
     * Moves only layer 0 turrets: targetY grows by speed per tick, scale follows the perspective
     * at the new y, and visible is set true.
     */
    private void fall() {
        switch (layer) {
            case 0:
                targetY += speed;
                scale = GameStage.instance.perspectiveScale(targetY);
                visible = true;
                return;
            default:
                return;
        }
    }

    // Moves along a 40-step arc: up for the first 20 steps, then down.
    private void glide() {
        // On the first step, the scale change is spread over 40 steps. It aims at the horizon
        // ratio when landingY lies above spawnTopY, and at the perspective scale otherwise.
        if (stepCount == 0.0f) {
            stepSize = ((landingY < GameStage.instance.spawnTopY ?
                    GameStage.instance.horizonRatio(landingY) :
                    GameStage.instance.perspectiveScale(landingY))
                    - GameStage.instance.perspectiveScale(targetY)) / 40.0f;
        }
        if (stepCount >= 40.0f) {
            return;
        }
        // x moves in equal fortieths of the distance from startX to landingX each step.
        this.targetX = ((this.landingX - this.startX) / 40.0f) + targetX;
        if (stepCount <= 20.0f) {
            // arcHeight is travelDistance / 200, and the rise shrinks by one arcHeight each step.
            // Example: travelDistance 100 gives 0.5, so step 0 rises 10 px, step 10 rises 5 px and
            // step 20 rises 0.
            float arcHeight = ((float) ((((double) travelDistance) * 2.0d) / Math.pow(20.0d, 2.0d)));
            float arcDrop = arcHeight * 40.0f / 2.0f - arcHeight * stepCount;
            targetY -= arcDrop;
        } else {
            // The fall grows linearly with each step past 20 and is scaled by how far landingY
            // lies below the peak height startY - travelDistance; step 21 drops one slope unit and
            // step 39 drops nineteen.
            float descentSlope = ((float) ((((double) (this.landingY - (this.startY - travelDistance))) * 2.0d) / Math.pow(20.0d, 2.0d)));
            targetY = (descentSlope * (stepCount - 20.0f)) + targetY;
        }
        scale += stepSize;
        stepCount += 1.0f;
    }

    private void fireBullets() {
        // The count is random between minBullets and maxBullets, and each spark lands within 10 px
        // of the target point.
        int bulletCount = Graphics.randomInt(minBullets, maxBullets);
        // In burst mode, kind 1 sparks (worth 12 in Spark) always spawn; otherwise kind 0 sparks
        // (worth 10) spawn only if the spawnChance roll passes.
        if (burstMode) {
            for (int i = 0; i < bulletCount; i++) {
                float offsetX = Graphics.randomFloat(-10.0f, 10.0f);
                float offsetY = Graphics.randomFloat(-10.0f, 10.0f);
                Spark bullet = new Spark(targetX + offsetX, targetY + offsetY, 1, 0);
                GameStage.splashes.add(bullet);
            }
            return;
        }
        if (Graphics.chance(spawnChance)) {
            for (int i = 0; i < bulletCount; i++) {
                float offsetX = Graphics.randomFloat(-10.0f, 10.0f);
                float offsetY = Graphics.randomFloat(-10.0f, 10.0f);
                Spark bullet = new Spark(targetX + offsetX, targetY + offsetY, 0, 0);
                GameStage.splashes.add(bullet);
            }
        }
    }

    @Override
    public final void syncPosition() {
        super.syncPosition();
        bodyAnimation = (AnimationData) ResourceCache.getInstance().peek("image/game_object/arm/" + config.animName + ".am");
        armImages = new Bitmap[config.imageNames.length];
        for (int i = 0; i < armImages.length; i++) {
            armImages[i] = (Bitmap) ResourceCache.getInstance().peek("image/game_object/arm/" + config.imageNames[i] + ".png");
        }
        enemyHpBar = (Bitmap) ResourceCache.getInstance().peek("image/effect/enemyhp0.png");
        enemyHpBarDark = (Bitmap) ResourceCache.getInstance().peek("image/effect/enemyhpdark0.png");
        priority = config.priority;
        health = config.score;
        maxHealth = health;
        kind = config.kind;
        damage = config.damage;
        fireDelay = config.fireDelay;
        minTriggerY = config.minTriggerY;
        maxTriggerY = config.maxTriggerY;
        // The fall rate is scaled by GameState.defaultScale.
        speed = config.speedFactor * GameState.defaultScale;
        anchor = config.anchor;
        fireChance = config.fireChance;
        fireMode = config.fireMode;
        spawnChance = config.spawnChance;
        minBullets = config.minBullets;
        maxBullets = config.maxBullets;
        speedMode = config.speedMode;
        // Each turret gets its own trigger height between minTriggerY and maxTriggerY, so turrets
        // built from one config stop at different heights.
        triggerY = Graphics.randomFloat(minTriggerY, maxTriggerY);
        scale = GameStage.instance.perspectiveScale(targetY);
        // Only kind 1 turrets, which launch Missile objects, load bullet art into the inherited
        // animation and frames fields.
        if (kind == 1) {
            animation = (AnimationData) ResourceCache.getInstance().peek("image/game_object/bullet/" + config.bulletAnimName + ".am");
            frames = new Bitmap[config.bulletImageNames.length];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = (Bitmap) ResourceCache.getInstance().peek("image/game_object/bullet/" + config.bulletImageNames[i] + ".png");
            }
        }
        burstMode = false;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // State 9 draws its own sequence with the shorter drawFrame overload, then draws sequence
        // 0 on top of it.
        if (state == 9) {
            bodyAnimation.drawFrame(canvas, armImages, state, frame, x, y, scale, scale, 0.0f, alpha);
            bodyAnimation.drawFrame(canvas, armImages, 0, frame, x, y, scale, scale, 0.0f, false, alpha);
        } else {
            bodyAnimation.drawFrame(canvas, armImages, state, frame, x, y, scale, scale, 0.0f, false, alpha);
        }
        // The hp bar shows only in states 0, 1, 2, 3, 7 and 9; the exit states 4, 5, 6 and 8 hide
        // it.
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 9:
                Graphics.drawBitmap(canvas, enemyHpBarDark, hpBarX, hpBarY, scale, scale, alpha);
                Graphics.drawSpriteFrame(canvas, enemyHpBar,
                        (enemyHpBar.getWidth() * health) / maxHealth, enemyHpBar.getHeight(),
                        hpBarX, hpBarY, scale, scale, alpha);
                break;
        }
    }

    @Override
    public void advance() {
        super.advance();
        frame++;
        // Health at or below zero only sets flipped here; advance does not leave the attack cycle
        // on its own.
        if (health <= 0) {
            flipped = true;
        }
        switch (state) {
            case 0:
                frameLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
                fall();
                // Reaching triggerY ends the fall; states 1 to 3 never call fall, so the turret
                // stays put while it attacks.
                if (targetY >= triggerY) {
                    visible = false;
                    frame = 0;
                    state = 1;
                    break;
                }
                break;
            case 1:
                visible = false;
                frameLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
                // The entry sequence plays once, then the turret attacks at once in state 3
                // instead of first waiting fireDelay.
                if (frame >= frameLength) {
                    frame = 0;
                    state = 3;
                }
                growthDone = true;
                break;
            case 2:
                visible = false;
                frameLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
                // State 2 ignores its sequence length and waits fireDelay ticks, so fireDelay sets
                // the pause between attacks.
                if (frame >= fireDelay) {
                    frame = 0;
                    state = 3;
                }
                growthDone = true;
                break;
            case 3:
                visible = false;
                frameLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
                // Attacks resolve only on frame 1. Kind 0 rolls for a hit: fireChance 0.35 gives a
                // threshold of ceil(3.5) = 4 out of 10, and nothing hits during the tutorial. Kind
                // 1 adds a Missile from this turret's anchor to GameStage.rings.
                if (frame == 1) {
                    switch (kind) {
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
                // After the attack sequence, the turret goes back to waiting in state 2.
                if (frame >= frameLength) {
                    frame = 0;
                    state = 2;
                }
                growthDone = true;
                break;
            case 4:
                visible = false;
                frameLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
                if (frame == 1) {
                    fireBullets();
                }
                // The last frame is held. After 60 such ticks, alpha drops by 0.05 per tick, so
                // from full alpha the turret is removed 20 ticks later.
                if (frame >= frameLength) {
                    frame = frameLength - 1;
                    idleTicks++;
                    if (idleTicks >= 60) {
                        alpha -= 0.05f;
                        if (alpha <= 0.0f) {
                            dead = true;
                        }
                    }
                }
                growthDone = false;
                break;
            case 5:
                visible = false;
                frameLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
                if (frame == 1) {
                    fireBullets();
                }
                // Works like state 4, but the turret also follows the glide arc that Vehicle sets
                // up when its blast destroys it.
                glide();
                if (frame >= frameLength) {
                    frame = frameLength - 1;
                    idleTicks++;
                    if (idleTicks >= 60) {
                        alpha -= 0.05f;
                        if (alpha <= 0.0f) {
                            dead = true;
                        }
                    }
                }
                growthDone = false;
                break;
            case 6:
                visible = false;
                frameLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
                // This state glides without dropping sparks at first; its sparks come only when
                // the fade reaches zero, in the same tick the turret is marked dead.
                glide();
                if (frame >= frameLength) {
                    frame = frameLength - 1;
                    idleTicks++;
                    if (idleTicks >= 60) {
                        alpha -= 0.05f;
                        if (alpha <= 0.0f) {
                            fireBullets();
                            dead = true;
                        }
                    }
                }
                growthDone = false;
                break;
            case 7:
                visible = false;
                frameLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
                // Fades in by 0.025 per tick (40 ticks from zero) at the fixed scale of stopY.
                // Meanwhile it slides down 2 or 4 px per tick depending on speedMode; any other
                // speedMode value leaves it still.
                alpha += 0.025f;
                if (alpha >= 1.0f) {
                    alpha = 1.0f;
                }
                scale = GameStage.instance.perspectiveScale(stopY);
                if (speedMode == 0) {
                    targetY += 2.0f;
                } else if (speedMode == 1) {
                    targetY += 4.0f;
                }
                // Once clamped at stopY, the turret switches to state 9, and frame is reset so
                // that sequence starts from its beginning.
                if (targetY >= stopY) {
                    targetY = stopY;
                    frame = 0;
                    state = 9;
                }
                growthDone = true;
                break;
            case 8:
                visible = false;
                frameLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
                // Fades out twice as fast as state 7 fades in, keeps sliding down, and drops no
                // sparks.
                alpha -= 0.05f;
                if (speedMode == 0) {
                    targetY += 2.0f;
                } else if (speedMode == 1) {
                    targetY += 4.0f;
                }
                if (alpha <= 0.0f) {
                    dead = true;
                }
                growthDone = false;
                break;
            case 9:
                visible = false;
                frameLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
                // visible was cleared just above, but fall sets it back to true for layer 0, so a
                // layer 0 turret in state 9 stays visible while it moves.
                fall();
                if (frame >= frameLength) {
                    state = 0;
                }
                growthDone = true;
                break;
        }
        updateHitbox();
    }

    public void updateHitbox() {
        // Unlike the plane and vehicle boxes, this one follows the current state's sequence and
        // takes frame modulo that sequence's length. offset gives the tight tile box and bounds
        // gives the body box.
        Cell cell = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getFrameAtTime(frame % ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime()).getCell();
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
        hpBarX = x - ((((float) enemyHpBar.getWidth()) * scale) / 2.0f);
        // The hp bar is centred on x and sits 10 * scale above the tile box.
        hpBarY = ((float) tileY) - (10.0f * scale);
    }
}
