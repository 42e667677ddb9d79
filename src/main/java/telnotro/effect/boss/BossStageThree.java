/*
 * Boss that wanders between random waypoints from its PathConfig, pausing at each, while advance
 * runs attacks, summons and death. A summon passes through states 4 (animation), 6 (drop) and 7
 * (return), so the body animation needs sequences for states 0 to 7. In state 6, releaseMinion
 * keeps queued minions just below the boss and marks turrets with state 7 before releasing them
 * one at a time.
 */
package telnotro.effect.boss;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;

import telnotro.crossfire.GameData;
import telnotro.effect.BlastEffect;
import telnotro.effect.BloodSplash;
import telnotro.effect.GrowingSprite;
import telnotro.effect.Spark;
import telnotro.effect.Turret;
import telnotro.graphics.Graphics;
import telnotro.graphics.Point;
import telnotro.net.Sequence;
import telnotro.scene.GameStage;
import telnotro.stage.BossConfig;
import telnotro.stage.PathConfig;

public final class BossStageThree extends BossBase {

	Point[] waypoints;
	float[] speeds;
	Point target;
	boolean arrived;
	int pauseTicks;
	int pauseDuration;

	public BossStageThree(BossConfig config) {
		this.config = config;
		syncPosition();
	}

	/**
	 * Clearing arrived makes updateMovement resume stepping toward the new target.
	 */
	private void setTarget(Point target, float speed) {
		this.target = target;
		this.moveSpeed = speed;

		arrived = false;
	}

	@Override
	public final void syncPosition(){
		super.syncPosition();
		PathConfig config2 = (PathConfig)this.config;
		waypoints = config2.pathPoints;
		speeds = config2.distances;
		pauseDuration = config2.cooldown;
		// Speed and waypoint are picked independently, and nothing stops the current waypoint from
		// being picked again.
		moveSpeed = Graphics.randomValue(speeds);
		target = (Point) Graphics.randomElement(waypoints);
		setTarget(target, moveSpeed);
	}

	@Override
	public final void draw(Canvas g, Paint paint) {
		super.draw(g, paint);
	}

	@Override
	public final void advance() {
		super.advance();
		if(health<=0){
			flipped=true;
		}
		//到达目标点并停留后, 随机选择新的目标点与速度
		if (arrived) {
			pauseTicks++;
			// The pause must exceed pauseDuration, so a pauseDuration of 30 holds the boss still
			// for 31 ticks.
			if (pauseTicks > pauseDuration) {
				pauseTicks = 0;
				moveSpeed = Graphics.randomValue(speeds);
				target = (Point) Graphics.randomElement(waypoints);
				setTarget(target, moveSpeed);
			}
		}

		int maxFrames = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
		switch (state) {
		// State 0 runs the idle timers while moving but never calls updateSummonPhase, so the
		// countdown only advances in state 1.
		case 0:
			frame++;
			updateMovement();
			attackTicks++;
			if (attackTicks % attackInterval == 0) {
				frame = 0;
				state = 3;
			}
			if (attackTicks % patternInterval == 0) {//抽兵
				frame = 0;
				waiting=false;
				releaseCounter=0;
				loadPattern();
				state = 4;
			}
			break;
		case 1://待命状态
			frame++;
			updateMovement();
			attackTicks++;

			if (attackTicks % attackInterval == 0) {
				frame = 0;
				state = 3;
			}
			if (attackTicks % patternInterval == 0) {//抽兵
				frame = 0;
				waiting = false;
				releaseCounter = 0;
				loadPattern();
				state = 4;
			}
			updateSummonPhase();
			growthDone = true;
			break;
		case 2://攻击玩家
			frame++;
			updateMovement();
			if (frame == 1 && rollFire()
					&& !GameData.inTutorial) {
				GameData.health -= damage;
				BloodSplash element = new BloodSplash();
				GameStage.sparks.add(element);
			}
			if (frame >= maxFrames) {
				frame = 0;
				state = 1;
			}
			growthDone = true;
			break;
		case 3://导弹攻击
			frame++;
			updateMovement();
			if(frame==1){
				attack();
			}
			if (frame >= maxFrames) {
				frame = 0;
				state = 1;
			}
			growthDone = true;
			break;
		case 4://抽兵动画
			frame++;
			updateMovement();

			if (frame >= maxFrames) {
				frame = 0;
				state = 6;
			}
			growthDone = true;
			break;
		case 5:
			frame++;
			if (frame == 1) {
				emitParticles();

				BlastEffect blast = new BlastEffect(targetX, targetY, 1);
				blast.scale = scale;
				GameStage.shots.add(blast);
				triggerNearbyEnemies();
			}
			if (frame >= maxFrames) {
				maxFrames--;
				frame = maxFrames;
				fadeTicks ++;
				if (fadeTicks  >= 60) {
					alpha -= 0.05f;
					if (alpha <= 0) {
						dead = true;
					}
				}
			}
			growthDone = false;
			break;
		case 6://集中投放
			frame++;
			updateMovement();
			releaseCounter++;
			releaseMinion();
			// An empty queue ends the drop at once, as on the first tick when the pattern queued
			// only aircraft or vehicles.
			if(pendingMinions.isEmpty()){
				frame=0;
				state = 7;
			}
			break;
		case 7://过场返回待机
			frame++;
			updateMovement();
			if(frame>=maxFrames){
				frame = 0;
				state = 1;
			}
			    break;
		default:
			break;
		}

		updateHitBox();
	}

