/*
 * Touchable scene node acting as a push button. Its touch rectangle is recomputed from absolute
 * position, size and pivot whenever the node moves, and onTouch drives a small state machine from
 * idle to pressed to clicked. A completed click reaches the MessageListener as a Message carrying
 * the button and its tag, with a shared click sound unless silent. Image buttons keep a child
 * Sprite as texture, and only then does the tint follow the state.
 */
package telnotro.graphics;

import android.graphics.Rect;

import telnotro.audio.SoundEffect;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;
import telnotro.scene2.TextBlock;

public class Button extends SceneNode {
    public static int[] palette = new int[]{0, -7829368, 0, 0};
    /**
     * 0 is idle, 1 pressed, and 3 makes onTouch ignore input; setState treats 2 as a click request
     * and never leaves the state at 2.
     */
    public byte state = 0;
    public int tag = -1;
    private MessageListener listener = null;
    private Rect bounds;
    private Sprite texture = null;
    private TextBlock skin = null;
    private boolean silent;
    /**
     * Pointer that last pressed this button; TouchManager matches later events against it.
     */
    private int pointerId = -1;
    /**
     * Created by the first Button constructed and shared by all buttons.
     */
    private static SoundEffect clickSound = null;

    public Button() {
        this.bounds = new Rect();
        this.silent = false;
        if (clickSound == null) {
            clickSound = new SoundEffect("sound/snd_click31.ogg");
        }

    }

    public static Button create(float width, float height) {
        Button button = new Button();
        button.reset();
        button.setSize((int) width, (int) height);
        button.updateBounds();
        return button;
    }

    public static Button createImage(String path) {
        Button button = new Button();
        button.loadImage(path);
        return button;
    }

    // recomputes the touch bounds from position, size and pivot
    private void updateBounds() {
        float height = this.getHeight();
        float width = this.getWidth();
        // Pivot is the fraction of the size lying left of and above the anchor: absoluteX 100,
        // width 40 and pivotX 0.5 give left 80 and right 120.
        int left = (int) (this.absoluteX - this.pivotX * width);
        int top = (int) (this.absoluteY - this.pivotY * height);
        float x = this.absoluteX;
        int right = (int) (x + width * (1.0F - this.pivotX));
        float y = this.absoluteY;
        int bottom = (int) (y + height * (1.0F - this.pivotY));
        this.bounds.set(left, top, right, bottom);
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * A request for 2 fires the click and settles to 0 before the tint switch, so the listener
     * sees an idle button; with no listener set, no sound plays and no message is sent.
     */
    public final void setState(byte newState) {
        if (newState != this.state) {
            this.state = newState;
            if (this.state == 2) {
                this.state = 0;
                if (this.listener != null) {
                    if (!this.silent) {
                        clickSound.play();
                    }

                    this.listener.onMessage(new Message(this, this.tag));
                }
            }

            switch (this.state) {
                case 0:
                    if (this.texture != null) {
                        this.setTint(0);
                    }
                    break;
                case 1:
                    if (this.texture != null) {
                        this.setTint(-7829368);
                    }
                    break;
                case 2:
                    if (this.texture != null) {
                        this.setTint(0);
                        return;
                    }
                    break;
                case 3:
                    if (this.texture != null) {
                        this.setTint(65793);
                    }
                    break;
            }

        }
    }

    public final void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true only when this touch started a press or completed a click; hidden buttons and
     * buttons in state 2 or 3 return false without changing.
     */
    public final boolean onTouch(int pointerId, int x, int y, int action) {
        boolean flag = false;
        if (this.visible) {
            if (this.state != 3 && this.state != 2) {
                if (this.bounds.contains(x, y)) {
                    if (this.state == 0) {
                        // Action 0 or 2 inside the rectangle presses an idle button and records
                        // its pointer; action 1 on a pressed button completes the click.
                        if (action == 0 || action == 2) {
                            this.setState((byte) 1);
                            this.pointerId = pointerId;
                            flag = true;
                        }
                    } else if (this.state == 1 && action == 1) {
                        this.setState((byte) 2);
                        flag = true;
                    }
                } else {
                    // Any touch outside the rectangle returns the button to idle, so sliding off
                    // cancels a press without a click.
                    this.setState((byte) 0);
                }
            }

            return flag;
        } else {
            return false;
        }
    }

    public final boolean handleTouchEvent(TouchEvent event) {
        int x = (int) event.getPosX();
        int y = (int) event.getPosY();
        int action = event.getAction();
        return this.onTouch(event.getPointerId(), x, y, action);
    }

    public final boolean loadImage(String path) {
        super.reset();
        this.setImage(path);
        return true;
    }

    /**
     * Each move re-derives the touch rectangle; without this, hit tests would use the old
     * position.
     */
    @Override
    public final void updateY() {
        super.updateY();
        this.updateBounds();
    }

    public final void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public final void updateX() {
        super.updateX();
        this.updateBounds();
    }

    public final void setImage(String path) {
        // The texture Sprite is created and attached once; later calls only swap its bitmap, then
        // the button resizes to the image and refreshes its bounds.
        if (this.texture == null) {
            this.texture = new Sprite(path);
            this.addChild(this.texture);
        }

        this.texture.setBitmap(BitmapCache.getInstance().load(path));
        this.setSize(this.texture.getWidth(), this.texture.getHeight());
        this.updateBounds();
    }

    public final int getPointerId() {
        return this.pointerId;
    }
}
