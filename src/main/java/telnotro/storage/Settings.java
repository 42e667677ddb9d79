/*
 * Lazily created singleton holding the layout size; every getter returns 0 until load() sets it to
 * the fixed 854x480.
 */
package telnotro.storage;

/**
 * 屏幕布局的尺寸：所有界面都按 854x480 布局
 */
public final class Settings {
	private static Settings sInstance = null;
	private float screenWidth;
	private float screenHeight;

	Settings() {
	}

	public static Settings getInstance() {
		if (sInstance == null) {
			sInstance = new Settings();
		}
		return sInstance;
	}

	public final void load() {
		screenWidth = 854.0F;
		screenHeight = 480.0F;
	}

	public final float getScreenWidth() {
		return screenWidth;
	}

	public final float getScreenHeight() {
		return screenHeight;
	}

	public final float getCenterX() {
		return screenWidth / 2;
	}

	public final float getCenterY() {
		return screenHeight / 2;
	}

	// 居中的面板用的位置
	public final float getWidth() {
		// Returns half the width, e.g. 427 after load(), not the full width.
		return getCenterX();
	}

	/**
	 * Likewise half the height: 240.
	 */
	public final float getHeight() {
		return getCenterY();
	}
}
