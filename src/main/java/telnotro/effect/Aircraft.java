/*
 * Drives one plane enemy through a small state machine each tick. It moves toward smaller targetY
 * until it passes descentY. It then keeps replaying an attack sequence that may cost the player
 * health. When state is set to 2, it may scatter Spark pickups, leaves a BlastEffect and marks
 * itself dead. The constructor stores the MarkerData, and syncPosition loads the animation,
 * bitmaps and stats from it. advance must run before draw so that the hitbox and hp bar position
 * are current. While the plane's anchor point is outside the view, advance keeps a TargetFollower
 * pointer in escorts and drops it once the plane is visible again.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.config.MarkerData;
import telnotro.crossfire.GameData;
import telnotro.graphics.Bounds;
import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.resource.ResourceCache;
import telnotro.net.AnimationData;
import telnotro.net.Cell;
import telnotro.net.Sequence;
import telnotro.scene.GameStage;

import java.util.ArrayList;

public class Aircraft extends GrowingSprite {
    AnimationData bodyAnimation;
    Bitmap[] armImages;
    /**
     * Selects the bodyAnimation sequence: 0 moving, 1 attacking, 2 destroyed. advance itself only
     * ever switches between 0 and 1.
     */
    public byte state;
    private float descentY;
    private int arrowIndex;
    /**
     * Hit probability per attack; advance turns it into a threshold on a roll of 1 to 10.
     */
    public float fireChance;
    AnimationData arrowAnimation;
    Bitmap[] arrowImages;
    public int burstCount;
    public float dropChance;
    Bitmap hpBar;
    Bitmap hpBarDark;
    float hpBarX;
    float hpBarY;
    public int minCount;
    public int maxCount;
    ArrayList pendingList = new ArrayList();
    /**
     * Off-screen pointers that follow this plane; a new one is made only when the list is empty,
     * so it holds at most one.
     */
    public ArrayList escorts = new ArrayList();
    MarkerData config;

    public Aircraft(MarkerData data) {
        config = data;
        syncPosition();
    }

    /**
     * Moves the plane only when it is on layer 1: targetY falls by speed each tick and scale
     * follows the horizon fade. Once targetY is at or below descentY, speed grows by 0.1 per tick,
     * so a speed of 2 becomes 2.1, then 2.2, and so on.
     */
    private void applyDescent() {
        switch (layer) {
            case 1:
                targetY -= speed;
                scale = GameStage.instance.horizonFade(targetY);
                if (targetY <= descentY) {
                    speed += 0.1f;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Tests only the anchor point (x, y) as a zero-size box against the view, so part of the
     * sprite may still be on screen when this returns false.
     */
    private boolean isVisible() {
        return Graphics.overlaps(x, y, 0.0f, 0.0f, GameState.viewWidth, GameState.viewHeight);
    }

    @Override
    public final void syncPosition() {
        bodyAnimation = (AnimationData) ResourceCache.getInstance().peek("image/game_object/plane/" + config.animName + ".am");
        armImages = new Bitmap[config.imageNames.length];
        for (int i = 0; i < armImages.length; i++) {
            armImages[i] = (Bitmap) ResourceCache.getInstance().peek("image/game_object/plane/" + config.imageNames[i] + ".png");
        }
        arrowAnimation = (AnimationData) ResourceCache.getInstance().peek("image/ui/arrowing.am");
        arrowImages = new Bitmap[1];
        arrowImages[0] = (Bitmap) ResourceCache.getInstance().peek("image/ui/arrowimg.png");
        hpBar = (Bitmap) ResourceCache.getInstance().peek("image/effect/enemyhp2.png");
        hpBarDark = (Bitmap) ResourceCache.getInstance().peek("image/effect/enemyhpdark2.png");
        priority = config.priority;
        // health and maxHealth both start from config.score, so the hp bar begins full.
        health = config.score;
        maxHealth = health;
        kind = config.kind;
        damage = config.damage;
        arrowIndex = config.arrowIndex;
        descentY = config.descentY;
        speed = config.speed;
        fireChance = config.fireChance;
        burstCount = config.burstCount;
        dropChance = config.dropChance;
        maxCount = config.maxCount;
        minCount = config.minCount;
        // scale is derived from the current targetY so the first drawn frame matches the plane's
        // position.
        scale = GameStage.instance.horizonFade(targetY);
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // state doubles as the sequence index into bodyAnimation.
        bodyAnimation.drawFrame(canvas, armImages, state, frame, x, y, scale, scale, 0.0f, false, alpha);
        if (state != 2) {
            Graphics.drawBitmap(canvas, hpBarDark, hpBarX, hpBarY, scale, scale, alpha);
            // The bright bar is cropped to health / maxHealth of its width, for example 60 px * 25
            // / 100 = 15 px.
            Graphics.drawSpriteFrame(canvas, hpBar, (hpBar.getWidth() * health) / maxHealth, hpBar.getHeight(), hpBarX, hpBarY, scale, scale, alpha);
        }
    }

    @Override
    public final void advance() {
        super.advance();
        frame++;
        // Length of the current state's sequence, read after frame is advanced; it ends both the
        // attack and the destruction states.
        int cycleLength = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
        switch (state) {
            case 0:
                applyDescent();
                // Nothing here raises targetY, so once the plane is past descentY, state 0 hands
                // back to state 1 on the very next tick and the attack sequence keeps repeating.
                if (targetY <= descentY) {
                    frame = 0;
                    state = 1;
                    break;
                }
                break;
            case 1:
                applyDescent();
                // The attack is resolved only on the first frame of each cycle. Example:
                // fireChance 0.35 gives ceil(3.5) = 4, so a roll of 4 or lower hits. A chance of 0
                // never hits, and nothing hits during the tutorial.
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
                                GameStage.instance.startShake(true);
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (frame >= cycleLength) {
                    frame = 0;
                    state = 0;
                }
                growthDone = true;
                break;
            case 2:
                // Destruction effects run once, at frame 1. With probability dropChance, minCount
                // to maxCount kind 0 Sparks are scattered within 20 * scale of the target point,
                // each starting its animation at frame 33.
                if (frame == 1) {
                    if (Graphics.chance(dropChance)) {
                        int count = Graphics.randomInt(minCount, maxCount);
                        for (int i = 0; i < count; i++) {
                            float px = targetX + Graphics.randomFloat((-20.0f) * scale, 20.0f * scale);
                            float py = targetY + Graphics.randomFloat((-20.0f) * scale, 20.0f * scale);
                            Spark spark = new Spark(px, py, 0, 33);
                            GameStage.splashes.add(spark);
                        }
                    }
                    flipped = true;
                }
                // When the destruction sequence ends, a BlastEffect at the current scale replaces
                // the plane.
                if (frame >= cycleLength) {
                    BlastEffect blast = new BlastEffect((byte) 0, targetX, targetY);
                    blast.scale = scale;
                    blast.scale = scale;
                    GameStage.shots.add(blast);
                    dead = true;
                }
                growthDone = false;
                break;
        }
        // The hitbox always comes from sequence 0, whatever the state. offset gives the tight tile
        // box and bounds gives the body box, with right and bottom used as width and height.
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
        // The hp bar is centred on x and sits 10 * scale above the top of the tight box.
        hpBarX = x - ((((float) hpBar.getWidth()) * scale) / 2.0f);
        hpBarY = ((float) tileY) - (10.0f * scale);
        // Once the plane is half a screen height beyond the top edge, it is removed without a
        // blast.
        if (targetY <= -GameStage.instance.screenSprite.getHeight() / 2) {
            flipped = true;
            dead = true;
        }
        // Show an off-screen pointer while the plane is outside the view
        if (escorts.isEmpty()) {
            if (!isVisible()) {
                TargetFollower tf = new TargetFollower(this, arrowAnimation, arrowImages);
                escorts.add(tf);
            }
        } else if (!isVisible()) {
            // While the plane is off screen, each pointer gets its target reassigned, and
            // arrow.update, updateX and reset are called every tick; a pointer created this tick
            // is first updated on the next one.
            for (int i = 0; i < escorts.size(); i++) {
                TargetFollower tf = (TargetFollower) escorts.get(i);
                tf.target = this;
                tf.arrow.update();
                tf.updateX();
                tf.reset();
            }
        } else {
            // Back in view, all pointers are dropped, so a fresh one is made the next time the
            // plane leaves the view.
            escorts.clear();
        }
    }
}
