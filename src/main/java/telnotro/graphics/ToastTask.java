/*
 * Runnable that Graphics.showToast posts to its Handler. When run, it shows the message on
 * Graphics.activity as a short toast centred on screen with no offset.
 */
package telnotro.graphics;

import android.view.Gravity;
import android.widget.Toast;

final class ToastTask implements Runnable {
	private final String message;
	private final int duration;

	private final int gravity;
	private final int xOffset;
	private final int yOffset;

	ToastTask(final String message) {
		this.message = message;
		duration = Toast.LENGTH_SHORT;
		gravity = Gravity.CENTER;
		xOffset = 0;
		yOffset = 0;
	}

	@Override
	public final void run() {
		final Toast t = Toast.makeText(Graphics.activity, message, duration);
		t.setGravity(this.gravity, this.xOffset, this.yOffset);
		t.show();
	}
}
