/*
 * Extends Turret with a vanish-and-reappear cycle that uses the last two sequences of the body
 * animation. advance runs the base logic first, then handles the idle, firing and teleport states.
 * State 10 plays the vanish sequence and moves the enemy to a random x, and state 11 plays the
 * reappear sequence. Afterwards it resumes firing or idling depending on triggerY. draw and
 * updateHitbox choose the matching sequence for states 10 and 11 and otherwise use the base
 * drawing or the sequence numbered by the state.
 */
package telnotro.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.config.SpriteData;
import telnotro.graphics.Bounds;
import telnotro.graphics.Graphics;
import telnotro.net.Cell;
import telnotro.net.Sequence;
import telnotro.scene.GameStage;

public final class HoverEnemy extends Turret  {
	int frameTimer;
	int lastIndex;

	public HoverEnemy(final SpriteData spriteData) {
		super(spriteData);
		// Holds the sequence count, so lastIndex - 2 is the vanish sequence and lastIndex - 1 is
		// the reappear sequence.
		this.lastIndex = this.bodyAnimation.getSequences().size();
	}

	@Override
	public final void draw(final Canvas canvas, final Paint paint) {
		if (this.state == 10) {
			this.bodyAnimation.drawFrame(canvas, this.armImages, this.lastIndex - 2, this.frame, this.x, this.y, this.scale,
					this.scale, 0.0f, false, this.alpha);
		} else if (this.state == 11) {
			this.bodyAnimation.drawFrame(canvas, this.armImages, this.lastIndex - 1, this.frame, this.x, this.y, this.scale,
					this.scale, 0.0f, false, this.alpha);
		} else {
			super.draw(canvas, paint);
		}
	}

	@Override
	public final void advance() {
		super.advance();
		switch (this.state) {
		// Idle: every 90 ticks of frameTimer the enemy starts vanishing.
		case 0: {
			++this.frameTimer;
			if (this.frameTimer % 90 == 0) {
				this.frame = 0;
				this.state = 10;
				break;
			}
			break;
		}
		// Firing: the fire check comes first, so when a tick is a multiple of both fireDelay and
		// 90 it shoots instead of vanishing; fireDelay must be nonzero.
		case 2: {
			++this.frameTimer;
			if (this.frameTimer % this.fireDelay == 0) {
				this.frame = 0;
				this.state = 3;
				break;
			}
			if (this.frameTimer % 90 == 0) {
				this.frame = 0;
				this.state = 10;
				break;
			}
			break;
		}
		// Once the vanish sequence finishes, the enemy is moved to a random x across the screen
		// width and starts reappearing; y is kept.
		case 10: {
			this.frameLength = ((Sequence) this.bodyAnimation.getSequences()
					.elementAt(this.lastIndex - 2)).getTotalTime();
			if (this.frame >= this.frameLength) {
				this.frame = 0;
				this.targetX = Graphics.randomFloat(-GameStage.instance.screenHalfWidth, GameStage.instance.screenHalfWidth);
				this.state = 11;
			}
			this.visible = false;
			break;
		}
		case 11: {
			this.frameLength = ((Sequence) this.bodyAnimation.getSequences().lastElement())
					.getTotalTime();
			// After reappearing, an enemy at or past triggerY goes back to firing, otherwise to
			// idle.
			if (this.frame >= this.frameLength) {
				if (this.targetY >= this.triggerY) {
					this.frame = 0;
					this.state = 2;
				} else {
					this.frame = 0;
					this.state = 0;
				}
			}
			this.visible = false;
			break;
		}
		}
	}

	/**
	 * Builds the hit box from the frame's offset bounds and the body box from its bounds, both
	 * scaled and placed relative to x and y. For example, with left -20, right 40, scale 1.5 and x
	 * 100, sizeW is 60 and tileX is 70. States other than 10 and 11 use the state number as the
	 * sequence index.
	 */
	@Override
	public final void updateHitbox() {
		Sequence seq = null;
		if (this.state == 10) {
			seq = (Sequence) this.bodyAnimation.getSequences().elementAt(this.lastIndex - 2);
		} else if (this.state == 11) {
			seq = (Sequence) this.bodyAnimation.getSequences().lastElement();
		} else {
			seq = (Sequence) this.bodyAnimation.getSequences().elementAt(this.state);
		}
		final Cell cell = seq.getFrameAtTime(this.frame % seq.getTotalTime())
				.getCell();
		final Bounds bounds = cell.offset;
		this.sizeW = (int) (bounds.right * this.scale);
		this.sizeH = (int) (bounds.bottom * this.scale);
		this.tileX = (int) (bounds.left * this.scale + this.x);
		this.tileY = (int) (bounds.top * this.scale + this.y);
		final Bounds bounds2 = cell.bounds;
		this.bodyWidth = (int) (bounds2.right * this.scale);
		this.bodyHeight = (int) (bounds2.bottom * this.scale);
		this.bodyX = (int) (bounds2.left * this.scale + this.x);
		this.bodyY = (int) (bounds2.top * this.scale + this.y);
		// Centres the health bar on x and places it 10 scaled units above the top of the hit box.
		this.hpBarX = this.x - this.enemyHpBar.getWidth() * this.scale / 2.0f;
		this.hpBarY = this.tileY - 10.0f * this.scale;
	}
}
