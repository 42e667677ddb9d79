/*
 * Draws a fixed hint image, a ring at the given point and a mirrored arrow to its left. Every
 * second update the arrow shifts one step and the ring's alpha follows the offset, so the ring
 * pulses as the arrow swings.
 */
package telnotro.h.achievement;

import telnotro.scene2.Sprite;
import telnotro.scene2.SceneNode;

public class PulseHint extends SceneNode{
	
	protected String imagePath = "";

	Sprite ring;
	Sprite arrow;
	float arrowX= 0;
	float originX,originY;
	
	int pauseTicks = 1;
	float amplitude = 20;
	int direction = 1;
	float offset = 0;
	//初始化 平移动画
	public PulseHint(float x, float y) {


		// Set before reset() so the box is built from this path.
		imagePath="image/teach_ui/zi_zhongpao.png";
		originX=x;
		originY=y;
		reset();
	}

	@Override
	public void reset() {
		super.reset();
		Sprite box;
		box = new Sprite(imagePath);
		box.setPosition(427,240);
		addChild(box);
		
		ring = new Sprite("image/teach_ui/zhiyin_yuan.png");
		ring.setPosition(originX, originY);
		addChild(ring);
		
		arrow =  new Sprite("image/teach_ui/zhiyin_zuo.png");
		arrow.setScale(-1);
		arrowX = originX - arrow.getWidth()- 20;
		arrow.setPosition( arrowX, originY);
		addChild(arrow);
		
	}

	@Override
	public final void update() {
		super.update();
		
		pauseTicks --;
		
		if(pauseTicks <=0){
			offset += direction;
			if(offset > amplitude || offset < -amplitude){
				direction = -direction;
			}					
			arrow.setPosition(arrowX+offset, originY);			
			// Alpha is 0 when the arrow is at rest and reaches 1 at offset ±20.
			ring.setAlpha(Math.abs(offset/amplitude));
			pauseTicks=2;
		}
	}	
}
