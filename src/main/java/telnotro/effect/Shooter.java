/*
 * Moves a projectile sprite from a gun's start point toward its aim point, shrinking its draw
 * scale on the way, and on arrival tests it against the stage's missile list and sprite list to
 * apply damage, state changes, effects and counters. Gun configuration is copied in by
 * syncPosition at construction; after that advance runs once per frame and draw renders the
 * current frame. The kind value picks one of three behaviours: 0 flies and hits at most one
 * target, 1 flies, can re-aim at a linked sprite each frame, leaves a trail and damages every
 * sprite it overlaps, and 2 tests the stage centre point on every advance. All results go through
 * shared static state on GameStage: the effect lists (shots, bubbles, smokes, hazards, blocks),
 * the target lists (rings, sprites) and counters on GameStage.instance.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.effect.boss.BossBase;
import telnotro.h.fragment.DebrisGroup;
import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.graphics.Point;
import telnotro.net.AnimationData;
import telnotro.scene.GameStage;

/**
 * Uses the inherited kind, frame, x, y, targetX, targetY and dead fields. targetX/targetY hold the
 * shot's position along its path, x/y are that position shifted by the stage aim offset and are
 * what draw uses, and moveTowardTarget sets dead once it has resolved the arrival.
 */
public final class Shooter extends AnchoredSprite {

    /**
     * Muzzle animation and its bitmaps, both taken from the gun in syncPosition; draw passes them
     * to drawFrame for every kind.
     */
    AnimationData sprite;
    Bitmap[] frames;
    /**
     * Point the shot flies toward. syncPosition stores the same Point object as level.centerPoint,
     * not a copy, and moveTowardTarget re-reads aim.x/aim.y on each step. In kind 1 with a linked
     * sprite this is replaced by a new Point every frame, so the gun's own point is left
     * unchanged.
     */
    public Point aim;
    /**
     * Start of the path; syncPosition sets the first targetX/targetY from it, and kind 1 also uses
     * it as the fixed end when recomputing angle.
     */
    public Point origin;
    /**
     * Copied from the gun's scatter value; added to span to give range, the length of each step.
     */
    public float speed;
    /**
     * Rotation passed to drawFrame, measured from origin to aim by Graphics.angleOf.
     */
    public float angle;
    /**
     * Current draw scale. It starts at 1 and drops by stepSpeed on each step, so the shot draws
     * smaller as it nears the aim point. It also scales the splash square size and most impact
     * effects in kinds 0 and 1.
     */
    public float shotScale;
    /**
     * Scale lost per step. It is recomputed on every move from the remaining distance, so the
     * scale still reaches its target level on schedule when the aim point moves.
     */
    float stepSpeed;
    /**
     * Scale the shot shrinks toward, from normalize: aim.y in kinds 0 and 1, the camera-relative
     * centre y in kind 2. Turret hit effects use it in every kind, and kind 2 uses it for its
     * other impact effects too.
     */
    float ratio;
    /**
     * Extra step length from GameStage.hazeAmount at the aim height, added to speed to form range.
     */
    float span;
    /**
     * Base side length of the kind 1 splash square, copied from the gun's spread value.
     */
    float limit;
    /**
     * Side length of the splash square. It is set to limit * shotScale at the end of each advance,
     * so the hit test on arrival uses the value left by the previous advance. If the shot arrives
     * on its very first advance this is still 0.
     */
    float size;
    /**
     * Point tested against target rectangles. Kinds 0 and 1 set it to the arrival point plus the
     * stage aim offset; kind 2 sets it to the stage centre on each advance.
     */
    public float worldX;
    public float worldY;
    /**
     * Stage centre converted by offsetFromCameraX/Y; kind 2 places effects here and uses cellY in
     * the zone checks.
     */
    public float cellX;
    public float cellY;
    /**
     * Sprite that a kind 1 shot keeps re-aiming at while it is non-null; it is read only in
     * advance.
     */
    public GrowingSprite linked;
    /**
     * Shared by every shooter: a kind 1 shot adds a trail effect whenever frame is a multiple of
     * this. It must not be 0, because frame % 0 throws ArithmeticException.
     */
    public static int interval = 2;
    /**
     * Distance covered per step, speed + span. For example scatter 8 and haze 2 give steps of 10
     * units.
     */
    private float range;
    /**
     * Gun that supplies the kind, animations, points, damage values and effect sets. syncPosition
     * and every hit branch read it.
     */
    public Gun level;
    /**
     * level must be assigned before syncPosition, because syncPosition reads all of its values
     * from level.
     */
    public Shooter(Gun gun) {
        this.level = gun;
        syncPosition();
    }

    /**
     * Maps a y value to a scale: 0 for y below spawnBottomY, otherwise the distance from
     * spawnBottomY divided by the distance from spawnBottomY to horizonY. With bottom 400 and
     * horizon 100, y 550 gives 150 / 300 = 0.5 and y 350 gives 0.
     */
    private static float normalize(float y) {
        float result = 0F;
        if (y >= GameStage.instance.spawnBottomY){
            result = Math.abs(y - GameStage.instance.spawnBottomY) / Math.abs(GameStage.instance.horizonY - GameStage.instance.spawnBottomY) * 1F;
        }
        return result;
    }

    /**
     * Adds a positioned marker of the given kind to GameStage.smokes after clearing the list, so
     * after the call that list holds exactly this one marker. Only kinds 0 and 2 call it, on
     * turret hits.
     */
    private static void addHitMarker(float cellX, float cellY, byte kind) {
        TypedEffect typedEffect = new TypedEffect(cellX, cellY, kind);
        if (!GameStage.smokes.isEmpty())
           GameStage.smokes.clear();
        GameStage.smokes.add(typedEffect);
    }

    /**
     * Body test: true when the test point worldX/worldY falls in the target's body rectangle as
     * judged by Graphics.overlaps. It is always false until growthDone is set, so targets that are
     * still growing cannot be hit.
     */
    private boolean hitsBody(BossBase target) {
        return target.growthDone ? Graphics.overlaps(worldX, worldY, target.bodyX,
                target.bodyY, target.bodyWidth, target.bodyHeight) : false;
    }

    private boolean hitsBody(Boat b) {
        return b.growthDone ? Graphics.overlaps(worldX, worldY, b.bodyX, b.bodyY,
                b.bodyWidth, b.bodyHeight) : false;
    }

