/*
 * Shows a one-shot explosion animation of one of six kinds at a stage position. loadEffects must
 * run first: it fills two static arrays indexed by kind, one animation per frameNames entry and
 * one bitmap set per frameGroups entry. The constructor picks a sequence, converts the position to
 * screen space and plays a sound chosen by kind. advance counts frames until the effect marks
 * itself dead.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.graphics.Graphics;
import telnotro.net.AnimationData;
import telnotro.net.Sequence;
import telnotro.scene.GameStage;

public final class BlastEffect extends AnchoredSprite {
	public static AnimationData[] effectAnims;
	public static Bitmap[][] effectFrames;
	/**
	 * Index i in frameNames and frameGroups is blast kind i, so the two arrays must keep the same
	 * length and order.
	 */
	public static String[] frameNames = { "blast0", "blast1", "blast2", "blast3",
			"bossblast", "bang" };
	public static String[][] frameGroups = { { "blast0", "blast1" },
			{ "blast0", "blast1" }, { "blast2" }, { "blast3" },
			{ "blast0", "blast1", "yuan" }, { "blast0", "blast1" } };
	public byte blastKind;
	public int frameCount;
	public int startFrame;

	/**
	 * kind must be 0 to 5. startFrame is the animation sequence to draw, chosen at random among
	 * the available ones. Kinds 1, 3, 4 and 5 play sound 0, kind 0 plays sound 3, and kind 2 is
	 * silent.
	 */
	public BlastEffect(final byte kind, final float posX, final float posY) {
		this.blastKind = kind;
		this.targetX = posX;
		this.targetY = posY;
		this.frameCount = BlastEffect.effectAnims[this.blastKind].getSequences()
				.size();
		this.startFrame = Graphics.randomInt(0, this.frameCount - 1);
		this.x = GameStage.instance.viewX + posX;
		this.y = GameStage.instance.viewY + posY;
		this.frame = 0;
		switch (this.blastKind) {
		case 1: {
			GameStage.instance.blastSounds[0].play();
			break;
		}
		case 3:
		case 4:
		case 5: {
			GameStage.instance.blastSounds[0].play();
			break;
		}
		case 0: {
			GameStage.instance.blastSounds[3].play();
			break;
		}
		}
	}

	/**
	 * A kind 4 blast whose sequence index is given by the caller instead of chosen at random.
	 */
	public BlastEffect(final float posX, final float posY, final int f) {
		this.blastKind = 4;
		this.targetX = posX;
		this.targetY = posY;
		this.frameCount = BlastEffect.effectAnims[4].getSequences().size();
		this.startFrame = f;
		this.x = GameStage.instance.viewX + posX;
		this.y = GameStage.instance.viewY + posY;
		this.frame = 0;
		GameStage.instance.blastSounds[0].play();
	}

	public static void loadEffects() {
		BlastEffect.effectAnims = new AnimationData[BlastEffect.frameNames.length];
		for (int i = 0; i < BlastEffect.effectAnims.length; ++i) {
			BlastEffect.effectAnims[i] = new AnimationData();
			BlastEffect.effectAnims[i].load("image/effect/"
					+ BlastEffect.frameNames[i] + ".am");
		}
		BlastEffect.effectFrames = new Bitmap[BlastEffect.frameGroups.length][];
		for (int i = 0; i < BlastEffect.effectFrames.length; ++i) {
			BlastEffect.effectFrames[i] = new Bitmap[BlastEffect.frameGroups[i].length];
			for (int j = 0; j < BlastEffect.effectFrames[i].length; ++j) {
				BlastEffect.effectFrames[i][j] = Graphics
						.loadBitmap("image/effect/"
								+ BlastEffect.frameGroups[i][j] + ".png");
			}
		}
	}

	public static void releaseEffects() {
		BlastEffect.effectAnims = null;
		BlastEffect.effectFrames = null;
	}

	/**
	 * Does nothing, so the blast keeps the screen position computed in its constructor rather than
	 * following a target as FrameEffect does.
	 */
	@Override
	public final void syncPosition() {
	}

	@Override
	public final void draw(final Canvas canvas, final Paint paint) {
		BlastEffect.effectAnims[this.blastKind].drawFrame(canvas, BlastEffect.effectFrames[this.blastKind], this.startFrame, this.frame, this.x,
				this.y, this.scale);
	}

	@Override
	public final void advance() {
		// The lifetime is always sequence 0's total time, whichever sequence startFrame selects.
		super.advance();
		++this.frame;
		final int frameTotal = ((Sequence) BlastEffect.effectAnims[this.blastKind].getSequences()
				.elementAt(0)).getTotalTime();
		if (this.frame >= frameTotal) {
			this.dead = true;
		}
	}
}
