package telnotro.net;

/**
 * The AnimationListener is a simple interface to notify a client
 * class when its scripted animation has finished playing.
 */
public interface AnimationListener {

        /**
         * Called from advance. For a non-looping sequence the sprite is already stopped.
         */
        public void onFinished (AnimatedSprite sprite);

}
