/*
 * Shows the achievements overlay: a dimmed full-screen backdrop, a framed panel that slides and
 * fades in, a close button, and a clipped two-column list of 30 AchievementItem rows that scrolls
 * vertically. onTouch turns drags into list movement and a fling speed measured in pixels per
 * second. applyInertia advances the coasting by dt and springs the list back into the 0 to -890
 * range. The scroll bar position is recomputed from the list offset after every change. Closing
 * sends Message(0) to the listener given at construction, then the page detaches itself.
 */
package telnotro.h.achievement;

import android.graphics.Rect;
import android.util.Log;

import telnotro.crossfire.GameData;
import telnotro.graphics.Button;
import telnotro.graphics.Message;
import telnotro.graphics.MessageListener;
import telnotro.graphics.TouchEvent;
import telnotro.graphics.TouchManager;
import telnotro.scene2.AlphaTween;
import telnotro.scene2.MoveTween;
import telnotro.scene2.RectShape;
import telnotro.scene2.SceneNode;
import telnotro.scene2.Sprite;

public final class AchievementPage extends SceneNode implements
		MessageListener {

	private Sprite frame = null;
	private SceneNode listGroup = null;
	private Sprite scrollBar = null;
	private AchievementItem[] items = null;
	private TouchManager buttons = null;
	private Button closeButton = null;
	private MessageListener listener = null;
	/**
	 * True while the list lies outside the 0 to -890 range. applyInertia then moves it back at 800
	 * per second until it reaches the nearest bound.
	 */
	private boolean bouncing = false;
	private SceneNode panel = null;

	/**
	 * Drag state shared by onTouch and applyInertia. touchDeltaY is the latest move offset,
	 * lastMoveTime and eventTime are event times, and speed, acceleration and inertiaTime describe
	 * the fling.
	 */
	float touchStartY = 0;
	float touchDeltaY = 0;
	long lastMoveTime = 0;
	long eventTime = 0;
	float velocity;
	float inertiaTime = 0;
	float speed;
	float acceleration;
	float deltaY;

	public AchievementPage(MessageListener l) {
		listener = l;
		reset();
	}

	@Override
	public void reset() {
		super.reset();
		// The 854 by 480 backdrop at 75% alpha covers the screen behind the panel.
		RectShape bg = new RectShape(0, 0, 854, 480);
		addChild(bg); 
		bg.setAlpha((float) 0.75);
		panel = new SceneNode();
		panel.reset();
		addChild(panel);
		frame = new Sprite("image/ach_ui/chengjiu_dikuang.png");
		frame.setPosition(427, 240);
		panel.addChild(frame);		
		SceneNode group = new SceneNode();
		group.reset();
		group.setPosition(0, 0);
		this.frame.addChild(group);
		// The clip rectangle is in frame coordinates, so rows scrolled outside this window are not
		// drawn.
		group.setClipRect(new Rect(-427, -155, 377, 210));

		buttons = TouchManager.create();

		closeButton = Button.createImage("image/ach_ui/chengjiu_guanbi.png");
		// Places the close button in the frame's top-right corner, 10 px in from both edges.
		closeButton.setPosition(this.frame.getWidth() / 2
				- closeButton.getWidth() / 2 - 10,
				-this.frame.getHeight() / 2 + closeButton.getHeight() / 2 + 10);
		frame.addChild(closeButton);
		closeButton.setListener(this);
		buttons.addButton(closeButton);

		Sprite s = new Sprite("image/ach_ui/chengjiu_zi3.png");
		s.setPosition(
				-this.frame.getWidth() / 2 + s.getWidth() / 2 + 10,
				-this.frame.getHeight() / 2 + s.getHeight() / 2 + 15);
		frame.addChild(s);

		listGroup = new SceneNode();
		listGroup.reset();
		group.addChild(listGroup);

		scrollBar = new Sprite("image/ach_ui/chengjiu_tiao.png");
		scrollBar.setPosition(386, -125);
		frame.addChild(scrollBar);

		items = new AchievementItem[30];

		for (int i = 0; i < items.length; i++) {
			items[i] = new AchievementItem(i, GameData.achievementUnlocked[i],
					GameData.achievementShown[i]);
			// Rows split into two columns of 15 with 84 px spacing: item 14 sits at (-209, 1061),
			// and item 15 starts the right column at (178, -114).
			if(i < items.length/2)
				items[i].setPosition(-209, i * 84 - 115);
			else
				items[i].setPosition(178, (i-items.length/2) * 84 - 114);
			listGroup.addChild(items[i]);
		}
		// The panel starts 100 px up and fully transparent; both 0.2 s tweens bring it to (0, 0)
		// at full alpha.
		panel.setPosition(0, -100);
		panel.setAlpha(0);

		MoveTween actionMove = new MoveTween(0.2f, 0, 0);
		panel.runAction(actionMove);
		AlphaTween actionAlpha = new AlphaTween(0.2f, 1.0f);
		panel.runAction(actionAlpha);
		
	}

	/**
	 * Deceleration is constant, so stepping with the average of the old and new speed covers speed
	 * × 0.4 / 2 over the whole coast. A release at 1000 px/s travels about 200 px.
	 */
	public void applyInertia(float dt) {
		if (inertiaTime > 0) {
			inertiaTime -= dt;
			float old_speed = speed;
			speed += (acceleration * dt);
			listGroup.setY((old_speed + speed) * dt / 2 + listGroup.getY());
			if (inertiaTime <= 0) {
				inertiaTime = 0;
			}
			if (listGroup.getY() > 0
					|| listGroup.getY() < -890) {
				bouncing = true;
			}
			// Maps list offset 0 to -890 onto scroll bar y -125 to 175, clamped at both ends; for
			// example, -445 gives 25.
			scrollBar.setY(listGroup.getY() / (-890) * 300
					- 125);
			if (scrollBar.getY() <= -125)
				scrollBar.setY(-125);
			else if (scrollBar.getY() >= 175)
				scrollBar.setY(175);
		}

		if (bouncing) {
			float bounceSpeed = 0;
			// The spring-back direction depends on which bound was crossed. Any overshoot past
			// that bound in one step is snapped exactly onto it below.
			if (listGroup.getY() > 0) {
				bounceSpeed = -800;
			} else if (listGroup.getY() < -890) {
				bounceSpeed = 800;
			}
			listGroup.setY(listGroup.getY() + bounceSpeed * dt);
			if (bounceSpeed > 0
					&& listGroup.getY() >= -890) {
				bouncing = false;
				listGroup.setY(-890);
			} else if (bounceSpeed < 0
					&& listGroup.getY() <= 0) {
				bouncing = false;
				listGroup.setY(0);
			}
			scrollBar.setY(listGroup.getY() / (-890) * 300
					- 125);
			if (scrollBar.getY() <= -125)
				scrollBar.setY(-125);
			else if (scrollBar.getY() >= 175)
				scrollBar.setY(175);
		}
	}

	@Override
	public void onMessage(Message msg) {
		// Message(0) tells the owner the page is closing before the page detaches itself.
		if (msg.getPayload() == closeButton) {
			listener.onMessage(new Message(0));
			removeFromParent();
		}
	}

	public void onTouch(TouchEvent e) {
		// Only the first pointer scrolls, and touches taken by the close button do not scroll at
		// all.
		if (e.getPointerId() == 0) {
			if (buttons == null || !buttons.dispatch(e)) {
				float touchY;
				if (e.getAction() == 0) {
					touchY = e.getPosY();
					touchStartY = touchY;
					touchDeltaY = 0;
					eventTime = e.getTime();
				} else if (e.getAction() == 2) {
					// Each move first applies the previous move's delta and then measures a new
					// one, so the list trails the finger by one event.
					listGroup
							.setY(listGroup.getY() + touchDeltaY);
					Log.e("move", "time_cur:" + lastMoveTime + " time_move:"
							+ eventTime);
					// eventTime still holds the previous event's time at this point, so
					// lastMoveTime becomes the start of the newest delta's interval.
					lastMoveTime = eventTime;
					touchY = e.getPosY();
					touchDeltaY = touchY - touchStartY;
					touchStartY = touchY;
					scrollBar.setY(listGroup.getY()
							/ (-890) * (300) - 125);
					if (scrollBar.getY() <= -125)
						scrollBar.setY(-125);
					else if (scrollBar.getY() >= 175)
						scrollBar.setY(175);
					eventTime = e.getTime();
					// Move events return here and are never forwarded to the rows.
					return;
				} else if (e.getAction() == 1
						|| e.getAction() == 3) {
					touchStartY = e.getPosY();
					// Fling speed is the last delta divided by the seconds since lastMoveTime, so
					// 20 px over 0.02 s gives 1000 px/s. The acceleration is chosen to bring that
					// speed to zero in exactly inertiaTime.
					speed = touchDeltaY / ((e.getTime() - lastMoveTime) / 1000f);
					inertiaTime = 0.4f;
					acceleration = -speed / inertiaTime;
					if (listGroup.getY() > 0
							|| listGroup.getY() < -890) {
						bouncing = true;
					}
					Log.e("movespeed", "event.getTime()" + e.getTime() + " time_cur:"
							+ lastMoveTime + " move_v:" + speed + " "
							+ "move");
				}
				// Every other action, including down, up and cancel, reaches every row so unlocked
				// rows can handle their claim buttons.
				if (items != null) {
					for (int i = 0; i < items.length; ++i) {
						items[i].onTouch(e);
					}
				}
			}
		}
	}

}
