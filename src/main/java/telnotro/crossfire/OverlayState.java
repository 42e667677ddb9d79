/*
 * Static overlay sprite and selection index, reset by GameLoop and drawn above the scene.
 */
package telnotro.crossfire;

import telnotro.scene2.Sprite;

public final class OverlayState {

	public static int selectedIndex;

	public static Sprite overlay;
}
