/*
 * Shared boss behaviour, driven by each subclass's advance state machine. syncPosition loads the
 * body animation, bullet frames, health bar images and tuning values from config, which the
 * subclass constructor assigns first. During play the subclass calls back into this class: attack
 * launches missiles, loadPattern queues or spawns the next minion group, and updateSummonPhase
 * runs the explosion countdown once activate sets triggered. On death, triggerNearbyEnemies clears
 * missiles and kills enemies overlapping the boss. updateHitBox runs at the end of each tick and
 * refreshes the collision rectangles and health bar position that draw and the other methods read.
 */
package telnotro.effect.boss;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.crossfire.GameData;
import telnotro.effect.Aircraft;
import telnotro.effect.BlastEffect;
import telnotro.effect.BloodSplash;
import telnotro.effect.Boat;
import telnotro.effect.GrowingSprite;
import telnotro.effect.Missile;
import telnotro.effect.Turret;
import telnotro.effect.Vehicle;
import telnotro.graphics.Bounds;
import telnotro.graphics.Graphics;
import telnotro.graphics.Point;
import telnotro.net.AnimationData;
import telnotro.net.Cell;
import telnotro.net.Sequence;
import telnotro.resource.ResourceCache;
import telnotro.scene.GameStage;
import telnotro.stage.BossConfig;
import telnotro.stage.SpawnRecord;

import java.util.ArrayList;

public class BossBase extends GrowingSprite {
	/**
	 * 召唤动画倒放中
	 */
	boolean waiting;
	/**
	 * Ticks of the explosion countdown in updateSummonPhase, which starts death when this count
	 * reaches 30.
	 */
	public int damageCount;

	//状态: 0 入场 1 待机 2 攻击玩家 3 导弹攻击 4 召唤 5 死亡
	public byte state;

	/**
	 * Both intervals are int moduli of attackTicks in the subclasses' advance, so neither may be
	 * zero.
	 */
	public int patternInterval;
	public int attackInterval;

	/** 移动速度 */
	public float moveSpeed;

	public int moveDuration;

	/**
	 * emitParticles spawns between particleMin and particleMax sparks, with probability
	 * particleChance.
	 */
	public int particleMax;
	public int particleMin;
	public float particleChance;

	/**
	 * 死亡动画播完后的淡出计时
	 */
	int fadeTicks;
	int idleTicks;
	/**
	 * Counts ticks while minions are being released; releaseMinion hands one out on every 20th
	 * count.
	 */
	int releaseCounter;
	/**
	 * 是否进入爆炸倒计时
	 */
	boolean triggered;

	public float fireChance;

	public int burstCount;
	public int attackTicks;
	public int attackDuration;
	AnimationData bodyAnimation;
	Bitmap hpBarFill;
	Bitmap hpBarBackground;
	float hpBarX;
	float hpBarY;
	public int patternIndex;
	public Point[] spawnPoints;
	public byte phaseType;
	public SpawnRecord[] attackPatterns;
	Bitmap[] bodyFrames;
	public int baseHp;
	BossConfig config;
	public int [] patternTypes;
	public int [] patternCounts;
	public int[] patternSlots;

	public int hitLeft, hitTop, hitWidth, hitHeight;

	/**
	 * FIFO queue of turrets and boats filled by loadPattern and drained into GameStage.sprites by
	 * the subclasses' releaseMinion.
	 */
	ArrayList pendingMinions = new ArrayList();

	@Override
	public void syncPosition(){
		super.syncPosition();
		// config must be assigned before this runs. draw and updateHitBox use these resources
		// without null checks, so they must already be in ResourceCache.
		bodyAnimation = (AnimationData) ResourceCache.getInstance()
				.peek("image/game_object/boss/" + config.name + ".am");
		//加载BOSS
		bodyFrames = new Bitmap[config.tags.length];
		for (int i = 0; i < bodyFrames.length; i++) {
			bodyFrames[i] = (Bitmap) ResourceCache.getInstance().peek(
					"image/game_object/boss/" + config.tags[i] + ".png");
		}
		phaseType = config.level;
		health = config.hp;//boss血量
		maxHealth =health;
		fireChance = config.scale;//攻击玩家的命中几率
		spawnPoints = config.points;//导弹发射点
		//加载子弹
		animation = (AnimationData) ResourceCache.getInstance().peek(
				"image/game_object/bullet/" + config.description + ".am");
		frames = new Bitmap[config.keys.length];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = (Bitmap) ResourceCache.getInstance().peek(
					"image/game_object/bullet/" + config.keys[i] + ".png");
		}

