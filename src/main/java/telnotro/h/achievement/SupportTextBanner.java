/*
 * PulseHint subclass that sets its image path before running the base reset, so that reset uses
 * this image.
 */
package telnotro.h.achievement;

public final class SupportTextBanner extends PulseHint {
    public SupportTextBanner(float originX, float originY) {
        super(originX, originY);
        this.imagePath = "image/teach_ui/zi_zhiyuan.png";
        super.reset();
    }

    @Override
    public final void reset() {
        super.reset();
    }
}
