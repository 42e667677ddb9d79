package telnotro.net;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import telnotro.graphics.BitmapCache;
import telnotro.scene2.Transformable;

/**
 * A AnimatedSprite class is used for queuing up preset animations based on
 * logical sequences. The sequences are unique collections of frames within
 * the shared AnimationData. The Frames use Cell drawings within the
 * animation, and have delay information so timing is consistent between
 * the design and runtime environments.
 */
public final class AnimatedSprite implements Transformable{

    /** The AnimationData that this sprite uses at runtime. */
    private AnimationData data;
    /**
     * Indexed by bank index: Cell.draw picks bitmaps[region.bank.getIndex()], so the array order
     * must match the bank order in the data.
     */
    private Bitmap[] bitmaps;
    // Position.
    public float x, y, velocityX, velocityY;
    // Frame controls.
    public Sequence sequence;
    public Frame frame;
    public int sequenceIndex, frameIndex;
    public float offsetX, offsetY;
    /**
     * Ticks already spent on the current frame; compared against frame.duration in advance.
     */
    public int frameTicks;
    // Sequence controls.
    public boolean looping;
    // Animation state.
    public boolean ended = false;
    public boolean visible = true;
    private boolean stopped;
    private AnimationListener listener = null;
    /**
     * Elapsed time not yet consumed by whole ticks.
     */
    float timeAccumulator = 0;
    /**
     * Time per game tick.
     */
    float frameDuration = 0.03f;

    /**
     * Constructs a new AnimatedSprite for reproducing scripted animations
     * at runtime.
     *
     * @param data  the AnimationData to link to the sprite for animations
     */
    public AnimatedSprite (AnimationData data, Bitmap[] bitmaps) {

            this.data = data;
            this.bitmaps = bitmaps;

    }
    
    /**
     * Bitmap names are loaded in order, so name i must be the image for bank i. AnimationData.load
     * catches its own errors, so a bad resource leaves data empty or partly filled rather than
     * throwing here.
     */
    public AnimatedSprite (String resourceName,  String[] bitmapNames) {
        Bitmap[] tmp = new Bitmap[bitmapNames.length];
        for (int i=0; i<bitmapNames.length; i++) tmp[i] = BitmapCache.getInstance().load(bitmapNames[i]);
        bitmaps = tmp;
        
        data = new AnimationData();
        data.load(resourceName);
        
    }
        /**
         * Sets the frame to the first frame of the currently assigned sequence
         * and resets any time or visual property settings for the frame.
         */
        private void resetFrame () {

                // Check if no sequence set or it has no Frames.
                if (sequence.getFrameCount() <= 0)
                        frame = null;
                else {
                        // Assign first datum of sequence and reset properties.
                        frameIndex = 0;
                        // Only reached with at least one frame. With an empty sequence, frame is
                        // cleared and the other fields keep their old values.
                        frameTicks = 0;
                        frame = sequence.getFrame(frameIndex);
                        offsetX = 0;
                        offsetY = 0;
                        velocityX = 0;
                        velocityY = 0;
                }
        }

        /**
         * Stops the sprite and clears its sequence and frame, so nothing is
         * drawn until a sequence is set again.
         */
        public final void stop () {
                // The stopped flag hides the sprite in draw. Clearing sequence makes advance
                // return early. ended is left unchanged; setSequence clears both flags.
                stopped = true;
                sequence = null;
                frame = null;
        }


        /**
         * Advances the animation by the given elapsed time, one tick per
         * frameDuration.
         *
         * @param delta   the elapsed time to advance by
         */
        public final void update (float delta) {
 
            // Unused time carries over. With frameDuration 0.03, a delta of 0.07 runs two ticks
            // and keeps 0.01 for the next call.
            timeAccumulator += delta;
            
            // frameDuration must stay above zero for this loop to end. A long delta runs many
            // ticks in one call.
            while (timeAccumulator >= frameDuration) {
                timeAccumulator -= frameDuration;
                advance();
            }
        }

        /**
         * Convenience function to set the x and y position at the same time.
         *
         * @param x   the x position to set the sprite to
         * @param y   the y position to set the sprite to
         */
        public final void setPosition (float x, float y) {
                this.x = x;
                this.y = y;
        }

        /**
         * Convenience method to play the animation using a preexisting sequence.
         *
         * @param index   the sequence index position.
         * @see AnimatedSprite setSequence
         */
        public final void play (int index) {
                // The sequence restarts from its first frame and loops.
                setSequence(index);
        }

        /**
         * Convenience method shortcut to play the animation from a specific
         * frame.
         *
         * @param index       sequence index to play sprite in
         * @param startFrame  specific frame to start from
         */
        public final void playFrom (int index, int startFrame) {
                setSequence(index);
                // startFrame must lie within the sequence's frame count, and data must be set.
                // frameTicks stays 0 from resetFrame, so the chosen frame plays its full duration.
                frameIndex = startFrame;
                frame = sequence.getFrame(frameIndex);
        }

        /**
         * Draws and renders the sprite to the view canvas. Remember to
         * use the <code>setPosition</code> method outside of this draw method.
         *
         * @param g   the Canvas to draw the sprite to
         * @see telnotro.net.AnimatedSprite update
         */
        public final void draw (Canvas g) {
                // Drawn at the sprite's own position, unscaled and opaque. offsetX and offsetY are
                // not added to the position here.
                draw(g, this.x, this.y, 1.0f, 1.0f, 1.0f);
        }

        /**
         * Draws and renders the sprite to the view canvas at the given
         * position. It is recommended that the externally defined x and y
         * position values be fed into this method.
         *
         * @param g   the Canvas to draw the sprite to
         * @param x   the x position to draw the sprite at
         * @param y   the y position to draw the sprite at
         */
        public final void draw (Canvas g, float x, float y, float scale) {
            // Uniform scale with full alpha.
            draw(g, x, y, scale, scale, 1.0f);
        }
        