    /**
     * Missiles have no separate body rectangle here, so their tile rectangle serves as the hit
     * area.
     */
    private boolean hitsBody(Missile m) {
        return m.growthDone ? Graphics.overlaps(worldX, worldY, m.tileX, m.tileY, m.sizeW,
                m.sizeH) : false;
    }

    private boolean hitsBody(Carrier g) {
        return g.growthDone ? Graphics.overlaps(worldX, worldY, g.bodyX, g.bodyY,
                g.bodyWidth, g.bodyHeight) : false;
    }

    private boolean hitsBody(Turret t) {
        return t.growthDone ? Graphics.overlaps(worldX, worldY, t.bodyX, t.bodyY,
                t.bodyWidth, t.bodyHeight) : false;
    }

    private boolean hitsBody(Vehicle v) {
        return v.growthDone ? Graphics.overlaps(worldX, worldY, v.bodyX, v.bodyY,
                v.bodyWidth, v.bodyHeight) : false;
    }

    private boolean hitsBody(Aircraft a) {
        return a.growthDone ? Graphics.overlaps(worldX, worldY, a.bodyX, a.bodyY, a.bodyWidth, a.bodyHeight) : false;
    }

    /**
     * Items, like missiles, are tested against their tile rectangle; hitsBody is the only test
     * made on items.
     */
    private boolean hitsBody(ItemSprite i) {
        return i.growthDone ? Graphics.overlaps(worldX, worldY, i.tileX, i.tileY,
                i.sizeW, i.sizeH) : false;
    }

    /**
     * Wider test against the tile rectangle (tileX, tileY, sizeW, sizeH). Every caller tries it
     * only after hitsBody has failed, and it deals the smaller unmultiplied damage. It is also
     * false before growthDone.
     */
    private boolean hitsBounds(BossBase target) {
        return target.growthDone ? Graphics.overlaps(worldX, worldY, target.tileX,
                target.tileY, target.sizeW, target.sizeH) : false;
    }

    private boolean hitsBounds(Boat b) {
        return b.growthDone ? Graphics.overlaps(worldX, worldY, b.tileX, b.tileY,
                b.sizeW, b.sizeH) : false;
    }

    private boolean hitsBounds(Carrier g) {
        return g.growthDone ? Graphics.overlaps(worldX, worldY, g.tileX, g.tileY,
                g.sizeW, g.sizeH) : false;
    }

    private boolean hitsBounds(Turret t) {
        return t.growthDone ? Graphics.overlaps(worldX, worldY, t.tileX, t.tileY,
                t.sizeW, t.sizeH) : false;
    }

    private boolean hitsBounds(Vehicle v) {
        return v.growthDone ? Graphics.overlaps(worldX, worldY, v.tileX, v.tileY,
                v.sizeW, v.sizeH) : false;
    }

