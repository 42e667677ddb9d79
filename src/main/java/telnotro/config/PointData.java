/*
 * Holds an id, a name and a text string as public fields.
 */
package telnotro.config;

public final class PointData {
	public int id;
	public String name;
	public String text;
}