		attackDuration = config.timeout;
		moveDuration = config.delay;
		attackInterval = config.interval;//攻击间隔时间
		burstCount = config.count;
		patternInterval = config.reward;//抽兵间隔时间
		attackPatterns = config.spawns;//BOSS抽取兵种类型数据

		hpBarFill = (Bitmap) ResourceCache.getInstance().peek("image/effect/enemyhp3.png");
		hpBarBackground = (Bitmap) ResourceCache.getInstance().peek("image/effect/enemyhpdark3.png");
		baseHp = config.phase;
		particleChance = config.duration;
		particleMin = config.startX;
		particleMax = config.startY;

		visible = false;
	}

	@Override
	public void draw(Canvas g, Paint paint) {
		// state is passed as the sequence argument, matching advance, which also looks up the
		// sequence by state.
		bodyAnimation.drawFrame(g, bodyFrames, state, frame, x, y, scale, scale,0.0f, false, alpha);
		//非死亡状态时显示血条
		if(state != 5){
			Graphics.drawBitmap(g, hpBarBackground, hpBarX, hpBarY, scale ,scale,1.0f);
			// Fill width scales with remaining health: a 100-pixel bar at 250 of 1000 health draws
			// 25 pixels.
			Graphics.drawSpriteFrame(g, hpBarFill, hpBarFill.getWidth() * health / maxHealth, hpBarFill.getHeight(),
					hpBarX, hpBarY, scale , scale, 1.0f);
		}
	}

	public void updateMovement() {}

	public void releaseMinion() {}

	public void attack() {
		// Subclasses call this on the first frame of state 3, which launches one Missile per spawn
		// point. State 2 may instead cost the player damage outside the tutorial, and other states
		// do nothing.
		switch (state) {
		    case 2:
				boolean burst = rollFire();
				if (burst && !GameData.inTutorial) {
					GameData.health -= damage;
					BloodSplash element = new BloodSplash();
					GameStage.sparks.add(element);
				}
		    	break;
		    case 3://导弹攻击
				for(int i=0;i<spawnPoints.length;i++){
					Missile missile = new Missile(this,spawnPoints[i]);
					GameStage.rings.add(missile);
				}
		    	break;
		    default:
		    	break;
		}
	}

	public void emitParticles() {}

	public final boolean rollFire() {
		boolean fire = false;

		if (fireChance <= 0f) {
			return false;
		}

		// The threshold is fireChance times 10, rounded up: 0.25 gives 3, so rolls 1 to 3 fire.
		int roll = Graphics.randomInt(1, 10);
		int attack = (int) Math.ceil(fireChance * 10);
		if(roll <= attack){
			fire = true;
		}

		return fire;
	}

	public final void updateHitBox() {
		// Only sequence 0 is sampled, whatever the state, and frame is wrapped by that sequence's
		// total time, which must not be zero.
		Sequence sequence = (Sequence) bodyAnimation.getSequences().elementAt(0);
		Cell cell = sequence.getFrameAtTime(frame
				% sequence.getTotalTime()).getCell();

		Bounds offset = cell.offset;
		sizeW = (int) (offset.right * scale);
		sizeH = (int) (offset.bottom * scale);
		tileX = (int) (offset.left * scale + x);
		tileY = (int) (offset.top * scale + y);

		Bounds bounds = cell.bounds;
		bodyWidth = (int) (bounds.right * scale);
		bodyHeight = (int) (bounds.bottom * scale);
		bodyX = (int) (bounds.left * scale + x);
		bodyY = (int) (bounds.top * scale + y);

		// updateHitBox must run before draw, because the health bar position is set here: centred
		// on x and 10 scaled units above the tile top.
		hpBarX = x - hpBarFill.getWidth() * scale / 2F;
		hpBarY = tileY - 10f * scale;

		// The hit rectangle is centred on the tile origin and enlarged by this ratio. A 40-wide
		// tile gives hitWidth 4,000,000, starting 2,000,000 left of tileX, so triggerNearbyEnemies
		// reaches far past the sprite.
		float fixedRatio = 100000.0f;//修正碰撞块
		hitLeft = (int) (tileX - sizeW * fixedRatio / 2);
		hitTop = (int) (tileY - sizeH * fixedRatio / 2);
		hitWidth = (int) (sizeW * fixedRatio);
		hitHeight = (int) (sizeH * fixedRatio);
	}

	/**
	 * 爆炸倒计时: 每6次生成一个随机爆炸, 满30次后进入死亡状态
	 */
	public final void updateSummonPhase() {
		// Does nothing until activate sets triggered. Each call counts one tick and blasts at
		// counts 0, 6, 12, 18 and 24. Forcing state 1 cancels any attack or summon state chosen
		// earlier in the same idle tick.
		if (triggered) {
			if (damageCount >= 30) {
				frame = 0;
				state = 5;
			} else {
				
				if (damageCount % 6 == 0) {
					//随机爆炸点
					float randomX = Graphics.randomFloat(GameStage.instance.offsetFromCameraX(tileX),
							GameStage.instance.offsetFromCameraX(tileX + sizeW));
					float randomY = Graphics.randomFloat(GameStage.instance.offsetFromCameraY(tileY),
							GameStage.instance.offsetFromCameraY(tileY + sizeH));
					
					BlastEffect blast = new BlastEffect(randomX, randomY, 0);
					blast.scale = scale;
					GameStage.shots.add(blast);
				}
				state = 1;
				damageCount++;
			}
		}
	}

	public final void activate() {
		frame = 0;
		triggered = true;
		state = 1;
	}

	/**
	 * The three arrays of the chosen record are read in parallel, each index giving a minion kind,
	 * a count and a slot in that kind's GameData table. patternCounts and patternSlots must
	 * therefore be at least as long as patternTypes.
	 */
	public final void loadPattern() {
		//BOSS准备发射兵力..
		patternTypes = attackPatterns[patternIndex].xs;
		patternCounts = attackPatterns[patternIndex].types;
		patternSlots = attackPatterns[patternIndex].ys;
		
		for (int i = 0; i < patternTypes.length; i++) {
			switch (patternTypes[i]) {
		    // Kinds 0 and 1 wait in pendingMinions for releaseMinion, kinds 2 and 3 join
		    // GameStage.sprites at once, and unknown kinds are ignored.
		    case 0:
		    	for (int j = 0; j < patternCounts[i]; j++) {
					Turret turret = new Turret(
							GameData.enemy0Configs[patternSlots[i]]);
					turret.layer = 0;
					turret.targetX = targetX + Graphics.randomFloat(1f, 30f);
					turret.targetY = targetY;
					pendingMinions.add(turret);
		    	}
		    	break;
		    case 1:
		    	for (int j = 0; j < patternCounts[i]; j++) {
					Boat boat = new Boat(GameData.enemy1Configs[patternSlots[i]]);
					boat.layer = 0;
					boat.targetX = targetX + Graphics.randomFloat(-30f, 30f);
					boat.targetY = targetY;
					pendingMinions.add(boat);
		    	}
		    	break;
		    case 2:
		    	for (int j = 0; j < patternCounts[i]; j++) {
					Aircraft aircraft = new Aircraft(
							GameData.enemy2Configs[patternSlots[i]]);
					aircraft.layer = 1;
					aircraft.targetX = targetX + Graphics.randomFloat(-30f, 30f);
					aircraft.targetY = targetY;
					GameStage.sprites.add(aircraft);
		    	}
		    	break;
		    case 3:
		    	for (int j = 0; j < patternCounts[i]; j++) {
					Vehicle tank = new Vehicle(GameData.enemy3Configs[patternSlots[i]]);
					tank.layer = 0;
					tank.targetX = targetX + Graphics.randomFloat(-30f, 30f);
					tank.targetY = targetY;
					GameStage.sprites.add(tank);
		    	}
		    	break;
		    default:
		    	break;
			}
		}

	}

	/**
	 * 清除所有导弹, 并摧毁与boss碰撞范围重叠的敌人
	 */
	public final void triggerNearbyEnemies() {
		// Every entry of GameStage.rings is treated as a Missile: it is marked dead and a blast is
		// left at its target.
		for (int i = 0; i < GameStage.rings.size(); i++) {
			Missile missile = (Missile) GameStage.rings.get(i);
			BlastEffect blast = new BlastEffect((byte) 0,
					missile.targetX, missile.targetY);
			blast.scale = missile.scale;
			GameStage.shots.add(blast);
			missile.dead = true;
		}

		for (int i = 0; i < GameStage.sprites.size(); i++) {
			GrowingSprite s = (GrowingSprite) GameStage.sprites.get(i);
			// Classes are matched exactly with getClass, so BossStageTwo and BossStageThree are
			// never hit; the calling boss itself is skipped.
			if (s != this) {
				if (s.getClass() == Turret.class) {
					Turret turret = (Turret) s;
					
					if (Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight,
							turret.tileX, turret.tileY, turret.sizeW,
							turret.sizeH)) {
						// Turrets in state 4, 5 or 7 are left alone. BossStageThree puts the
						// turrets it drops into state 7, so those survive.
						if (turret.state != 7) {
							if (turret.state != 4
									&& turret.state != 5) {
								turret.health = 0;
								if (turret.health <= 0) {
									turret.frame = 0;
									// The turret falls from its current spot to a point up to 200
									// units further from the boss horizontally and within 20 units
									// vertically.
									turret.startX = turret.targetX;
									turret.startY= turret.targetY;
									turret.travelDistance= Graphics.randomFloat(50, 100);
									if(turret.targetX <= targetX){
										turret.landingX = Graphics.randomFloat(turret.targetX-200,turret.targetX);
									}else{
										turret.landingX= Graphics.randomFloat(turret.targetX,turret.targetX+200);
									}
									turret.landingY= Graphics.randomFloat(turret.targetY-20,turret.targetY+20);
									turret.state = 5;
								}
							}
						}
					}
					
				} else if (s.getClass() == Vehicle.class) {
					Vehicle tank = (Vehicle) s;
					if (Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight,
							tank.tileX, tank.tileY, tank.sizeW, tank.sizeH)) {
						if (tank.state != 3) {
							tank.health = 0;
							if (tank.health <= 0) {
								tank.frame = 0;
								tank.state = 3;
							}
						}
					}
				}else if (s.getClass() == Boat.class) {
					Boat boat = (Boat) s;
					if (Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight,
							boat.tileX, boat.tileY, boat.sizeW, boat.sizeH)) {
						if (boat.state != 3) {
							boat.health = 0;
							if (boat.health <= 0) {
								boat.frame = 0;
								boat.state = 3;
							}
						}
					}
				}else if (s.getClass() == BossStageOne.class) {
					// A hit BossStageOne enters state 5, so on its next tick it runs its own
					// explosion and this same sweep.
					BossStageOne stageOne = (BossStageOne) s;
					if (Graphics.overlaps(hitLeft, hitTop, hitWidth, hitHeight,
							stageOne.tileX, stageOne.tileY, stageOne.sizeW, stageOne.sizeH)) {
						if (stageOne.state != 5) {
							stageOne.health = 0;
							if (stageOne.health <= 0) {
								stageOne.frame = 0;
								stageOne.state = 5;
							}
						}
					}
				}
			}
		}
	}
}