    private boolean hitsBounds(Aircraft a) {
        return a.growthDone ? Graphics.overlaps(worldX, worldY, a.tileX, a.tileY,
                a.sizeW, a.sizeH) : false;
    }
    /**
     * Makes one step of the flight, or resolves the arrival. It measures the distance from
     * targetX/targetY to aim, splits it into range-sized steps, and sets stepSpeed so shotScale
     * falls to ratio by the last step. Example: start (0,0), aim (30,40), range 10, shotScale 1,
     * ratio 0.5 gives distance 50, 5 steps, stepSpeed 0.1 and a step of (6,8). Four calls move the
     * shot to (24,32) with shotScale 0.6. The fifth finds (6,8) left, within one step, snaps and
     * resolves hits, leaving shotScale at 0.6.
     */
    private void moveTowardTarget() {
        float distance = (float) Math.sqrt((Math.pow(targetX - aim.x, 2F) + Math.pow(targetY - aim.y, 2F)));
        // Number of steps left, as a fraction. Dividing the remaining scale by it spreads the
        // shrink evenly over the remaining path.
        float steps = distance / range;
        stepSpeed = (shotScale - ratio) / steps;
        float stepX = 0;
        float stepY = 0;
        // Each axis gets the aim-ward share of range, with its sign chosen by the side the aim
        // lies on. The step vector therefore has length range and points straight at aim.
        if (aim.x - targetX > 0){
          stepX = Math.abs(aim.x - targetX) / distance * range;
        } else {
          stepX = -Math.abs(aim.x - targetX) / distance * range;
        }
        if (aim.y - targetY > 0){
          stepY = Math.abs(aim.y - targetY) / distance * range;
        } else {
          stepY = -Math.abs(aim.y - targetY) / distance * range;
        }

        // Within one step of the aim point: snap to it and resolve hits
        if (Math.abs(aim.x - targetX) <= Math.abs(stepX) && Math.abs(aim.y - targetY) <= Math.abs(stepY)) {
            // Snapping puts the shot exactly on the aim point, so the hit point and any effects
            // never overshoot it.
            this.targetX = aim.x;
            this.targetY = aim.y;
            // Hit tests use the drawn position, the path point plus the stage aim offset, while
            // effects are placed at the un-offset targetX/targetY.
            this.x = targetX + GameStage.instance.aimOffsetX;
            this.y = targetY + GameStage.instance.aimOffsetY;
            this.worldX = this.x;
            this.worldY = this.y;
            boolean hit = false;
            OneShotEffect oneShotEffect = null;
            // Only kinds 0 and 1 reach this code; kind 2 never calls moveTowardTarget. Any other
            // kind value skips all hit handling and the shot is simply marked dead.
            switch (kind) {
                case 0: {
                    // Missiles are tested first and in list order. The first whose area contains
                    // the point is marked dead with a kind 0 blast at its scale, and the sprite
                    // scan is skipped.
                    for (int i = 0; i < GameStage.rings.size(); i++) {
                        Missile m = (Missile)GameStage.rings.get(i);
                        if (hitsBody(m)){
                            BlastEffect effect = new BlastEffect((byte)0
                                    , this.targetX, this.targetY);
                            effect.scale = m.scale;
                            GameStage.shots.add(effect);
                            hit = true;
                            m.dead = true;
                            break;
                        }
                    }
                    if (hit) {
                        break;
                    }
                    // Sprites are scanned from the last list entry to the first. The first match
                    // breaks out, so a kind 0 shot affects at most one sprite.
                    for (int i = GameStage.sprites.size() - 1; i >= 0; i--) {
                        GrowingSprite s = (GrowingSprite)GameStage.sprites.get(i);
                        // The instanceof tests run in order, so an object that is an instance of
                        // more than one listed type is handled by the first matching branch.
                        if (s instanceof Turret){
                            Turret t = (Turret)s;
                            if (hitsBody(t)) {
                                hit = true;
                                // The marker's y is the turret's tile top converted by
                                // offsetFromCameraY, not the hit point; speedMode picks marker
                                // kind 0 or 1.
                                if (t.speedMode == 0){
                                    addHitMarker(this.targetX, GameStage.instance.offsetFromCameraY(t.tileY), (byte)0);
                                } else if (t.speedMode == 1){
                                    addHitMarker(this.targetX, GameStage.instance.offsetFromCameraY(t.tileY), (byte)1);
                                }
                                GameStage.instance.bonusCount++;
                                // A body hit deals reserve times the turret's fireMode, while a
                                // bounds hit below deals plain reserve. For example, reserve 3 and
                                // fireMode 2 take 6 health on a body hit and 3 on a bounds hit.
                                t.health -= level.reserve * t.fireMode;
                                if (t.speedMode == 0){
                                    // speedMode also indexes the gun's backAnimations/backFrames,
                                    // choosing the impact effect for this turret type.
                                    oneShotEffect = new OneShotEffect(level.backAnimations[t.speedMode],
                                            level.backFrames[t.speedMode], this.targetX, this.targetY);
                                } else if (t.speedMode == 1){
                                    oneShotEffect = new OneShotEffect(level.backAnimations[t.speedMode],
                                            level.backFrames[t.speedMode], this.targetX, this.targetY);
                                }
                                // Turret effects use ratio, the target scale, rather than the
                                // current shotScale.
                                oneShotEffect.scale = ratio;
                                GameStage.bubbles.add(oneShotEffect);
                                // On death, a speedMode 1 turret gets a kind 5 blast at its own
                                // position and scale, plus a stage shake in chapter 0. Every
                                // turret is then reset to frame 0 and moved to state 4, or to 8 if
                                // it was in state 7.
                                if (t.health <= 0) {
                                    if (t.speedMode == 1) {
                                        if (GameStage.instance.chapter == 0)
                                            GameStage.instance.startShake(true);
                                        BlastEffect effect = new BlastEffect((byte)5
                                                , t.targetX, t.targetY);
                                        effect.scale = t.scale;
                                        GameStage.shots.add(effect);
                                    }
                                    t.frame = 0;
                                    // Only a body kill sets burstMode; the bounds branch below
                                    // changes state without setting it.
                                    t.burstMode = true;
                                    if (t.state == 7) {
                                        t.state = 8;
                                    } else {
                                        t.state = 4;
                                    }
                                }
                                break;
                            } else if (hitsBounds(t)) {
                                hit = true;
                                GameStage.instance.bonusCount++;
                                t.health -= level.reserve;
                                if (t.speedMode == 0){
                                    oneShotEffect = new OneShotEffect(level.backAnimations[t.speedMode],
                                            level.backFrames[t.speedMode], this.targetX, this.targetY);
                                } else if (t.speedMode == 1){
                                    oneShotEffect = new OneShotEffect(level.backAnimations[t.speedMode],
                                            level.backFrames[t.speedMode], this.targetX, this.targetY);
                                }
                                oneShotEffect.scale = ratio;
                                GameStage.bubbles.add(oneShotEffect);
                                if (t.health <= 0) {
                                    if (t.speedMode == 1) {
                                        if (GameStage.instance.chapter == 0)
                                            GameStage.instance.startShake(true);
                                        BlastEffect effect = new BlastEffect((byte)5
                                                , t.targetX, t.targetY);
                                        effect.scale = t.scale;
                                        GameStage.shots.add(effect);
                                    }
                                    t.frame = 0;
                                    if (t.state == 7) {
                                        t.state = 8;
                                    } else {
                                        t.state = 4;
                                    }
                                }
                                break;
                            }
                        } else if (s instanceof Vehicle) {
                            Vehicle v = (Vehicle)s;
                            if (hitsBody(v)) {
                                hit = true;
                                GameStage.instance.blastSounds[2].play();
                                GameStage.instance.bonusCount++;
                                // armorCount is the body-hit multiplier for vehicles; at 0 or
                                // below health reaches the dying state 3 with frame reset.
                                v.health -= level.reserve * v.armorCount;
                                oneShotEffect = new OneShotEffect(level.impactAnimation,
                                        level.impactFrames, this.targetX, this.targetY);
                                oneShotEffect.scale = shotScale;
                                GameStage.bubbles.add(oneShotEffect);
                                if (v.health <= 0){
                                    v.frame = 0;
                                    v.state = 3;
                                }
                                break;
                            }
                            // Reached only when the body test failed, because a body hit breaks
                            // out of the scan first.
                            if (hitsBounds(v)) {
                                hit = true;
                                GameStage.instance.blastSounds[2].play();
                                GameStage.instance.bonusCount++;
                                v.health -= level.reserve;
                                oneShotEffect = new OneShotEffect(level.impactAnimation,
                                        level.impactFrames, this.targetX, this.targetY);
                                oneShotEffect.scale = shotScale;
                                GameStage.bubbles.add(oneShotEffect);
                                if (v.health <= 0){
                                    v.frame = 0;
                                    v.state = 3;
                                }
                                break;
                            }
                        } else if (s instanceof Aircraft) {
                            Aircraft a = (Aircraft)s;
                            if (hitsBody(a)) {
                                hit = true;
                                GameStage.instance.blastSounds[2].play();
                                GameStage.instance.bonusCount++;
                                a.health -= level.reserve * a.burstCount;
                                oneShotEffect = new OneShotEffect(level.impactAnimation,
                                        level.impactFrames, this.targetX, this.targetY);
                                oneShotEffect.scale = shotScale;
                                GameStage.bubbles.add(oneShotEffect);
                                if (a.health <= 0){
                                    a.frame = 0;
                                    a.state = 2;
                                }
                                break;
                            }
                            if (hitsBounds(a)) {
                                hit = true;
                                GameStage.instance.blastSounds[2].play();
                                GameStage.instance.bonusCount++;
                                a.health -= level.reserve;
                                oneShotEffect = new OneShotEffect(level.impactAnimation,
                                        level.impactFrames, this.targetX, this.targetY);
                                oneShotEffect.scale = shotScale;
                                GameStage.bubbles.add(oneShotEffect);
                                if (a.health <= 0){
                                    a.frame = 0;
                                    a.state = 2;
                                }
                                break;
                            }
                        } else if (s instanceof Boat) {
                            Boat b = (Boat) s;
                            if (hitsBody(b)) {
                                hit = true;
                                GameStage.instance.blastSounds[2].play();
                                GameStage.instance.bonusCount++;
                                b.health -= level.reserve * b.scoreValue;
                                oneShotEffect = new OneShotEffect(level.impactAnimation,
                                        level.impactFrames, this.targetX, this.targetY);
                                oneShotEffect.scale = shotScale;
                                GameStage.bubbles.add(oneShotEffect);
                                if (b.health <= 0) {
                                    b.frame = 0;
                                    b.state = 3;
                                }
                                break;
                            }
                            if (hitsBounds(b)) {
                                hit = true;
                                GameStage.instance.blastSounds[2].play();
                                GameStage.instance.bonusCount++;
                                b.health -= level.reserve;
                                oneShotEffect = new OneShotEffect(level.impactAnimation,
                                        level.impactFrames, this.targetX, this.targetY);
                                oneShotEffect.scale = shotScale;
                                GameStage.bubbles.add(oneShotEffect);
                                if (b.health <= 0) {
                                    b.frame = 0;
                                    b.state = 3;
                                }
                                break;
                            }
                        } else if (s instanceof Carrier) {
                            Carrier c = (Carrier) s;
                            if (hitsBody(c)) {
                                hit = true;
                                GameStage.instance.blastSounds[2].play();
                                GameStage.instance.bonusCount++;
                                c.health -= level.reserve * c.pointValue;
                                float scale;
                                scale = GameStage.instance.horizonRatio(c.spawnY);
                                oneShotEffect = new OneShotEffect(level.impactAnimation,
                                        level.impactFrames, this.targetX, this.targetY);
                                oneShotEffect.scale = scale;
                                GameStage.bubbles.add(oneShotEffect);
                                if (c.health <= 0) {
                                    c.frame = 0;
                                    c.state = 1;
                                }
                                break;
                            }
                            if (hitsBounds(c)) {
                                hit = true;
                                GameStage.instance.blastSounds[2].play();
                                GameStage.instance.bonusCount++;
                                c.health -= level.reserve;
                                float scale;
                                scale = GameStage.instance.horizonRatio(c.spawnY);
                                oneShotEffect = new OneShotEffect(level.impactAnimation,
                                        level.impactFrames, this.targetX, this.targetY);
                                oneShotEffect.scale = scale;
                                GameStage.bubbles.add(oneShotEffect);
                                if (c.health <= 0) {
                                    c.frame = 0;
                                    c.state = 1;
                                }
                                break;
                            }
                        }else if (s instanceof BossBase) {
                            BossBase b = (BossBase) s;
                            if (hitsBody(b)) {
                                hit = true;
                                GameStage.instance.blastSounds[2].play();
                                GameStage.instance.bonusCount++;
                                b.health -= level.reserve * b.baseHp;
                                oneShotEffect = new OneShotEffect(level.impactAnimation, level.impactFrames, this.targetX, this.targetY);
                                oneShotEffect.scale = shotScale;
                                GameStage.bubbles.add(oneShotEffect);
                                if (b.health <= 0) {
                                    b.activate();
                                }
                                break;
                            }
                            if (hitsBounds(b)) {
                                hit = true;
                                GameStage.instance.blastSounds[2].play();
                                GameStage.instance.bonusCount++;
                                b.health -= level.reserve;
                                oneShotEffect = new OneShotEffect(level.impactAnimation, level.impactFrames, this.targetX, this.targetY);
                                oneShotEffect.scale = shotScale;
                                GameStage.bubbles.add(oneShotEffect);
                                if (b.health <= 0) {
                                    b.activate();
                                }
                                break;
                            }
                        } else if (s instanceof ItemSprite) {
                            ItemSprite _item = (ItemSprite) s;
                            if (hitsBody(_item)) {
                                hit = true;
                                if (_item.state == 0){
                                    _item.frame = 0;
                                    _item.state = 1;
                                } else{
                                    _item.frame = 0;
                                    _item.state = 4;
                                }
                                break;
                            }
                        }
                    }
                    // A hit skips the miss effects below. break leaves the switch, so the shot is
                    // still marked dead.
                    if (hit) {
                        break;
                    }

                    // Miss effects depend on where the arrival y lies. At or past spawnTopY the
                    // release effect plays; from spawnBottomY up to spawnTopY the idle effect
                    // plays. The two ranges do not overlap, so at most one plays, and a y below
                    // spawnBottomY plays neither.
                    if(isBeyondLimit()) {
                        oneShotEffect = new OneShotEffect(level.releaseAnimation,
                                level.releaseFrames, this.targetX, this.targetY);
                        oneShotEffect.scale = shotScale;
                        GameStage.bubbles.add(oneShotEffect);
                        GameStage.instance.blastSounds[1].play();
                    }
                    if(isInLowerZone()) {
                        oneShotEffect = new OneShotEffect(level.idleAnimation,
                                level.idleFrames, this.targetX, this.targetY);
                        oneShotEffect.scale = shotScale;
                        GameStage.bubbles.add(oneShotEffect);
                        GameStage.instance.blastSounds[1].play();
                    }
                    break;
                }
                // Area kind: missiles are still checked first and stop everything, but sprites are
                // then all scanned, and only an item hit stops the scan.
                case 1: {
                    for (int i = 0; i < GameStage.rings.size(); i++) {
                        Missile m = (Missile)GameStage.rings.get(i);
                        if (hitsBody(m)){
                            BlastEffect effect = new BlastEffect((byte)0
                                    , this.targetX, this.targetY);
                            // Unlike kind 0, the missile blast is sized by the shot's current
                            // scale, not the missile's.
                            effect.scale = shotScale;
                            GameStage.shots.add(effect);
                            hit = true;
                            m.dead = true;
                            break;
                        }
                    }
                    if (hit) {
                        break;
                    } else {
                        // The scan runs forward and non-item branches never break. Every sprite in
                        // the list that the point or the splash square reaches takes damage from
                        // this one arrival.
                        for (int i = 0; i < GameStage.sprites.size(); i++) {
                            GrowingSprite s = (GrowingSprite)GameStage.sprites.get(i);
                            if (s instanceof Turret){
                                Turret t = (Turret)s;
                                if (hitsBody(t)) {
                                    // A turret in state 7 takes no damage from kind 1 shots, but
                                    // its health is still checked below.
                                    if (t.state != 7) {
                                        t.health -= level.reserve * t.fireMode;
                                    }
                                    if (t.health <= 0) {
                                        // A speedMode 0 turret that dies is set flying. It starts
                                        // from its current position, with a random travelDistance
                                        // of 50 to 100 default-scale units and a landing point up
                                        // to 200 zoom units along x and within 20 units along y.
                                        // It then enters state 5.
                                        if (t.speedMode == 0) {
                                            t.frame = 0;
                                            t.startX = t.targetX;
                                            t.startY = t.targetY;
                                            t.travelDistance = Graphics.randomFloat(50F * GameState.defaultScale, 100F * GameState.defaultScale);
                                            // Landing x lies on the turret's side of the impact: a
                                            // turret at or left of the impact x lands to its own
                                            // left, otherwise to its right, so it is thrown away
                                            // from the hit.
                                            if (t.targetX <= this.targetX)
                                                t.landingX = Graphics.randomFloat(t.targetX - 200F * GameState.zoom, t.targetX);
                                            else
                                                t.landingX = Graphics.randomFloat(t.targetX, t.targetX + 200F * GameState.zoom);
                                            t.landingY = Graphics.randomFloat(t.targetY - 20F * GameState.defaultScale, t.targetY + 20F * GameState.defaultScale);
                                            t.state = 5;
                                        }
                                        else if (t.speedMode == 1) {
                                            if (GameStage.instance.chapter == 0)
                                                GameStage.instance.startShake(true);
                                            t.dead = true;
                                            BlastEffect effect = new BlastEffect((byte)5
                                                    , t.targetX, t.targetY);
                                            effect.scale = t.scale;
                                            GameStage.shots.add(effect);
                                            DebrisGroup debrisGroup = new DebrisGroup(t.targetX, t.targetY);
                                            GameStage.blocks.add(debrisGroup);
                                        }
                                    }
                                } else if (hitsBounds(t)) {
                                    if (t.state != 7) {
                                        t.health -= level.reserve;
                                    }
                                    if (t.health <= 0){
                                        if (t.speedMode == 0) {
                                            t.frame = 0;
                                            t.startX = t.targetX;
                                            t.startY = t.targetY;
                                            t.travelDistance = Graphics.randomFloat(50F * GameState.defaultScale, 100F * GameState.defaultScale);
                                            if (t.targetX <= this.targetX)
                                                t.landingX = Graphics.randomFloat(t.targetX - 200F * GameState.zoom, t.targetX);
                                            else
                                                t.landingX = Graphics.randomFloat(t.targetX, t.targetX + 200F * GameState.zoom);
                                            t.landingY = Graphics.randomFloat(t.targetY - 20F * GameState.defaultScale, t.targetY + 20F * GameState.defaultScale);
                                            t.state = 5;
                                        }
                                        else if (t.speedMode == 1) {
                                            if (GameStage.instance.chapter == 0)
                                                GameStage.instance.startShake(true);
                                            t.dead = true;
                                            BlastEffect effect = new BlastEffect((byte)5
                                                    , t.targetX, t.targetY);
                                            effect.scale = t.scale;
                                            GameStage.shots.add(effect);
                                            DebrisGroup debrisGroup = new DebrisGroup(t.targetX, t.targetY);
                                            GameStage.blocks.add(debrisGroup);
                                        }
                                    }
                                } else if (t.growthDone) {
                                    // Splash area of side length size around the impact point
                                    if(Graphics.overlaps(t.tileX, t.tileY, t.sizeW, t.sizeH, worldX - size / 2, worldY - size / 2, size, size)) {
                                        // Splash damage is the gun's impactForce, again skipped
                                        // for state 7. For example, limit 40 at shotScale 0.6
                                        // makes a 24-unit square, reaching 12 units either side of
                                        // the hit point.
                                        if (t.state != 7)
                                            t.health -= level.impactForce;
                                        if (t.health <= 0) {
                                            if (t.speedMode == 0) {
                                                t.frame = 0;
                                                t.startX = t.targetX;
                                                t.startY = t.targetY;
                                                t.travelDistance = Graphics.randomFloat(50F * GameState.defaultScale, 100F * GameState.defaultScale);
                                                if (t.targetX <= this.targetX)
                                                    t.landingX = Graphics.randomFloat(t.targetX - 200F * GameState.zoom, t.targetX);
                                                else
                                                    t.landingX = Graphics.randomFloat(t.targetX, t.targetX + 200F * GameState.zoom);
                                                t.landingY = Graphics.randomFloat(t.targetY - 20F * GameState.defaultScale, t.targetY + 20F * GameState.defaultScale);
                                                t.state = 5;
                                            }
                                            else if (t.speedMode == 1) {
                                                if (GameStage.instance.chapter == 0)
                                                    GameStage.instance.startShake(true);
                                                t.dead = true;
                                                BlastEffect effect = new BlastEffect((byte)5
                                                        , t.targetX, t.targetY);
                                                effect.scale = t.scale;
                                                GameStage.shots.add(effect);
                                                DebrisGroup debrisGroup = new DebrisGroup(t.targetX, t.targetY);
                                                GameStage.blocks.add(debrisGroup);
                                            }
                                        }
                                    }
                                }
                            } else if (s instanceof Vehicle) {
                                // Unlike turrets, vehicles get the splash test as a separate step
                                // after the direct tests, so a body or bounds hit can be followed
                                // by impactForce damage in the same arrival.
                                Vehicle v = (Vehicle)s;
                                if (hitsBody(v)) {
                                    v.health -= level.reserve * v.armorCount;
                                    if (v.health <= 0){
                                        v.frame = 0;
                                        v.state = 3;
                                    }
                                } else if (hitsBounds(v)) {
                                    // In kind 1, bonusCount rises only on bounds hits of vehicles,
                                    // bosses and aircraft; body hits and other types leave it
                                    // alone.
                                    GameStage.instance.bonusCount++;
                                    v.health -= level.reserve;
                                    if (v.health <= 0){
                                        v.frame = 0;
                                        v.state = 3;
                                    }
                                }
                                // The death check repeats after the splash, so a vehicle that
                                // survives the direct hit can still die from it.
                                if (v.growthDone) {
                                    if(Graphics.overlaps(v.tileX, v.tileY, v.sizeW, v.sizeH, worldX - size / 2, worldY - size / 2, size, size)) {
                                        v.health -= level.impactForce;
                                        if (v.health <= 0){
                                            v.frame = 0;
                                            v.state = 3;
                                        }
                                    }
                                }
                            } else if (s instanceof BossBase) {
                                // Bosses take direct damage and then a separate splash test,
                                // calling activate() whenever health is 0 or below after either
                                // one.
                                BossBase b = (BossBase) s;
                                if (hitsBody(b)) {
                                    b.health -= level.reserve * b.baseHp;
                                    if (b.health <= 0){
                                        b.activate();
                                    }
                                } else if (hitsBounds(b)) {
                                    GameStage.instance.bonusCount++;
                                    b.health -= level.reserve;
                                    if (b.health <= 0){
                                        b.activate();
                                    }
                                }
                                if (b.growthDone) {
                                    if(Graphics.overlaps(b.tileX, b.tileY, b.sizeW, b.sizeH, worldX - size / 2, worldY - size / 2, size, size)) {
                                        b.health -= level.impactForce;
                                        if (b.health <= 0){
                                            b.activate();
                                        }
                                    }
                                }
                            } else if (s instanceof Aircraft) {
                                // Aircraft get only direct damage in kind 1, with no splash test.
                                Aircraft a = (Aircraft) s;
                                if (hitsBody(a)) {
                                    a.health -= level.reserve * a.burstCount;
                                    if (a.health <= 0){
                                        a.frame = 0;
                                        a.state = 2;
                                    }
                                } else if (hitsBounds(a)) {
                                    GameStage.instance.bonusCount++;
                                    a.health -= level.reserve;
                                    if (a.health <= 0){
                                        a.frame = 0;
                                        a.state = 2;
                                    }
                                }
                            } else if (s instanceof Carrier) {
                                Carrier c = (Carrier) s;
                                if (hitsBody(c)) {
                                    c.health -= level.reserve * c.pointValue;
                                    if (c.health <= 0) {
                                        c.frame = 0;
                                        c.state = 1;
                                    }
                                } else if (hitsBounds(c)) {
                                    c.health -= level.reserve;
                                    if (c.health <= 0){
                                        c.frame = 0;
                                        c.state = 1;
                                    }
                                }
                            } else if (s instanceof Boat) {
                                // Boats get direct damage and then a separate splash test, like
                                // vehicles.
                                Boat w = (Boat) s;
                                if (hitsBody(w)) {
                                    w.health -= level.reserve * w.scoreValue;
                                    if (w.health <= 0) {
                                        w.frame = 0;
                                        w.state = 3;
                                    }
                                } else if (hitsBounds(w)) {
                                    w.health -= level.reserve;
                                    if (w.health <= 0) {
                                        w.frame = 0;
                                        w.state = 3;
                                    }
                                }
                                if (w.growthDone) {
                                    if(Graphics.overlaps(w.tileX, w.tileY, w.sizeW, w.sizeH, worldX - size / 2, worldY - size / 2, size, size)) {
                                        w.health -= level.impactForce;
                                        if (w.health <= 0) {
                                            w.frame = 0;
                                            w.state = 3;
                                        }
                                    }
                                }
                            } else if (s instanceof ItemSprite) {
                                ItemSprite _item = (ItemSprite) s;
                                if (hitsBody(_item)) {
                                    hit = true;
                                    if (_item.state == 0){
                                        _item.frame = 0;
                                        _item.state = 1;
                                    } else{
                                        _item.frame = 0;
                                        _item.state = 4;
                                    }
                                    break;
                                }
                            }
                        }
                        if (hit) {
                            break;
                        }
                        // Kind 1 plays sound 0 rather than sound 1, before adding the same release
                        // or idle effect that kind 0 uses.
                        if(isBeyondLimit()) {
                            GameStage.instance.blastSounds[0].play();
                            oneShotEffect = new OneShotEffect(level.releaseAnimation,
                                    level.releaseFrames, this.targetX, this.targetY);
                            oneShotEffect.scale = shotScale;
                            GameStage.bubbles.add(oneShotEffect);
                        }
                        if(isInLowerZone()) {
                            GameStage.instance.blastSounds[0].play();
                            oneShotEffect = new OneShotEffect(level.idleAnimation,
                                    level.idleFrames, this.targetX, this.targetY);
                            oneShotEffect.scale = shotScale;
                            GameStage.bubbles.add(oneShotEffect);
                        }
                        break;
                    }
                }
            }
            // Every arrival ends the shot, whether or not anything was hit, so each shot resolves
            // once.
            this.dead = true;
        } else {
            // Not yet within one step: move by the step vector and shrink by stepSpeed. The next
            // call recomputes both from the new position.
            this.targetX += stepX;
            this.targetY += stepY;
            shotScale -= stepSpeed;
        }
    }