	@Override
	public final void updateMovement() {
		if (!arrived) {
			float dx = target.x - targetX;
			float dy = target.y - targetY;
			float distance = FloatMath.sqrt((dx * dx) + (dy * dy));
			float vx;
			float vy;
			// Within one step the boss snaps onto target; otherwise it moves moveSpeed along the
			// line. At 100 units and speed 4 it lands on the 25th call, and arrived is set on the
			// 26th, when both components are 0.
			if (distance <= moveSpeed) {
				vx = target.x - targetX;
				vy = target.y - targetY;
			} else {
				vx = dx * moveSpeed / distance;
				vy = moveSpeed * dy / distance;
			}
			targetX += vx;
			targetY += vy;
			// A moveSpeed of 0 gives a zero step and sets arrived without moving.
			if (!(Math.abs(vx) >= 0.5f) && !(Math.abs(vy) >= 0.5f)) {
				arrived = true;
			} else {
				arrived = false;
			}
			//重新计算Scale比例..
			scale = GameStage.instance.perspectiveScale(targetY);
		}
	}

	@Override
	public final void releaseMinion() {
		// Runs every tick of state 6. Queued minions follow 20 units below the boss, and turrets
		// get state 7 and a stopY from inversePerspective of the boss's current scale, which also
		// spares them from triggerNearbyEnemies.
		for (int i = 0; i < pendingMinions.size(); i++) {
			GrowingSprite s = (GrowingSprite) pendingMinions.get(i);
			s.targetX = targetX;
			s.targetY = targetY + 20f;
			if (s instanceof Turret) {
				Turret turret = (Turret) s;
				turret.state = 7;
				turret.stopY = GameStage.instance.inversePerspective(scale);
			}
		}

		// releaseCounter is incremented before each call, so minions leave at counts 20, 40 and so
		// on.
		if (releaseCounter % 20 == 0) {
			if (!pendingMinions.isEmpty()) {
				GameStage.sprites.add((GrowingSprite)pendingMinions.get(0));
				pendingMinions.remove(0);
			}
		}
	}

	@Override
	public final void emitParticles() {
		boolean chance = Graphics.chance(particleChance);
		if (chance) {
			int particles = Graphics.randomInt(particleMin, particleMax);
			for (int i = 0; i < particles; i++) {
				float x2 = targetX + Graphics.randomFloat(-80f * scale, 80f * scale);
				float y2 = targetY + Graphics.randomFloat(-80f * scale, 0f);
				// Same spread as the other bosses; only the last Spark argument differs.
				Spark effect = new Spark(x2, y2, 0, 33);
				GameStage.splashes.add(effect);
			}
		}
	}

}
