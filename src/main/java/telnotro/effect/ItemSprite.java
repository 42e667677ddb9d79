/*
 * Falling collectible item. The constructor pulls its config, cached animation and bitmaps into
 * fields through syncPosition, and advance then moves it by state. State 0 falls by speed until
 * fallLimit and switches to 2. State 2 plays once and becomes 3, which waits 60 ticks and then
 * fades out. States 1 and 4 play once and die.
 */
package telnotro.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import telnotro.config.SizeData;
import telnotro.graphics.Bounds;
import telnotro.resource.ResourceCache;
import telnotro.net.AnimationData;
import telnotro.net.Sequence;

public class ItemSprite extends GrowingSprite {
	public SizeData config;
	public ItemSprite(SizeData data) {
		config = data;
		syncPosition();
	}

	@Override
	public final void syncPosition() {
		// The base reset sets alpha to 0, and the override puts it back to 1, so items start fully
		// opaque instead of fading in.
		super.syncPosition();
		itemType = config.itemType;
		itemAnimation = (AnimationData) ResourceCache.getInstance().peek("image/game_object/item/" + config.animationName + ".am");
		itemFrames = new Bitmap[config.frameNames.length];
		for (int i = 0; i < itemFrames.length; i++)
			itemFrames[i] = (Bitmap) ResourceCache.getInstance().peek("image/game_object/item/" + config.frameNames[i] + ".png");
		startX = config.startX;
		startY = config.startY;
		fallLimit = config.fallLimit;
		speed = config.speed;
		alpha = 1.0f;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (state == 2) {
			itemAnimation.drawFrame(canvas, itemFrames, state, frame, x, y, 1f, 1f, 0f, false, alpha);
			itemAnimation.drawFrame(canvas, itemFrames, 3, frame, x, y, 1f, 1f, 0f, false, alpha);
		} else
			itemAnimation.drawFrame(canvas, itemFrames, state, frame, x, y, 1f, 1f, 0f, false, alpha);
	}

	@Override
	public final void advance() {
		super.advance();
		++frame;
		final Sequence sequence = (Sequence) itemAnimation.getSequences().elementAt(state);
		// The collision box follows the current animation cell. The frame wraps by the sequence
		// length, the mask's right and bottom become width and height, and its left and top offset
		// the screen position.
		final Bounds mask = sequence.getFrameAtTime(frame % sequence.getTotalTime()).getCell().offset;
		sizeW = mask.right;
		sizeH = mask.bottom;
		tileX = (int) (x + mask.left);
		tileY = (int) (y + mask.top);
		
		int totalTime = ((Sequence) itemAnimation.getSequences().elementAt(state)).getTotalTime();
		switch (state) {
		case 0:
			targetY += speed;
			if (targetY >= fallLimit) {
				targetY = fallLimit;
				frame = 0;
				state = 2;
			} 
			// Set after the base class already changed growthDone, so each state's value wins:
			// true while falling, settled or fading, false in the one-shot states 1 and 4.
			growthDone = true;
			break;

		case 1:
			if (frame >= totalTime)
				dead = true;
			growthDone = false ;
			break;

		case 2:
			if (frame >= totalTime)
				state = 3;
			growthDone = true ;
			break;

		case 3:
			++waitTicks;
			if (waitTicks >= 60) {
				// The base advance adds 0.025 earlier in the same call, so the net fade is about
				// 0.025 per call and takes roughly 40 calls after the 60-tick wait.
				alpha -= 0.05f;
				if (alpha <= 0.0f)
					dead = true;
			}
			growthDone = true;
			break;

		case 4:
			if (frame >= totalTime)
				dead = true;
			growthDone = false ;
			break;
		}
	}

	public AnimationData itemAnimation;
	public Bitmap[] itemFrames;
	public float fallLimit;
	public int startX, startY , state , waitTicks;
	private int itemType;
}