    /**
     * True when y is at least spawnBottomY and below spawnTopY. Kind 2 tests its camera-relative
     * centre cellY; the others test the path position.
     */
    private boolean isInLowerZone() {
        if (kind == 2) {
          return cellY >= GameStage.instance.spawnBottomY && cellY < GameStage.instance.spawnTopY;
        } else {
          return this.targetY >= GameStage.instance.spawnBottomY && this.targetY < GameStage.instance.spawnTopY;
        }
    }

    /**
     * True at or beyond spawnTopY, using the same kind-dependent y as isInLowerZone.
     */
    private boolean isBeyondLimit() {
        return kind == 2
              ? cellY >= GameStage.instance.spawnTopY : this.targetY >= GameStage.instance.spawnTopY;
    }

    /**
     * Loads the gun's current configuration and resets the shot to its start: position at origin,
     * scale 1, and the angle, range and target scale derived from the points. span depends on
     * aim.y, so aim must be set before it.
     */
    @Override
    public final void syncPosition() {
        this.kind = level.kind;
        this.sprite = level.muzzleAnimation;
        this.frames = level.muzzleFrames;
        this.aim = level.centerPoint;
        this.origin = level.targetPoint;
        this.speed = level.scatter;
        this.limit = level.spread;
        this.span = GameStage.instance.hazeAmount(this.aim.y);
        // range is fixed here from the aim height at sync time and is not recomputed when kind 1
        // re-aims.
        this.range = speed + span;
        this.targetX = this.origin.x;
        this.targetY = this.origin.y;
        this.x = this.targetX + GameStage.instance.aimOffsetX;
        this.y = this.targetY + GameStage.instance.aimOffsetY;
        this.angle = Graphics.angleOf(this.origin, this.aim);
        this.shotScale = 1F;
        // Target scale for the flight; kind 2 overwrites it on each advance from the centre's
        // camera y.
        this.ratio = normalize(this.aim.y);
    }