        /**
         * Angle is fixed at 0 and reflection is off.
         */
        public final void draw (Canvas g, float x, float y, float scaleX, float scaleY, float alpha) {
            
            // ended is not checked, so a finished non-looping sprite keeps showing its last frame.
            if ((!visible) || (stopped) || (frame==null)) return;

            frame.getCell().draw(g, this.bitmaps, x, y, scaleX, scaleY, 0, false, alpha);
        }

        /**
         * Assigns the listener that is notified when the sequence finishes.
         *
         * @param listener the AnimationListener that will receive the notification.
         */
        public final void setListener (AnimationListener listener) {
                // A listener changes how the end is handled. A non-looping sprite is stopped
                // before the callback, and a looping one returns early after notifying.
                this.listener = listener;
        }

        /**
         * Sets a different AnimationData to be used for this AnimatedSprite.
         */
        public final void setData (AnimationData data) {
                // The current sequence and frame still refer to the previous data until
                // setSequence is called.
                this.data = data;
        }

        /**
         * Advances the animation by one tick.
         */
        public final void advance () {

            // Make sure sprite is displayable (and hasn't ended).
            if (!visible || ended || data == null || sequence == null)
                return;

            // Check if no sequence set or it has no Frames.
            int frameCount = sequence.getFrameCount();
            // An empty sequence shows nothing.
            if (frameCount <= 0) {
                    frame = null;
                    frameTicks = 0;
            }
            else {
              // If no current frame has been set, then default to beginning.
              if (frame == null)
                      resetFrame();
              else if (frameCount > 0) {
                // The switching tick counts toward the new frame, so frameTicks is 1 just after a
                // switch. A duration of 0 or less switches on every tick.
                if (frameTicks >= frame.duration) {
                        frameIndex++;
                        // If at the end, either loop back or stop.
                        if (frameIndex >= frameCount) {
                                // If not looping, the animation finishes.
                                if (!looping) {
                                        // The sprite is stopped before notifying, so the listener
                                        // may call setSequence to chain another animation.
                                        if (listener != null){
                                                stop();
                                                listener.onFinished(this);
                                                return;
                                        }else{
                                                // Without a listener the last frame stays loaded,
                                                // and frameIndex is left equal to frameCount.
                                                ended = true;
                                                return;
                                        }
                                }
                                // Wraps to the first frame when looping.
                                frameIndex %= frameCount;
                                // Notifies once per pass and returns before loading the wrapped
                                // frame or resetting frameTicks.
                                if (listener != null){
                                        listener.onFinished(this);
                                        return;
                                }
                        }
                        // Load the next frame.
                        frame = sequence.getFrame(frameIndex);
                        // Reset the clocks, and set new velocity.
                        if (frame.hasVelocityX)
                                velocityX = frame.velocityX;
                        // Velocity is replaced only when the frame flags it. Otherwise it carries
                        // over, including any acceleration from earlier frames.
                        if (frame.hasVelocityY)
                                velocityY = frame.velocityY;
                        frameTicks = 0;
                        // Check for reset values to the offset.
                        if (frameIndex == 0) {
                                // Offsets restart only when a looping sequence wraps.
                                offsetX = 0;
                                offsetY = 0;
                        }
                }
                else {
                        // Update offset vector position by velocity.
                        offsetX += velocityX;
                        // Velocity moves the offset before acceleration changes it, so
                        // acceleration shows from the next tick. With velocity 2 and accel 1,
                        // offsets run 2, 5, 9.
                        offsetY += velocityY;
                        // Update any acceleration across any frames.
                        velocityX += frame.accelX;
                        velocityY += frame.accelY;
                }
                // Increment clock.
                frameTicks++;
              }
          }
        }
        
        
        @Override
        public final void setX(float x) {
            this.x = x;
        }
        
        @Override
        public final float getY() {
            return y;
        }
        
        @Override
        public final float getX() {
            return x;
        }
        
        @Override
        public final void setY(float y) {
            this.y = y;
        }
        
        
        // Scale, rotation and alpha are not supported by this sprite.
        @Override
        public final void setScaleX(float scaleX) {
            
        }
        
        @Override
        public final float getScaleX() {
            // Returns 0, not 1, so a caller that multiplies by this gets 0.
            return 0;
        }
        
        @Override
        public final void setScaleY(float scaleY) {
            
        }
        
        @Override
        public final float getScaleY() {
            return 0;
        }
        
        @Override
        public final void setRotation(float rotation) {
            
        }
        
        @Override
        public final float getRotation() {
            return 0;
        }
        
        
        @Override
        public final void setAlpha(float alpha) {
            
        }
        
        @Override
        public final float getAlpha() {
            return 0;
        }
        
        /**
         * Assigns the Sequence to play given the index position number. The
         * frame is refreshed to the first frame, sequence is set as playing,
         * and is set to loop the animation until the <code>stop</code> method
         * is called.
         *
         * @param index  sequence index to set sprite animation to use
         */
        public final void setSequence (int index) {
                // If no data set, then default to null Sequence and Frame.
                if (this.data == null) {
                        // Only the sequence is cleared. frame, stopped and ended keep their
                        // values.
                        this.sequence = null;
                        return;
                }
                // Set index and retrieve reference.
                sequenceIndex = index;
                // Vector.elementAt throws for an index outside 0 to size minus 1.
                sequence = data.getSequence(index);
                // Refresh the frame to the first frame.
                resetFrame();
                // Default so that sequence is set to play and loop.
                stopped = false;
                ended = false;
                // Every sequence starts looping. Set looping to false after this call for a
                // one-shot animation.
                looping = true;
        }

}
