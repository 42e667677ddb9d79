/*
 * Runs a screen-wide bingo attack in one of two modes, chosen by which constructor is used. In
 * mode 0 a shrinking, fading board sprite is drawn while a shared, shuffled 4x4 grid of cells is
 * walked one cell every five ticks. Each step spawns a blast in the current cell and damages the
 * sprites overlapping it, and the last step damages every sprite regardless of position. In mode 1
 * a popup animation plays at a fixed anchor, its current frame bounds become a hit rectangle, and
 * updateSprites damages enemies while the stage shakes. loadAssets must run before either
 * constructor; update drives the logic and sets done, while draw both renders and advances the
 * board's shrink and fade.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import telnotro.effect.boss.BossBase;
import telnotro.h.fragment.DebrisGroup;
import telnotro.graphics.Bounds;
import telnotro.graphics.GameState;
import telnotro.graphics.Graphics;
import telnotro.net.AnimationData;
import telnotro.net.Sequence;
import telnotro.scene.GameStage;
import telnotro.scene2.Sprite;

import java.util.ArrayList;
import java.util.Collections;

public final class BingoBoard {
	public boolean done;
	public static AnimationData popupAnim;
	public static Bitmap[] popupFrames;
	public static Bitmap backgroundImage;
	/**
	 * 0 for the board sweep built by the no-argument constructor, 1 for the popup built by the
	 * float constructor; update and draw ignore any other value.
	 */
	public int mode;
	public float popupX;
	public float popupY;
	/**
	 * Popup hit rectangle in screen space, recomputed every mode 1 update from the current
	 * animation frame and read by collides.
	 */
	public int hitX;
	public int hitY;
	public int frameWidth;
	public int frameHeight;
	/**
	 * Popup position relative to the view; updateSprites also compares turret positions against it
	 * to push falling wreckage away from the popup.
	 */
	public float anchorY;
	public float anchorX;
	/**
	 * Total time of popup sequence 0; mode 1 ends once tick reaches it.
	 */
	public int lifetime;
	/**
	 * Parent sprite of boardNode; it carries the position and alpha, while boardNode carries the
	 * scale.
	 */
	Sprite ballNode;
	float ballX;
	float ballY;
	float alpha;
	/**
	 * offsetY starts at 400 and draw lowers it by 10 per call, so the board slides down to the
	 * view origin in 40 draws.
	 */
	float offsetX;
	float offsetY;
	float boardScale;
	int tick;
	/**
	 * Counts the rows of phase 0 blasts; draw only shows the board once it is at least 3.
	 */
	int stage;
	/**
	 * Position in the shuffled cells list; it also counts finished steps, and reaching 16 ends
	 * mode 0.
	 */
	int cellIndex;
	/**
	 * spawnY and spawnLimit bound the horizontal band that phase 0 sweeps down the screen; they
	 * start 50 units apart.
	 */
	float spawnY;
	float spawnLimit;
	/**
	 * Static, so each mode 0 instance replaces it, and releaseAssets releases whichever node was
	 * created last.
	 */
	static Sprite boardNode;
	byte phase;
	/**
	 * HitBox cells shared by all instances; left/top/right/bottom are stage coordinates and the
	 * screen fields are rebuilt from the view on every update.
	 */
	public static ArrayList cells = new ArrayList();
	/**
	 * Seven x positions, 100 apart, where each phase 0 row of blasts is spawned.
	 */
	float[] blastXs = new float[] { -300, -200, -100, 0, 100, 200, 300 };

	/**
	 * Builds the sweeping board; backgroundImage must already be loaded by loadAssets.
	 */
	public BingoBoard() {
		this.offsetX = 0;
		this.offsetY = 400;
		this.boardScale = 1.0f;
		this.ballNode = new Sprite();
		boardNode = new Sprite(backgroundImage);
		this.ballNode.addChild(boardNode);
		this.ballNode.setPosition(this.ballX, this.ballY);
		this.alpha = 1.0f;
		this.mode = 0;
		this.cellIndex = 0;
		BingoBoard.buildCells();
		this.spawnY = GameStage.instance.screenTop;
		this.spawnLimit = this.spawnY - 50.0f;
		// Starting at stage 3 and phase 1 skips the row blasts, goes straight to the cell
		// sequence, and satisfies draw's stage check from the first frame.
		this.stage = 3;
		this.phase = 1;
		GameStage.instance.bingoSound.play();

	}

	/**
	 * Builds a popup anchored at x 0 and the given y relative to the view; popupAnim must already
	 * be loaded.
	 */
	public BingoBoard(float y) {
		this.anchorX = 0;
		this.anchorY = y;
		final Sequence seq = (Sequence) BingoBoard.popupAnim.getSequences()
				.elementAt(0);
		this.lifetime = seq.getTotalTime();
		this.mode = 1;

	}

	/**
	 * Loads the board background, the popup animation and its single bitmap into static fields
	 * that every instance shares.
	 */
	public static void loadAssets() {
		BingoBoard.backgroundImage = Graphics
				.loadBitmap("image/bingo_ui/bingo_bg.png");
		BingoBoard.popupAnim = new AnimationData();
		BingoBoard.popupAnim.load("image/bingo_ui/weilaibingoam.am");
		BingoBoard.popupFrames = new Bitmap[1];
		BingoBoard.popupFrames[0] = Graphics
				.loadBitmap("image/bingo_ui/weilaibingoam_img0.png");

	}

	/**
	 * Tests the sprite's hit box (tileX, tileY, sizeW, sizeH) against the popup's current hit
	 * rectangle.
	 */
	private boolean collides(final GrowingSprite sprite) {
		return Graphics.overlaps(sprite.tileX, sprite.tileY,
				sprite.sizeW, sprite.sizeH, this.hitX, this.hitY,
				this.frameWidth, this.frameHeight);
	}

	/**
	 * Drops the shared assets; constructing a board after this fails until loadAssets runs again.
	 */
	public static void releaseAssets() {
		BingoBoard.popupAnim = null;
		BingoBoard.popupFrames = null;
		BingoBoard.backgroundImage = null;
		if (BingoBoard.boardNode != null) {
			BingoBoard.boardNode.release();
		}
	}

	// Phase 0 hits turrets inside a band sweeping down the screen; phase 1
	// hits everything in the current cell, and everything at all on the last one.
	private void updateTargets() {
		if (this.phase == 0) {
			for (int i = 0; i < GameStage.sprites.size(); ++i) {
				final GrowingSprite sprite = (GrowingSprite) GameStage.sprites
						.get(i);
				// A random roll spares some sprites on each call, so the sweep hits only part of
				// the band per tick.
				if (Graphics.randomInt(0, 9) % 2 == 0) {
					continue;
				}
				// Only turrets strictly between spawnLimit and spawnY, i.e. inside the moving
				// band, are considered.
				if (sprite.targetY >= this.spawnY) {
					continue;
				}
				if (sprite.targetY <= this.spawnLimit) {
					continue;
				}
				if (!(sprite instanceof Turret)) {
					continue;
				}
				final Turret turret = (Turret) sprite;
				if (turret.state == 7) {
					continue;
				}
				if (turret.health <= 0) {
					continue;
				}
				// A 1000-point hit; a turret that survives is left in its current state.
				turret.health -= 1000;
				if (turret.health > 0) {
					continue;
				}
				// Sets up the fall: the turret starts at its own position and lands at a random
				// point up to 200 across and 20 up or down, then switches to state 5.
				turret.frame = 0;
				turret.startX = turret.targetX;
				turret.startY = turret.targetY;
				turret.travelDistance = Graphics.randomFloat(50.0f, 100.0f);
				turret.landingX = Graphics.randomFloat(turret.targetX - 200.0f,
						turret.targetX + 200.0f);
				turret.landingY = Graphics.randomFloat(turret.targetY - 20.0f,
						turret.targetY + 20.0f);
				turret.state = 5;
			}
		} else if (this.phase == 1) {
			// Uses the cell's screen-space rectangle, which update refreshes from the view before
			// calling here.
			final float x = ((HitBox) BingoBoard.cells.get(this.cellIndex)).screenLeft;
			final float y = ((HitBox) BingoBoard.cells.get(this.cellIndex)).screenTop;
			final float w = ((HitBox) BingoBoard.cells.get(this.cellIndex)).width;
			final float h = ((HitBox) BingoBoard.cells.get(this.cellIndex)).height;
			// On the last of the 16 steps, every sprite is hit wherever it is, without an overlap
			// test.
			if (this.cellIndex == 15) {
				for (int i = 0; i < GameStage.sprites.size(); ++i) {
					final GrowingSprite sprite = (GrowingSprite) GameStage.sprites
							.get(i);
					// An exact class match, so subclasses of Turret, Boat or Vehicle skip these
					// branches and fall through to the instanceof checks below.
					if (sprite.getClass() == Turret.class) {
						final Turret turret = (Turret) sprite;
						if (turret.state == 7) {
							continue;
						}
						if (turret.health <= 0) {
							continue;
						}
						turret.health -= 1000;
						if (turret.health <= 0) {
							// speedMode 0 turrets fall and land as in phase 0, with ranges scaled
							// by the game state; speedMode 1 turrets are removed at once with a
							// kind 5 blast and debris. Any other speedMode only loses health.
							if (turret.speedMode == 0) {
								turret.frame = 0;
								turret.startX = turret.targetX;
								turret.startY = turret.targetY;
								turret.travelDistance = Graphics.randomFloat(
										50.0f * GameState.defaultScale,
										100.0f * GameState.defaultScale);
								turret.landingX = Graphics.randomFloat(
										turret.targetX - 200.0f * GameState.zoom,
										turret.targetX + 200.0f
												* GameState.defaultScale);
								turret.landingY = Graphics.randomFloat(
										turret.targetY - 20.0f
												* GameState.defaultScale,
										turret.targetY + 20.0f
												* GameState.defaultScale);
								turret.state = 5;
							} else if (turret.speedMode == 1) {
								turret.dead = true;
								final BlastEffect blast = new BlastEffect(
										(byte) 5, turret.targetX, turret.targetY);
								blast.scale = turret.scale;
								GameStage.shots.add(blast);
								final DebrisGroup group = new DebrisGroup(
										turret.targetX, turret.targetY);
								GameStage.blocks.add(group);
							}
						}
					} else if (sprite.getClass() == Boat.class) {
						final Boat boat = (Boat) sprite;
						if (boat.health <= 0) {
							continue;
						}
						boat.health -= 1000;
						if (boat.health > 0) {
							continue;
						}
						boat.frame = 0;
						boat.state = 3;
					} else if (sprite.getClass() == Vehicle.class) {
						final Vehicle vehicle = (Vehicle) sprite;
						if (vehicle.health <= 0) {
							continue;
						}
						vehicle.health -= 1000;
						if (vehicle.health > 0) {
							continue;
						}
						vehicle.frame = 0;
						vehicle.state = 3;
					} else if (sprite instanceof Aircraft) {
						final Aircraft aircraft = (Aircraft) sprite;
						if (aircraft.health <= 0) {
							continue;
						}
						aircraft.health -= 1000;
						if (aircraft.health > 0) {
							continue;
						}
						aircraft.frame = 0;
						aircraft.state = 2;
					} else if (sprite instanceof Carrier) {
						final Carrier carrier = (Carrier) sprite;
						if (carrier.health <= 0) {
							continue;
						}
						carrier.health -= 1000;
						if (carrier.health > 0) {
							continue;
						}
						carrier.frame = 0;
						carrier.state = 1;
					} else {
						// Missiles have no health check: every missile is removed with a kind 0
						// blast scaled to the missile.
						if (!(sprite instanceof Missile)) {
							continue;
						}
						final Missile missile = (Missile) sprite;
						final BlastEffect blast = new BlastEffect((byte) 0,
								missile.targetX, missile.targetY);
						blast.scale = missile.scale;
						GameStage.shots.add(blast);
						missile.dead = true;
					}
				}
			} else {
				// Steps other than the last only affect sprites whose hit box overlaps the current
				// cell.
				for (int i = 0; i < GameStage.sprites.size(); ++i) {
					final GrowingSprite sprite = (GrowingSprite) GameStage.sprites
							.get(i);
					if (Graphics.overlaps(sprite.tileX, sprite.tileY,
							sprite.sizeW, sprite.sizeH, x, y, w, h)) {
						if (sprite.getClass() == Turret.class) {
							final Turret turret = (Turret) sprite;
							if (turret.state == 7) {
								continue;
							}
							if (turret.health <= 0) {
								continue;
							}
							turret.health -= 1000;
							if (turret.health <= 0) {
								if (turret.speedMode == 0) {
									turret.frame = 0;
									turret.startX = turret.targetX;
									turret.startY = turret.targetY;
									turret.travelDistance = Graphics
											.randomFloat(
													50.0f * GameState.defaultScale,
													100.0f * GameState.defaultScale);
									turret.landingX = Graphics.randomFloat(
											turret.targetX - 200.0f
													* GameState.zoom,
											turret.targetX + 200.0f
													* GameState.zoom);
									turret.landingY = Graphics
											.randomFloat(
													turret.targetY - 20.0f
															* GameState.defaultScale,
													turret.targetY + 20.0f
															* GameState.defaultScale);
									turret.state = 5;
								} else if (turret.speedMode == 1) {
									turret.dead = true;
									final BlastEffect blast = new BlastEffect(
											(byte) 5, turret.targetX, turret.targetY);
									blast.scale = turret.scale;
									GameStage.shots.add(blast);
									final DebrisGroup group = new DebrisGroup(
											turret.targetX, turret.targetY);
									GameStage.blocks.add(group);
								}
							}
						} else if (sprite.getClass() == Boat.class) {
							final Boat boat = (Boat) sprite;
							if (boat.health <= 0) {
								continue;
							}
							boat.health -= 1000;
							if (boat.health > 0) {
								continue;
							}
							boat.frame = 0;
							boat.state = 3;
						} else if (sprite.getClass() == Vehicle.class) {
							final Vehicle vehicle = (Vehicle) sprite;
							if (vehicle.health <= 0) {
								continue;
							}
							vehicle.health -= 1000;
							if (vehicle.health > 0) {
								continue;
							}
							vehicle.frame = 0;
							vehicle.state = 3;
						} else {
							// Bosses lose damage / 5 per hit instead of 1000, and on death are
							// reset to frame 0, put in state 1 and activated.
							if (!(sprite instanceof BossBase)) {
								continue;
							}
							final BossBase boss = (BossBase) sprite;
							if (boss.health <= 0) {
								continue;
							}
							boss.health -= boss.damage / 5;
							if (boss.health > 0) {
								continue;
							}
							boss.frame = 0;
							boss.state = 1;
							boss.activate();
						}
					}
				}
			}
		}
	}

	/**
	 * Applies the popup to all sprites on each mode 1 update. Turrets, boats and vehicles are
	 * damaged only while they overlap the popup's hit rectangle. Bosses, aircraft, carriers and
	 * missiles are hit on every call regardless of position; for example, a boss with health 100
	 * and damage 50 loses 10 per update and dies after 10 updates.
	 */
	private void updateSprites() {
		for (int i = 0; i < GameStage.sprites.size(); ++i) {
			final GrowingSprite sprite = (GrowingSprite) GameStage.sprites.get(i);
			if (sprite instanceof Turret) {
				final Turret turret = (Turret) sprite;
				// Turrets above spawnTopY, already dead, or in state 7 are left alone.
				if (turret.targetY < GameStage.instance.spawnTopY) {
					continue;
				}
				if (turret.health <= 0) {
					continue;
				}
				if (turret.state == 7) {
					continue;
				}
				if (this.collides(sprite)) {
					turret.health -= 1000;
				}
				// Health was positive before this step, so reaching the code below means this hit
				// killed the turret.
				if (turret.health > 0) {
					continue;
				}
				if (turret.speedMode == 0) {
					turret.frame = 0;
					turret.startX = turret.targetX;
					turret.startY = turret.targetY;
					turret.travelDistance = Graphics.randomFloat(
							50.0f * GameState.defaultScale, 100.0f
									* GameState.defaultScale);
					// Pushes the landing point away from the anchor: a turret at or right of
					// anchorX lands up to 200 scaled units further right, otherwise up to 200 to
					// the left; y works the same way with 20.
					if (turret.targetX >= this.anchorX) {
						turret.landingX = Graphics.randomFloat(turret.targetX,
								turret.targetX + 200.0f * GameState.defaultScale);
					} else {
						turret.landingX = Graphics.randomFloat(turret.targetX
								- 200.0f * GameState.zoom, turret.targetX);
					}
					if (turret.targetY >= this.anchorY) {
						turret.landingY = Graphics.randomFloat(turret.targetY,
								turret.targetY + 20.0f * GameState.defaultScale);
					} else {
						turret.landingY = Graphics.randomFloat(turret.targetY
								- 20.0f * GameState.defaultScale, turret.targetY);
					}
					turret.state = 5;
				} else {
					turret.dead = true;
					final BlastEffect blast = new BlastEffect((byte) 5,
							turret.targetX, turret.targetY);
					blast.scale = turret.scale;
					GameStage.shots.add(blast);
					final DebrisGroup group = new DebrisGroup(turret.targetX,
							turret.targetY);
					GameStage.blocks.add(group);
				}
			} else if (sprite.getClass() == Boat.class) {
				final Boat boat = (Boat) sprite;
				if (boat.health <= 0) {
					continue;
				}
				if (this.collides(sprite)) {
					boat.health -= 1000;
				}
				if (boat.health > 0) {
					continue;
				}
				boat.frame = 0;
				boat.state = 3;
			} else if (sprite.getClass() == Vehicle.class) {
				final Vehicle vehicle = (Vehicle) sprite;
				if (vehicle.health <= 0) {
					continue;
				}
				if (this.collides(sprite)) {
					vehicle.health -= 1000;
				}
				if (vehicle.health > 0) {
					continue;
				}
				vehicle.frame = 0;
				vehicle.state = 3;
			} else {
				// No collision test for bosses, aircraft, carriers or missiles: each call damages
				// them wherever they are.
				if (sprite instanceof BossBase) {
					final BossBase boss = (BossBase) sprite;
					if (boss.health <= 0) {
						continue;
					}
					boss.health -= boss.damage / 5;
					if (boss.health > 0) {
						continue;
					}
					boss.activate();
				} else if (sprite instanceof Aircraft) {
					final Aircraft aircraft = (Aircraft) sprite;
					if (aircraft.health <= 0) {
						continue;
					}
					aircraft.health -= 1000;
					if (aircraft.health > 0) {
						continue;
					}
					aircraft.frame = 0;
					aircraft.state = 2;
				} else if (sprite instanceof Carrier) {
					final Carrier carrier = (Carrier) sprite;
					if (carrier.health <= 0) {
						continue;
					}
					carrier.health -= 1000;
					if (carrier.health > 0) {
						continue;
					}
					carrier.frame = 0;
					carrier.state = 1;
				} else {
					if (!(sprite instanceof Missile)) {
						continue;
					}
					final Missile missile = (Missile) sprite;
					final BlastEffect blast = new BlastEffect((byte) 0,
							missile.targetX, missile.targetY);
					blast.scale = missile.scale;
					GameStage.shots.add(blast);
					missile.dead = true;
				}
			}
		}
	}

	/**
	 * Splits the area from spawnBottomY to screenTop and across the full screen width into a 4x4
	 * grid. Cell i sits in column i % 4 and row i / 4. For example, with screenHalfWidth 240 each
	 * cell is 120 wide, and i = 6 gives column 2, row 1, so x = -240 + 2 * 120 = 0 and y =
	 * spawnBottomY + one cell height.
	 */
	private static void buildCells() {
		final float screenWidth = 2.0f * GameStage.instance.screenHalfWidth;
		final float playHeight = GameStage.instance.screenTop
				- GameStage.instance.spawnBottomY;
		final float tileWidth = screenWidth / 4.0f;
		final float tileHeight = playHeight / 4.0f;
		for (int i = 0; i < 16; ++i) {
			final float x = -GameStage.instance.screenHalfWidth + i % 4
					* tileWidth;
			final float y = GameStage.instance.spawnBottomY + i / 4
					* tileHeight;
			final HitBox cell = new HitBox(x, y, x + tileWidth, y
					+ tileHeight);
			BingoBoard.cells.add(cell);
			// The list is reshuffled after each add, so cellIndex visits the cells in a random
			// order.
			Collections.shuffle(BingoBoard.cells);
		}
	}

	/**
	 * Draws and also animates: each call moves the board, shrinks it and fades it, so the board's
	 * timing follows the draw rate rather than update.
	 */
	public final void draw(final Canvas canvas, final Paint paint) {
		if (this.mode == 0) {
			if (this.stage >= 3) {
				// The board slides down 10 per call and shrinks by 0.01, reaching zero scale after
				// 100 calls.
				this.offsetY -= 10.0f;
				this.ballX = GameStage.instance.viewX + this.offsetX;
				this.ballY = GameStage.instance.viewY + this.offsetY;
				this.boardScale -= 0.01f;
				BingoBoard.boardNode.setScale(this.boardScale);
				this.ballNode.setPosition(this.ballX, this.ballY);
				// Fading starts once the slide ends (after 40 calls) and takes away 0.1 alpha per
				// call.
				if (this.offsetY <= 0.0f) {
					this.alpha -= 0.1f;
				}
				this.ballNode.setAlpha(this.alpha);
				if (this.boardScale > 0.0f) {
					this.ballNode.drawTree(canvas, paint);
				}
				// Outlines the cell currently being struck, using the screen rectangle that update
				// computed.
				if (!BingoBoard.cells.isEmpty()) {
					final HitBox cell = (HitBox) BingoBoard.cells.get(this.cellIndex);
					Graphics.drawFrame(canvas, cell.screenLeft, cell.screenTop,
							cell.screenRight, cell.screenBottom);
				}
			}
		} else if (this.mode == 1) {
			BingoBoard.popupAnim.drawFrame(canvas, BingoBoard.popupFrames, 0,
					this.tick, this.popupX, this.popupY, 1.0f, 1.0f, 0.0f,
					false, 1.0f);
		}
	}

	/**
	 * Advances the effect by one tick. First it rebuilds every cell's screen rectangle, width and
	 * height from the view, then it runs the logic for the current mode and phase.
	 */
	public final void update() {
		++this.tick;
		for (int i = 0; i < BingoBoard.cells.size(); ++i) {
			final HitBox cell = (HitBox) BingoBoard.cells.get(i);
			cell.screenLeft = GameStage.instance.viewX + cell.left;
			cell.screenTop = GameStage.instance.viewY + cell.top;
			cell.screenRight = GameStage.instance.viewX + cell.right;
			cell.screenBottom = GameStage.instance.viewY + cell.bottom;
			cell.bounds = new RectF(cell.screenLeft, cell.screenTop,
					cell.screenRight, cell.screenBottom);
			cell.width = cell.bounds.width();
			cell.height = cell.bounds.height();
		}
		if (this.mode == 0) {
			if (this.phase == 0) {
				// The band moves down 20 per tick. Once its upper edge passes spawnBottomY, the
				// lower edge is pinned there.
				this.spawnY -= 20.0f;
				this.spawnLimit -= 20.0f;
				if (this.spawnY <= GameStage.instance.spawnBottomY) {
					this.spawnLimit = GameStage.instance.spawnBottomY;
				}
				this.updateTargets();
				// Every fifth tick, one row of seven blasts is spawned, at y 400, 300, 200 and
				// then 100, each scaled by horizonRatio for that row's y.
				if (this.tick % 5 == 0) {
					switch (this.stage) {
					case 0: {
						for (int j = 0; j < this.blastXs.length; ++j) {
							final BlastEffect blast = new BlastEffect((byte) 2,
									this.blastXs[j], 400.0f);
							blast.scale = GameStage.instance.horizonRatio
									(400.0f);
							GameStage.shots.add(blast);
						}
						++this.stage;
						break;
					}
					case 1: {
						for (int j = 0; j < this.blastXs.length; ++j) {
							final BlastEffect blast = new BlastEffect((byte) 2,
									this.blastXs[j], 300.0f);
							blast.scale = GameStage.instance.horizonRatio(300.0f);
							GameStage.shots.add(blast);
						}
						++this.stage;
						break;
					}
					case 2: {
						for (int j = 0; j < this.blastXs.length; ++j) {
							final BlastEffect blast = new BlastEffect((byte) 2,
									this.blastXs[j], 200.0f);
							blast.scale = GameStage.instance.horizonRatio(200.0f);
							GameStage.shots.add(blast);
						}
						++this.stage;
						break;
					}
					case 3: {
						for (int j = 0; j < this.blastXs.length; ++j) {
							final BlastEffect blast = new BlastEffect((byte) 2,
									this.blastXs[j], 100.0f);
							blast.scale = GameStage.instance.horizonRatio(100.0f);
							GameStage.shots.add(blast);
						}
						++this.stage;
						// After the fourth row the sweep switches to the cell sequence.
						this.phase = 1;
						break;
					}
					}
				}
			} else if (this.phase == 1) {
				// tick is 1 on the first update, so steps happen at ticks 5, 10, ... 80; the 16th
				// step is the full-screen hit, and done is set on tick 80.
				if (this.tick % 5 == 0) {
					// The blast point is drawn from the cell's stage coordinates, matching
					// BlastEffect, which adds the view offset itself.
					final float x = Graphics.randomFloat(
							((HitBox) BingoBoard.cells.get(this.cellIndex)).left,
							((HitBox) BingoBoard.cells.get(this.cellIndex)).right);
					final float y = Graphics.randomFloat(
							((HitBox) BingoBoard.cells.get(this.cellIndex)).top,
							((HitBox) BingoBoard.cells.get(this.cellIndex)).bottom);
					// Damage is applied using the current cellIndex before it is advanced, so the
					// hit and the blast refer to the same cell.
					this.updateTargets();
					final BlastEffect blast = new BlastEffect((byte) 3, x, y);
					blast.scale = GameStage.instance.horizonRatio
							(y);
					GameStage.shots.add(blast);
					++this.cellIndex;
				}
				if (this.cellIndex >= 16) {
					this.done = true;
				}
			}
		} else if (this.mode == 1) {
			// The popup follows the view, so it keeps a fixed place on screen while the stage
			// scrolls.
			this.popupX = GameStage.instance.viewX + this.anchorX;
			this.popupY = GameStage.instance.viewY + this.anchorY;
			final Sequence seq = (Sequence) BingoBoard.popupAnim.getSequences()
					.elementAt(0);
			// The hit rectangle comes from the frame at tick modulo the sequence length: right and
			// bottom serve as width and height, and left and top are offsets from the popup
			// position.
			final Bounds bounds = seq.getFrameAtTime(this.tick
					% seq.getTotalTime()).getCell().bounds;
			this.frameWidth = bounds.right;
			this.frameHeight = bounds.bottom;
			this.hitX = (int) (bounds.left + this.popupX);
			this.hitY = (int) (bounds.top + this.popupY);
			// startShake is called on every update from tick 5 on, and stopShake is called once
			// when the lifetime ends.
			if (this.tick >= 5) {
				GameStage.instance.startShake(false);
			}
			this.updateSprites();
			if (this.tick >= this.lifetime) {
				GameStage.instance.stopShake();
				this.done = true;
			}
		}
	}

}