    /**
     * Draws the current animation frame at x/y, with shotScale on both axes and the stored angle.
     * Kinds other than 0, 1 and 2 draw nothing.
     */
    @Override
    public final void draw(Canvas canvas, Paint paint) {
       switch (kind) {
        case 0:
        case 1:
           sprite.drawFrame(canvas, frames, 0, frame, x, y, shotScale, shotScale, angle, false, 1F);
           break;
        case 2:
           // Kind 2 is clipped to the rectangle from the stage centre to the stage width and
           // height. save/restore keeps the clip from reaching later draws on the same canvas.
           canvas.save();
           canvas.clipRect(GameStage.centerX, GameStage.centerY
                   , GameState.stageWidth, GameState.stageHeight);
           sprite.drawFrame(canvas, frames, 0, frame, x, y, shotScale, shotScale, angle, false, 1F);
           canvas.restore();
           break;
       }
    }

    /**
     * Per-frame update. The frame counter always advances, kinds 0 and 1 also run the base advance
     * and take one flight step, and size is refreshed from the new scale at the end.
     */
    @Override
    public final void advance() {
        frame++;
        switch (kind) {
            case 0:
                super.advance();
                moveTowardTarget();
                break;
            case 1:
                super.advance();
                if (linked != null) {
                    // Re-aims at the linked sprite's targetX and its targetY minus half its tile
                    // height, then recomputes the angle from the fixed origin. moveTowardTarget
                    // uses the new point in the same frame.
                    aim = new Point(linked.targetX, linked.targetY - linked.sizeH / 2);
                    angle = Graphics.angleOf(origin, aim);
                }
                moveTowardTarget();
                // With interval 2, a trail FrameEffect built from this shot is added to hazards on
                // every even frame.
                if (frame % interval == 0) {
                    FrameEffect frameEffect = new FrameEffect(this);
                    GameStage.hazards.add(frameEffect);
                }
                break;
            // Kind 2 has no flight. On every advance it tests the stage centre point, counts one
            // combo, and applies at most one hit using the same target order as kind 0.
            case 2:
                boolean hit = false;
                this.worldX = GameStage.centerX;
                this.worldY = GameStage.centerY;
                // Effects are placed at the camera-relative centre, while hit tests use the raw
                // centre in worldX/worldY.
                this.cellX = GameStage.instance.offsetFromCameraX(this.worldX);
                this.cellY = GameStage.instance.offsetFromCameraY(this.worldY);
                this.ratio = normalize(cellY);
                GameStage.instance.comboCount++;
                OneShotEffect oneShotEffect = null;
                int i;
                // Missiles first again: a hit marks the missile dead, adds a blast at its scale,
                // and ends this advance's hit handling.
                for (i = 0; i < GameStage.rings.size(); i++) {
                 Missile missile = (Missile)GameStage.rings.get(i);
                 if(hitsBody(missile)){
                    BlastEffect effect = new BlastEffect((byte)0, this.cellX, this.cellY);
                    effect.scale = missile.scale;
                    GameStage.shots.add(effect);
                    hit = true;
                    missile.dead = true;
                    break;
                   }
                }
                if (hit) break;
                // Sprites are scanned from last to first, and the first match breaks, as in kind
                // 0.
                for (i = GameStage.sprites.size() - 1; i >= 0; i--) {
                    GrowingSprite s = (GrowingSprite)GameStage.sprites.get(i);
                    if (s instanceof Turret){
                        Turret t = (Turret)s;
                        if (hitsBody(t)) {
                            hit = true;
                            if (t.speedMode == 0){
                                addHitMarker(this.cellX, GameStage.instance.offsetFromCameraY(t.tileY), (byte)0);
                            } else if (t.speedMode == 1){
                                addHitMarker(this.cellX, GameStage.instance.offsetFromCameraY(t.tileY), (byte)1);
                            }
                            GameStage.instance.bonusCount++;
                            t.health -= level.reserve * t.fireMode;
                            if (t.speedMode == 0){
                                oneShotEffect = new OneShotEffect(level.backAnimations[t.speedMode],
                                        level.backFrames[t.speedMode], this.cellX, this.cellY);
                            } else if (t.speedMode == 1){
                                oneShotEffect = new OneShotEffect(level.backAnimations[t.speedMode],
                                        level.backFrames[t.speedMode], this.cellX, this.cellY);
                            }
                            oneShotEffect.scale = ratio;
                            GameStage.bubbles.add(oneShotEffect);
                            if (t.health <= 0) {
                                if (t.speedMode == 1) {
                                    if (GameStage.instance.chapter == 0)
                                        GameStage.instance.startShake(true);
                                    BlastEffect effect = new BlastEffect((byte)5
                                            , t.targetX, t.targetY);
                                    effect.scale = t.scale;
                                    GameStage.shots.add(effect);
                                }
                                t.frame = 0;
                                t.burstMode = true;
                                if (t.state == 7 ) {
                                    t.state = 8;
                                } else {
                                    t.state = 4;
                                }
                            }
                            break;
                        } else if (hitsBounds(t)) {
                            hit = true;
                            GameStage.instance.bonusCount++;
                            t.health -= level.reserve;
                            if (t.speedMode == 0){
                                oneShotEffect = new OneShotEffect(level.backAnimations[t.speedMode],
                                        level.backFrames[t.speedMode], this.cellX, this.cellY);
                            } else if (t.speedMode == 1){
                                oneShotEffect = new OneShotEffect(level.backAnimations[t.speedMode],
                                        level.backFrames[t.speedMode], this.cellX, this.cellY);
                            }
                            oneShotEffect.scale = ratio;
                            GameStage.bubbles.add(oneShotEffect);
                            if (t.health <= 0) {
                                if (t.speedMode == 1) {
                                    if (GameStage.instance.chapter == 0)
                                        GameStage.instance.startShake(true);
                                    BlastEffect effect = new BlastEffect((byte)5
                                            , t.targetX, t.targetY);
                                    effect.scale = t.scale;
                                    GameStage.shots.add(effect);
                                }
                                t.frame = 0;
                                if (t.state == 7) {
                                    t.state = 8;
                                } else {
                                    t.state = 4;
                                }
                            }
                            break;
                        }
                    } else if (s.getClass() == Vehicle.class) {
                        Vehicle v = (Vehicle)s;
                        if (hitsBody(v)) {
                            hit = true;
                            GameStage.instance.bonusCount++;
                            v.health -= level.reserve * v.armorCount;
                            oneShotEffect = new OneShotEffect(level.impactAnimation,
                                    level.impactFrames, this.cellX, this.cellY);
                            // Kind 2 plays no hit sound and scales effects by ratio, computed from
                            // the centre's camera y.
                            oneShotEffect.scale = ratio;
                            GameStage.bubbles.add(oneShotEffect);
                            if (v.health <= 0){
                                v.frame = 0;
                                v.state = 3;
                            }
                            break;
                        }
                        if (hitsBounds(v)) {
                            hit = true;
                            GameStage.instance.bonusCount++;
                            v.health -= level.reserve;
                            oneShotEffect = new OneShotEffect(level.impactAnimation,
                                    level.impactFrames, this.cellX, this.cellY);
                            oneShotEffect.scale = ratio;
                            GameStage.bubbles.add(oneShotEffect);
                            if (v.health <= 0){
                                v.frame = 0;
                                v.state = 3;
                            }
                            break;
                        }
                    } else if (s.getClass() == Aircraft.class) {
                        Aircraft a = (Aircraft)s;
                        if (hitsBody(a)) {
                            hit = true;
                            GameStage.instance.bonusCount++;
                            a.health -= level.reserve * a.burstCount;
                            oneShotEffect = new OneShotEffect(level.impactAnimation,
                                    level.impactFrames, this.cellX, this.cellY);
                            oneShotEffect.scale = ratio;
                            GameStage.bubbles.add(oneShotEffect);
                            if (a.health <= 0){
                                a.frame = 0;
                                a.state = 2;
                            }
                            break;
                        }
                        if (hitsBounds(a)) {
                            hit = true;
                            GameStage.instance.bonusCount++;
                            a.health -= level.reserve;
                            oneShotEffect = new OneShotEffect(level.impactAnimation,
                                    level.impactFrames, this.cellX, this.cellY);
                            oneShotEffect.scale = ratio;
                            GameStage.bubbles.add(oneShotEffect);
                            if (a.health <= 0){
                                a.frame = 0;
                                a.state = 2;
                            }
                            break;
                        }
                    } else if (s.getClass() == Boat.class) {
                        Boat b = (Boat)s;
                        if (hitsBody(b)) {
                          hit = true;
                          GameStage.instance.bonusCount++;
                          b.health -= level.reserve * b.scoreValue;
                          oneShotEffect = new OneShotEffect(level.impactAnimation,
                                  level.impactFrames, this.cellX, this.cellY);
                          oneShotEffect.scale = ratio;
                          GameStage.bubbles.add(oneShotEffect);
                          if (b.health <= 0){
                              b.frame = 0;
                              b.state = 3;
                          }
                          break;
                        }
                        if (hitsBounds(b)) {
                            hit = true;
                            GameStage.instance.bonusCount++;
                            b.health -= level.reserve;
                            oneShotEffect = new OneShotEffect(level.impactAnimation,
                                    level.impactFrames, this.cellX, this.cellY);
                            oneShotEffect.scale = ratio;
                            GameStage.bubbles.add(oneShotEffect);
                            if (b.health <= 0){
                                b.frame = 0;
                                b.state = 3;
                            }
                            break;
                        }
                    } else if (s.getClass() == Carrier.class) {
                        Carrier g = (Carrier)s;
                        if (hitsBody(g)) {
                            hit = true;
                            GameStage.instance.bonusCount++;
                            g.health -= level.reserve * g.pointValue;
                            float scale;
                            // Carriers keep their own spawn-height scale here, as in kind 0.
                            scale = GameStage.instance.horizonRatio(g.spawnY);
                            oneShotEffect = new OneShotEffect(level.impactAnimation,
                                    level.impactFrames, this.cellX, this.cellY);
                            oneShotEffect.scale = scale;
                            GameStage.bubbles.add(oneShotEffect);
                            if (g.health <= 0){
                                g.frame = 0;
                                g.state = 1;
                            }
                            break;
                        }
                        if (hitsBounds(g)) {
                            hit = true;
                            GameStage.instance.bonusCount++;
                            g.health -= level.reserve;
                            float scale;
                            scale = GameStage.instance.horizonRatio(g.spawnY);
                            oneShotEffect = new OneShotEffect(level.impactAnimation,
                                    level.impactFrames, this.cellX, this.cellY);
                            oneShotEffect.scale = scale;
                            GameStage.bubbles.add(oneShotEffect);
                            if (g.health <= 0){
                                g.frame = 0;
                                g.state = 1;
                            }
                            break;
                        }
                    } else if (s instanceof BossBase) {
                        BossBase b = (BossBase) s;
                        if (hitsBody(b)) {
                            hit = true;
                            GameStage.instance.bonusCount++;
                            b.health -= level.reserve * b.baseHp;
                            oneShotEffect = new OneShotEffect(level.impactAnimation,
                                    level.impactFrames, this.cellX, this.cellY);
                            oneShotEffect.scale = ratio;
                            GameStage.bubbles.add(oneShotEffect);
                            if (b.health <= 0){
                                b.activate();
                            }
                            break;
                        }
                        if (hitsBounds(b)) {
                            hit = true;
                            GameStage.instance.bonusCount++;
                            b.health -= level.reserve;
                            oneShotEffect = new OneShotEffect(level.impactAnimation,
                                    level.impactFrames, this.cellX, this.cellY);
                            oneShotEffect.scale = ratio;
                            GameStage.bubbles.add(oneShotEffect);
                            if (b.health <= 0){
                                b.activate();
                            }
                            break;
                        }
                    } else if (s.getClass() == ItemSprite.class) {
                        ItemSprite _item = (ItemSprite) s;
                        if (hitsBody(_item)) {
                            hit = true;
                            if (_item.state == 0){
                                _item.frame = 0;
                                _item.state = 1;
                            } else{
                                _item.frame = 0;
                                _item.state = 4;
                            }
                            break;
                        }
                    }
                }
                // A hit breaks out of the switch, skipping the miss effects; size is still updated
                // below.
                if (hit) {
                    break;
                }
                // The miss effects use cellY for the zone checks and ratio for scale, and play no
                // sound.
                if (isBeyondLimit()) {
                    oneShotEffect = new OneShotEffect(level.releaseAnimation,
                            level.releaseFrames, this.cellX, this.cellY);
                    oneShotEffect.scale = ratio;
                    GameStage.bubbles.add(oneShotEffect);
                }
                if (isInLowerZone()) {
                    oneShotEffect = new OneShotEffect(level.idleAnimation,
                            level.idleFrames, this.cellX, this.cellY);
                    oneShotEffect.scale = ratio;
                    GameStage.bubbles.add(oneShotEffect);
                }
                break;
            }
        // Splash size follows the current scale. For example, limit 40 at shotScale 1 gives 40;
        // after shrinking to 0.5 it gives 20.
        size = limit * shotScale;
    }
}
