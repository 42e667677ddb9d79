/*
 * Mutable record of one prop's numeric fields, with no behaviour of its own.
 */
package telnotro.config;

public final class PropConfig {
	public int id;
	public int type;
	public int price;
	public int amount;
	public int duration;
	public int effectValue;
	public int maxCount;
	public int iconIndex;
	public float rate;
}
