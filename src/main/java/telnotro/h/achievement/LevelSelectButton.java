/*
 * Shows a level-select button whose image depends on a selected flag and a mode, with mode 1 using
 * its own pair of images.
 */
package telnotro.h.achievement;

import telnotro.graphics.Button;

public final class LevelSelectButton extends Button {
    private boolean selected = false;
    private int chapter;
    private int mode;

    public LevelSelectButton(int chapter, int mode, boolean selected) {
        this.chapter = chapter;
        this.mode = mode;
        this.selected = selected;
        this.reset();
    }

    @Override
    public final void reset() {
        // The base image is always loaded first and then overridden: selected picks a second
        // image, and mode 1 replaces either choice again.
        super.loadImage("image/newselect_ui/xuanguan_wei.png");
        if (this.selected) {
            this.setImage("image/newselect_ui/xuanguan_xuanzhong.png");
        }
        if (this.mode == 1) {
            if (!this.selected) {
                this.setImage("image/newselect_ui/xuanguan_wei2.png");
            } else {
                this.setImage("image/newselect_ui/xuanguan_tongguan2.png");
            }
        }
    }

    public final boolean activate() {
        return this.selected;
    }
}
