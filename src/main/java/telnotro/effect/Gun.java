/*
 * Player weapon built from a LevelData config: the constructor loads the gun, muzzle and
 * attack-back animations with their bitmaps and fills the magazine, update runs a per-tick state
 * machine, and draw renders the sequence for the current state. States are 0 idle, 1 firing, 2
 * lowering for a swap and 3 raising; a shot happens on frame 1 of state 1 and adds a Shooter to
 * GameStage.blasts. The magazine is filled from the shared GameData bullet or shell pool, and
 * while reloading is set, reload must be called each tick to refill it. update also drives the
 * shared aimView radius.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.audio.SoundEffect;
import telnotro.config.LevelData;
import telnotro.crossfire.GameData;
import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.graphics.Point;
import telnotro.net.AnimationData;
import telnotro.net.Sequence;
import telnotro.scene.GameStage;
import telnotro.storage.VipStore;

import java.util.ArrayList;

public final class Gun extends GameSprite {
	public int gunId;
	public byte level;
	/**
	 * Sequences are indexed by state: states 0 and 1 use their own sequence, lowering and raising
	 * reuse sequence 0.
	 */
	private AnimationData mainAnimation;
	public Bitmap[] muzzleFrames;
	public Bitmap[] impactFrames;
	public Bitmap[] releaseFrames;
	public Bitmap[] idleFrames;
	public int offsetX;
	public int offsetY;
	/**
	 * Set by update when the magazine is empty; cleared by reload once refilled, or at once if the
	 * pool is empty.
	 */
	public boolean reloading;
	public float reloadTime;
	/**
	 * Reset to 0 when a reload starts and set to fillBulletWidth - 1 one reload call before the
	 * refill completes.
	 */
	public float displayFrame;
	public int reserve;
	public int maxAmmo;
	/**
	 * Camera-relative aim point picked on each shot: the stage center, or a random point within
	 * the aim radius on alternate shots.
	 */
	public Point centerPoint;
	public Point targetPoint;
	/**
	 * Amount the aim radius grows per kind-0 shot and shrinks per tick while the trigger is
	 * released.
	 */
	private float recoil;
	/**
	 * Aim radius is capped at 3 + recoilLimit, 3 being the floor it shrinks back to.
	 */
	private float recoilLimit;
	public float scatter;
	public float spread;
	private int idleTime;
	public float impactForce;
	/**
	 * Together with the next three fields: a square of side 2 × boundsRadius centered on the stage
	 * center, used by kind-1 shots to find targets.
	 */
	public float boundsMinX;
	public float boundsMinY;
	public float rangeWidth;
	public float rangeHeight;
	public AnimationData impactAnimation;
	public AnimationData releaseAnimation;
	public AnimationData idleAnimation;
	public float fireDelay;
	/**
	 * Value copied into GameStage.instance.playerIndex when lowering finishes.
	 */
	public int index;
	/**
	 * Input flag read by update; states 2 and 3 force it false so a swap cannot start firing.
	 */
	public boolean triggerHeld;
	/**
	 * Alternates between 0 and 1 on shots taken while the aim is spread: 0 aims at the stage
	 * center, 1 at a random point within the radius.
	 */
	int aimToggle;
	public int ammo;
	/**
	 * Number of reload calls a refill takes.
	 */
	public int reloadTicks;
	int reloadCounter;
	public float angle;
	public AnimationData muzzleAnimation;
	private Bitmap[] frames;
	/**
	 * On each shot targetPoint is drawn within ±aimJitter of aimOrigin on both axes.
	 */
	private Point aimOrigin;
	private float aimJitter;
	public Bitmap[][] backFrames;
	public AnimationData[] backAnimations;

	/**
	 * 0 idle, 1 firing, 2 lowering, 3 raising; any other value draws nothing and update only
	 * counts frames.
	 */
	public byte state;

	LevelData config;
	SoundEffect fireSound;

	public Gun(LevelData data) {
		config = data;

		gunId = config.gunId;
		level = (byte) config.level;

		mainAnimation = new AnimationData();
		mainAnimation.load("image/gun_res/" + config.gunModel + ".am");
		frames = new Bitmap[config.gunParts.length];
		for (int i = 0; i < frames.length; i++)
			frames[i] = Graphics.loadBitmap("image/gun_res/" + config.gunParts[i] + ".png");

		kind = config.kind;
		idleTime = config.idleTime;

		if (kind == 0 || kind == 2)
			reserve = config.reserve;
		else if (kind == 1)
			reserve = config.reserve;

		maxAmmo = config.maxAmmo;
		// Starting magazine: bullet guns (kind 0 or 2) fill completely when gunId is 9, ammo is
		// infinite or the pool exceeds maxAmmo, else take the whole pool; other kinds take
		// min(shells, maxAmmo). The pools are not reduced here; each shot reduces them.
		if (kind == 0 || kind == 2) {
			if (gunId == 9 || GameData.infiniteAmmo == true || GameData.bullets > maxAmmo)
				ammo = maxAmmo;
			else
				ammo = GameData.bullets;
		} else {
			if (GameData.shells <= maxAmmo)
				ammo = GameData.shells;
			else
				ammo = maxAmmo;
		}
		reloadTicks = config.reloadTicks;
		spread = config.spread;
		recoil = config.recoil;
		recoilLimit = config.recoilLimit;
		scatter = config.scatter;

		muzzleAnimation = new AnimationData();
		muzzleAnimation.load("image/gun_res/" + config.muzzleModel + ".am");
		muzzleFrames = new Bitmap[config.muzzleParts.length];
		for (int i = 0; i < muzzleFrames.length; i++)
			muzzleFrames[i] = Graphics.loadBitmap("image/gun_res/" + config.muzzleParts[i] + ".png");

		aimOrigin = config.aimOrigin;
		aimJitter = config.aimJitter;
		impactForce = config.impactForce;
		// Example: stage center (400, 240) and boundsRadius 100 give minX 300, minY 140 and a 200
		// × 200 square.
		boundsMinX = GameStage.centerX - config.boundsRadius;
		boundsMinY = GameStage.centerY - config.boundsRadius;
		rangeWidth = config.boundsRadius * 2;
		rangeHeight = config.boundsRadius * 2;

		backAnimations = new AnimationData[config.backModels.length];
		for (int i = 0; i < backAnimations.length; i++) {
			backAnimations[i] = new AnimationData();
			backAnimations[i].load("image/gun_res/attackback/" + config.backModels[i] + ".am");
		}

		backFrames = new Bitmap[config.backFrames.length][];
		for (int i = 0; i < backFrames.length; i++) {
			backFrames[i] = new Bitmap[config.backFrames[i].length];
			for (int j = 0; j < backFrames[i].length; j++)
				backFrames[i][j] = Graphics.loadBitmap("image/gun_res/attackback/" + config.backFrames[i][j] + ".png");
		}

		impactAnimation = new AnimationData();
		impactAnimation.load("image/gun_res/attackback/" + config.chargeModel + ".am");
		impactFrames = new Bitmap[config.chargeFrames.length];
		for (int i = 0; i < impactFrames.length; i++)
			impactFrames[i] = Graphics.loadBitmap("image/gun_res/attackback/" + config.chargeFrames[i] + ".png");

		releaseAnimation = new AnimationData();
		releaseAnimation.load("image/gun_res/attackback/" + config.releaseModel + ".am");
		releaseFrames = new Bitmap[config.releaseFrames.length];
		for (int i = 0; i < releaseFrames.length; i++)
			releaseFrames[i] = Graphics.loadBitmap("image/gun_res/attackback/" + config.releaseFrames[i] + ".png");

		idleAnimation = new AnimationData();
		idleAnimation.load("image/gun_res/attackback/" + config.idleModel + ".am");
		idleFrames = new Bitmap[config.idleFrames.length];
		for (int i = 0; i < idleFrames.length; i++)
			idleFrames[i] = Graphics.loadBitmap("image/gun_res/attackback/" + config.idleFrames[i] + ".png");

		offsetX = config.offsetX;
		offsetY = config.offsetY;

		state = 0;
	}

	public final void update() {
		frame++; // 帧

		// Offers ammo once: only when the magazine equals maxAmmo / 10 exactly (integer division,
		// so 30 gives 3), never for kind 1, and lowAmmoHinted then suppresses further offers.
		if (ammo == maxAmmo / 10 && kind != 1 && !GameData.lowAmmoHinted) {
			GameStage.instance.offerAmmo();
			GameData.lowAmmoHinted = true;
		}

		switch (state) {
		case 0:
			// Trigger held in idle: with ammo, restart the frame so the next update's frame 1
			// fires; with an empty magazine, start a reload instead.
			if (triggerHeld == true) {
				if (reloading == false && ammo > 0) {
					frame = 0;
					state = 1;
				}
				// An empty magazine collapses the aim to radius 3 and moves its frame from 1 to 2.
				// Kind 2 keeps at most one blast while firing, so that list is cleared whenever
				// firing stops.
				if (ammo <= 0 && reloading == false) {
					reloading = true;
					reloadTime = reloadTicks;
					GameStage.instance.aimView.radius = 3;
					if (GameStage.instance.aimView.getFrame() == 1)
						GameStage.instance.aimView.setFrame(2);
					displayFrame = 0;
					if (kind == 2)
						GameStage.blasts.clear();
				}
			} else {
				// Released in idle: the aim shrinks by recoil each tick down to 3. With radius 9
				// and recoil 2 it goes 7, 5, 3, reaching the floor after three ticks.
				GameStage.instance.aimView.radius -= recoil;
				if (GameStage.instance.aimView.radius <= 3) {
					if (GameStage.instance.aimView.getFrame() == 1)
						GameStage.instance.aimView.setFrame(2);
					GameStage.instance.aimView.radius = 3;
				}
			}
			break;

		case 1:
			// Length of the firing sequence (state is 1 here). Releasing or emptying lets the
			// animation run out before returning to idle.
			final int total = ((Sequence) mainAnimation.getSequences().elementAt(state)).getTotalTime();
			if (ammo > 0) {
				if (triggerHeld == true) {
					// Reloading while ammo is left: keep the aim tight and let the animation
					// finish back to idle instead of looping.
					if (reloading == true) {
						GameStage.instance.aimView.radius = 3;
						if (frame >= total) {
							frame = 0;
							state = 0;
						}
					} else {
						// Held fire loops the animation: frame resets after passing idleTime, and
						// the next update's frame 1 fires again. With idleTime 5, shots land every
						// 6 updates.
						if (frame > idleTime)
							frame = 0;
					}
				} else {
					// Released mid-animation: same radius decay as idle. A tap still fires once,
					// because frame 1 is reached after this branch and the shot check runs.
					if (kind == 2)
						GameStage.blasts.clear();
					GameStage.instance.aimView.radius -= recoil;
					if (GameStage.instance.aimView.radius <= 3)
						GameStage.instance.aimView.radius = 3;
					if (frame >= total) {
						frame = 0;
						state = 0;
					}
				}
			} else {
				// Empty magazine: start the reload once, then break before the shot check so no
				// round is fired.
				if (reloading == false) {
					reloading = true;
					reloadTime = reloadTicks;
					GameStage.instance.aimView.radius = 3;
					displayFrame = 0;
					if (kind == 2)
						GameStage.blasts.clear();
				}
				if (frame >= total) {
					frame = 0;
					state = 0;
				}
				break;
			}

			// 开枪的那一帧
			if (frame == 1) {
				// The stage is notified before the magazine is decremented, so it sees the count
				// before the shot.
				GameStage.instance.onGunFired(this);

				// Random target near aimOrigin, converted by the stage into camera-relative
				// offsets.
				final float targetX = Graphics.randomFloat(aimOrigin.x - aimJitter, aimOrigin.x + aimJitter);
				final float targetY = Graphics.randomFloat(aimOrigin.y - aimJitter, aimOrigin.y + aimJitter);
				final float offsetX = GameStage.instance.offsetFromCameraX(targetX);
				final float offsetY = GameStage.instance.offsetFromCameraY(targetY);
				targetPoint = new Point(offsetX, offsetY);

				// Exact comparison holds because the radius is assigned exactly 3 at its floor.
				// Tight aim always hits the stage center; a spread aim alternates between the
				// center and a random point in a square of half-side radius around it.
				if (GameStage.instance.aimView.radius == 3) {
					final float centerX = GameState.stageWidth / 2;
					final float centerY = GameState.stageHeight / 2;
					final float finalX = GameStage.instance.offsetFromCameraX(centerX);
					final float finalY = GameStage.instance.offsetFromCameraY(centerY);
					centerPoint = new Point(finalX, finalY);
				} else {
					if (aimToggle == 0) {
						final float centerX = GameState.stageWidth / 2;
						final float centerY = GameState.stageHeight / 2;
						final float finalX = GameStage.instance.offsetFromCameraX(centerX);
						final float finalY = GameStage.instance.offsetFromCameraY(centerY);
						centerPoint = new Point(finalX, finalY);
						aimToggle = 1;
					} else if (aimToggle == 1) {
						final float centerX = GameState.stageWidth / 2;
						final float randomX = Graphics.randomFloat(centerX - GameStage.instance.aimView.radius,
								centerX + GameStage.instance.aimView.radius);
						final float centerY = GameState.stageHeight / 2;
						final float randomY = Graphics.randomFloat(centerY - GameStage.instance.aimView.radius,
								centerY + GameStage.instance.aimView.radius);
						final float finalX = GameStage.instance.offsetFromCameraX(randomX);
						final float finalY = GameStage.instance.offsetFromCameraY(randomY);
						centerPoint = new Point(finalX, finalY);
						aimToggle = 0;
					}
				}

				final Shooter shooter = new Shooter(this);

				// fireSound must have been set through setFireSound before the first shot.
				ammo -= 1;
				fireSound.play();

				switch (kind) {
				// Kind 0: every shot adds a new blast. The aim widens by recoil up to 3 +
				// recoilLimit and its frame steps from 0 to 1 or from 3 to 4. With recoil 2 and
				// limit 6 the radius goes 3, 5, 7, 9 and stays at 9.
				case 0:
					GameStage.instance.comboCount++;
					GameStage.blasts.add(shooter);

					GameStage.instance.aimView.radius += recoil;
					if (GameStage.instance.aimView.getFrame() == 0)
						GameStage.instance.aimView.setFrame(1);
					else if (GameStage.instance.aimView.getFrame() == 3)
						GameStage.instance.aimView.setFrame(4);
					if (GameStage.instance.aimView.radius >= 3 + recoilLimit)
						GameStage.instance.aimView.radius = 3 + recoilLimit;
					// gunId 9 and infinite ammo skip the pool deduction, matching the
					// constructor's full-magazine rule.
					if (gunId != 9 && GameData.infiniteAmmo == false)
						GameData.bullets -= 1;
					break;

				case 1:
					// Kind 1: collect sprites whose class is exactly Aircraft and whose tile box
					// overlaps the bounds square, and link the shot to one of them at random. With
					// none found, the shot stays unlinked.
					final ArrayList targets = new ArrayList();
					for (int i = 0; i < GameStage.sprites.size(); i++) {
						final GrowingSprite sprite = (GrowingSprite) GameStage.sprites.get(i);
						if (sprite.getClass() != Aircraft.class)
							continue;
						if (Graphics.overlaps(sprite.tileX, sprite.tileY, sprite.sizeW, sprite.sizeH, boundsMinX,
								boundsMinY, rangeWidth, rangeHeight))
							targets.add(sprite);
					}
					if (!targets.isEmpty())
						shooter.linked = (GrowingSprite) targets
								.get(Graphics.randomInt(0, targets.size() - 1));
					GameStage.instance.comboCount++;
					GameStage.blasts.add(shooter);
					// shellsFired counts every shell shot, but the shells pool only drops while
					// getVipRemaining() is negative.
					GameData.shellsFired += 1;
					final VipStore vip = VipStore.getInstance();
					if (vip.getVipRemaining() < 0)
						GameData.shells -= 1;
					break;

				// Kind 2: the aim does not widen, and a blast is added only when the list is
				// empty. Later held shots just spend ammo until release clears the list.
				case 2:
					if (GameStage.instance.aimView.getFrame() == 0)
						GameStage.instance.aimView.setFrame(1);
					else if (GameStage.instance.aimView.getFrame() == 3)
						GameStage.instance.aimView.setFrame(4);
					if (GameStage.blasts.isEmpty())
						GameStage.blasts.add(shooter);
					if (gunId != 9 && GameData.infiniteAmmo == false)
						GameData.bullets -= 1;
					break;
				}
			}
			break;

		case 2:
			// Lowering moves 20 units on both axes per tick, so testing y alone decides arrival.
			x += 20;
			y += 20;
			triggerHeld = false;
			if (y >= GameStage.gunLoweredY) {
				// If a replacement is selected, it takes this gun's slot in players. Otherwise the
				// gun at index is switched to raising.
				if (GameStage.instance.selectedPlayer != null) {
					// The position is read before removal so the replacement is inserted at the
					// same place.
					final int tempIndex = GameStage.players.lastIndexOf(this);
					GameStage.players.remove(this);
					GameStage.instance.playerIndex = index;
					GameStage.players.add(tempIndex, GameStage.instance.selectedPlayer);
					GameStage.instance.selectedPlayer = null;
				} else {
					GameStage.instance.playerIndex = index;
					((Gun) GameStage.players.get(index)).state = 3;
				}
			}
			break;

		case 3:
			x -= 20;
			y -= 20;
			triggerHeld = false;
			// Snaps to the ready position so any overshoot from the 20-unit steps is discarded,
			// then returns to idle.
			if (y <= GameStage.gunReadyY) {
				x = GameStage.gunReadyX;
				y = GameStage.gunReadyY;
				state = 0;
			} else
				return;
			break;
		}
	}

	public final void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		// Lowering and raising reuse sequence 0 with the running frame, so the gun keeps its idle
		// pose while moving.
		switch (this.state) {
		case 0:
		case 1:
			mainAnimation.drawFrame(canvas, this.frames, this.state, this.frame, this.x, this.y, 1f, 1f, this.angle,
					false, 1f);
			break;

		case 2:
			mainAnimation.drawFrame(canvas, this.frames, 0, this.frame, this.x, this.y, 1f, 1f, this.angle, false,
					1f);
			break;

		case 3:
			mainAnimation.drawFrame(canvas, this.frames, 0, this.frame, this.x, this.y, 1f, 1f, this.angle, false,
					1f);
			break;

		default:
			break;
		}
	}

	public final void setFireSound(SoundEffect soundEffect) {
		fireSound = soundEffect;
	}

	/**
	 * Call once per tick. It does nothing unless reloading, and an empty pool cancels the reload
	 * without a refill. Otherwise, after reloadTicks calls the magazine becomes min(pool,
	 * maxAmmo); the pool is not deducted here because each shot deducts it. With reloadTicks 30,
	 * displayFrame is set on call 29 and ammo on call 30.
	 */
	public final void reload() {
		if (reloading == true) {
			switch (kind) {
			case 0:
			case 2:
				if (GameData.bullets <= 0) {
					reloading = false;
				} else {
					reloadCounter++;
					if (reloadCounter >= reloadTicks - 1)
						displayFrame = GameStage.instance.fillBulletWidth - 1;
					if (reloadCounter >= reloadTicks) {
						if(GameData.bullets >= maxAmmo )
							ammo = maxAmmo;
						else
							ammo = GameData.bullets ;
						reloading = false;
						reloadCounter = 0;
						// Only bullet reloads are counted; the shell branch below leaves
						// GameData.reloads unchanged.
						GameData.reloads++;
					}
				}
				break;

			case 1:
				if (GameData.shells <= 0) {
					reloading = false;
				} else {
					reloadCounter++;
					if (reloadCounter >= reloadTicks - 1)
						displayFrame = GameStage.instance.fillBulletWidth - 1;
					if (reloadCounter >= reloadTicks) {
						if(GameData.shells >= maxAmmo )
							ammo = maxAmmo;
						else
							ammo = GameData.shells ;
						reloading = false;
						reloadCounter = 0;
					}
				}
				break;

			default:
				break;
			}
		}
	}
}
