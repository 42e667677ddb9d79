/*
 * Builds a loading screen from a mirrored background, a randomly chosen picture framed by four
 * corner pieces, a random tip line and a numeric progress counter. A caller sets the goal with
 * setTargetProgress and calls deactivate repeatedly to step the counter toward it. activate ends
 * the loading state, hides the counter and shows a blinking prompt. Once activate has cleared
 * running, later deactivate calls leave the counter as it is.
 */
package telnotro.h.achievement;

import telnotro.graphics.BitmapFont;
import telnotro.scene2.AlphaTween;
import telnotro.scene2.RepeatAction;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sequence;
import telnotro.scene2.Sprite;
import telnotro.scene2.TextBlock;

public final class LoadingScene extends SceneNode {
    private BitmapFont countLabel = null;
    private int progress = 0;
    private int targetProgress = 0;
    private SceneNode infoPanel = null;
    private String[] loadingTips = {
        "终结者-911拥有无限子弹特性",
        "经常切换重炮和机枪可以降低子弹消耗",
        "完成成就后别忘记领取哦"
    };
    boolean running = true;

    public LoadingScene() {
        this.reset();
    }

    @Override
    public final void reset() {
        int fallback = 2;
        super.reset();
        Sprite bgLeft = new Sprite("image/loading_ui/loading_beijing.jpg");
        bgLeft.setPosition((float)(427 - bgLeft.getWidth() / 2), 240.0f);
        this.addChild(bgLeft);
        Sprite bgRight = new Sprite("image/loading_ui/loading_beijing.jpg");
        // Flipped horizontally and placed 427 units right of the first copy, so the two halves
        // mirror each other.
        bgRight.setScaleX(-1.0f);
        bgRight.setPosition((float)(854 - bgRight.getWidth() / 2), 240.0f);
        this.addChild(bgRight);
        // Math.random returns values below 1, so rand is 0, 1 or 2.
        int rand = (int)(Math.random() * 3.0);
        if (rand >= 3) {
            rand = fallback;
        }
        // rand 0 gives picture 1 and rand 1 gives picture 2, since fallback is 2. rand 2 reaches
        // the last branch, where the pre-increment makes it 3 and selects picture 3.
        String s = rand + 1 == 1 ? "image/loading_ui/loading_qietu1.jpg"
                : rand + 1 == fallback ? "image/loading_ui/loading_qietu2.jpg"
                : ++rand == 3 ? "image/loading_ui/loading_qietu3.jpg" : "";
        Sprite frame = new Sprite(s);
        frame.setPosition(427.0f, 180.0f);
        this.addChild(frame);
        Sprite cornerTL = new Sprite("image/loading_ui/loading_jiao.png");
        // Each corner piece sits 7 units beyond a frame corner and is flipped by a negative scale,
        // so one image serves all four corners.
        cornerTL.setPosition((float)(frame.getWidth() / 2 - cornerTL.getWidth() / 2 + 7), (float)(-frame.getHeight() / 2 + cornerTL.getHeight() / 2 - 7));
        frame.addChild(cornerTL);
        Sprite cornerTR = new Sprite("image/loading_ui/loading_jiao.png");
        cornerTR.setScaleX(-1.0f);
        cornerTR.setPosition((float)(-frame.getWidth() / 2 + cornerTR.getWidth() / 2 - 7), (float)(-frame.getHeight() / 2 + cornerTR.getHeight() / 2 - 7));
        frame.addChild(cornerTR);
        Sprite cornerBL = new Sprite("image/loading_ui/loading_jiao.png");
        cornerBL.setScale(-1.0f);
        cornerBL.setPosition((float)(-frame.getWidth() / 2 + cornerBL.getWidth() / 2 - 7), (float)(frame.getHeight() / 2 - cornerBL.getHeight() / 2 + 7));
        frame.addChild(cornerBL);
        Sprite cornerBR = new Sprite("image/loading_ui/loading_jiao.png");
        cornerBR.setScaleY(-1.0f);
        cornerBR.setPosition((float)(frame.getWidth() / 2 - cornerBR.getWidth() / 2 + 7), (float)(frame.getHeight() / 2 - cornerBR.getHeight() / 2 + 7));
        frame.addChild(cornerBR);
        // tipRoll is 0 to 2, matching the three entries of loadingTips.
        int tipRoll = (int)(Math.random() * 3.0);
        int tipIndex = tipRoll < 3 ? tipRoll : fallback;
        TextBlock tip = new TextBlock(loadingTips[tipIndex], 20);
        tip.setPosition((float)(427 - tip.getWidth() / 2), 340.0f);
        tip.setTint(-256);
        this.addChild(tip);
        this.infoPanel = new SceneNode();
        this.infoPanel.reset();
        this.infoPanel.setPosition(427.0f, 400.0f);
        this.addChild(this.infoPanel);
        Sprite kuangLeft = new Sprite("image/loading_ui/loading_kuang.png");
        kuangLeft.setPosition(-60.0f, 0.0f);
        this.infoPanel.addChild(kuangLeft);
        Sprite kuangRight = new Sprite("image/loading_ui/loading_kuang.png");
        kuangRight.setScaleX(-1.0f);
        kuangRight.setPosition(60.0f, kuangLeft.getY());
        this.infoPanel.addChild(kuangRight);
        // The number is followed by a ':' character, which the bitmap font renders like the
        // digits.
        this.countLabel = new BitmapFont("image/loading_ui/loading_shuzi.png", this.progress + ":", 11);
        this.countLabel.setPosition(0.0f, kuangLeft.getY());
        this.infoPanel.addChild(this.countLabel);
    }

    public final void setTargetProgress(int target) {
        this.targetProgress = target;
    }

    public final void activate() {
        this.running = false;
        this.infoPanel.setVisible(false);
        TextBlock tip = new TextBlock("点击屏幕继续", 30);
        tip.setTint(-256);
        tip.setPosition((float)(427 - tip.getWidth() / 2), 400.0f);
        this.addChild(tip);
        AlphaTween from = new AlphaTween(0.5f, 0.0f);
        AlphaTween to = new AlphaTween(0.5f, 1.0f);
        // Fades to transparent over 0.5 and back to opaque over 0.5, and RepeatAction loops the
        // pair so the prompt blinks steadily.
        Sequence seq = new Sequence(from, to);
        tip.runAction(new RepeatAction(seq));
    }

    public final void deactivate() {
        if (this.running) {
            // Progress grows by 5 only while it is below the target, so it can pass a target that
            // is not a multiple of 5. With target 37 it goes 35, then 40, then stops. Any value of
            // 100 or more is capped at 100.
            if (this.progress < this.targetProgress) {
                this.progress += 5;
            }
            if (this.progress >= 100) {
                this.progress = 100;
            }
            this.countLabel.setText(this.progress + ":");
        }
    }
}
