/*
 * Boss that descends to riseTarget and then alternates between missile attacks and summons, with
 * one advance call per tick. The summon state plays its animation forward and holds the last frame
 * while releaseMinion drains pendingMinions. It then waits 100 ticks, moves to the next pattern
 * and plays back to frame 0. Death in state 5 fires the shared explosion and fades the sprite out.
 */
package telnotro.effect.boss;

import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.crossfire.GameData;
import telnotro.effect.BlastEffect;
import telnotro.effect.BloodSplash;
import telnotro.effect.GrowingSprite;
import telnotro.effect.Spark;
import telnotro.graphics.Graphics;
import telnotro.net.Sequence;
import telnotro.scene.GameStage;
import telnotro.stage.ScaledBossConfig;

public class BossStageOne extends BossBase {

	public float riseTarget;

	public BossStageOne(ScaledBossConfig config){
		this.config=config;
		syncPosition();
	}

	@Override
	public final void syncPosition(){
		super.syncPosition();
		ScaledBossConfig config2 = (ScaledBossConfig)this.config;
		riseTarget = config2.offsetX;//BOSS入场停止的Y坐标
		moveSpeed = config2.offsetY;//BOSS移动速度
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
		// Read once for the state at tick start, so a state entered during this tick uses its own
		// length from the next tick.
		int maxFrames = ((Sequence) bodyAnimation.getSequences().elementAt(state)).getTotalTime();
		switch(state){
			case 0://移到指定位置
				frame++;
				updateMovement();
				attackTicks++;
				// targetY is clamped to riseTarget so the boss stops exactly there.
				if(targetY>=riseTarget){
					targetY = riseTarget;
					frame = 0;
					state = 1;
				}
				break;
			case 1:
				frame++;
				attackTicks++;
				if(attackTicks % attackInterval==0){//攻击间隔
					frame = 0;
					state = 3;
				}
				// Tested after the attack timer, so a tick divisible by both intervals starts a
				// summon.
				if(attackTicks % patternInterval==0){//抽兵..
					frame = 0;
					waiting = false;
					releaseCounter = 0;
					loadPattern();
					state = 4;
				}
				updateSummonPhase();
				growthDone = true;
				break;
			case 2:
				frame++;
				if(frame==1&&rollFire()&&!GameData.inTutorial){
					GameData.health -= damage;
					BloodSplash element = new BloodSplash();
					GameStage.sparks.add(element);
				}
				if(frame>=maxFrames){
					frame = 0;
					state = 1;
				}
				growthDone = true;
				break;
			case 3:
				frame++;
				if(frame==1){
					super.attack();
				}
				if(frame>=maxFrames){
					frame = 0;
					state = 1;
				}
				growthDone = true;
				break;
			case 4://抽兵动画
				if(!waiting){
					frame++;
					if(frame>=maxFrames){//停在最后一帧放兵
						// frame is parked at length minus one, so the next frame++ reaches the
						// length again and every held tick either releases a minion or counts
						// idleTicks. The first release comes at releaseCounter 20.
						maxFrames--;
						frame = maxFrames;
						
						if(pendingMinions.isEmpty()){
							idleTicks++;
							
							if(idleTicks>=100){
								waiting=true;
								//切换兵种召唤组合..
								patternIndex++;
								// Patterns wrap, so attackPatterns is cycled in order.
								if(patternIndex>=attackPatterns.length){
									patternIndex = 0;
								}
								idleTicks=0;
							}
						}else{
							releaseCounter++;
							releaseMinion();
						}
					}
				}else{
					frame--;
					if(frame<=0){
						frame = 0;
						state = 1;
					}
				}
				growthDone = true;
				break;
			case 5://爆炸死亡
				frame++;
				if(frame == 1){//死亡爆炸
					emitParticles();
					BlastEffect blast = new BlastEffect(targetX, targetY, 1);
					blast.scale=scale;
					GameStage.shots.add(blast);
					triggerNearbyEnemies();
				}
				if(frame>=maxFrames){
					maxFrames--;
					frame = maxFrames;
					fadeTicks++;
					// After 60 held ticks alpha falls by 0.05 per tick, taking about 20 ticks from
					// full opacity.
					if(fadeTicks>=60){//淡出
						alpha-=0.05f;
						if(alpha<=0){
							dead=true;
						}
					}
				}
				growthDone = false;
				break;
			default:
				break;
		}
		updateHitBox();
	}

	@Override
	public final void updateMovement() {
		// Only layer 0 moves. On any other layer the entry state ends only if targetY already
		// starts at or past riseTarget.
		switch(layer){
		case 0:
			targetY+=moveSpeed;
			scale = GameStage.instance.perspectiveScale(targetY);
			break;
		default:
			break;
		}
	}

	@Override
	public final void releaseMinion(){
		if(releaseCounter%20==0){
			if(!pendingMinions.isEmpty()){
				GameStage.sprites.add((GrowingSprite) pendingMinions.get(0));
				pendingMinions.remove(0);
			}
		}
	}

	@Override
	public final void attack(){
		super.attack();
	}

	@Override
	public final void emitParticles() {
		boolean chance = Graphics.chance(particleChance);
		if (chance) {
			// Sparks fall within 80 scaled units either side of targetX and up to 80 above
			// targetY.
			int particles = Graphics.randomInt(particleMin, particleMax);
			for (int i = 0; i < particles; i++) {
				float x2 = targetX + Graphics.randomFloat(-80f * scale, 80f * scale);
				float y2 = targetY + Graphics.randomFloat(-80f * scale, 0f);
				Spark effect = new Spark(x2, y2, 0, 0);
				GameStage.splashes.add(effect);
			}
		}
	}

}
