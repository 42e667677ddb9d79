/*
 * Holds five public fields that nothing here sets or checks.
 */
package telnotro.config;

public final class OptionData {
	public int id;
	public String label;
	public byte kind;
	public String value;
	public boolean enabled;
}
