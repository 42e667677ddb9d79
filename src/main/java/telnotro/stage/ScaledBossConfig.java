/*
 * Reads two floats after the base boss fields, offsetY before offsetX, each multiplied by
 * defaultScale.
 */
package telnotro.stage;

import telnotro.graphics.GameState;
import telnotro.storage.DataReader;

public final class ScaledBossConfig extends BossConfig {

	public float offsetX;
	public float offsetY;

	@Override
	public final void load(DataReader reader) {

		super.load(reader);
		offsetY = reader.readFloat() * GameState.defaultScale;
		offsetX = reader.readFloat() * GameState.defaultScale;
	}
}
