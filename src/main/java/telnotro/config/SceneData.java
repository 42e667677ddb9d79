/*
 * Reads one scene record from a DataReader in a fixed field order. Points come from a
 * semicolon-separated list of "x,y" pairs, with x scaled by GameState.zoom and y by
 * GameState.defaultScale; they are skipped when pointMode is 1. A condition string is read before
 * flag but parsed after it, and sets hasCondition plus either a single value or a min/max range.
 */
package telnotro.config;

import telnotro.graphics.GameState;
import telnotro.graphics.Point;
import telnotro.storage.DataReader;

/**
 * <p>
 * Title: telnotro.config
 * </p>
 * <p>
 * Description: 关卡记录
 * </p>
 * 
 * 
 */
public final class SceneData {

	/**
	 * 关卡ID
	 */
	public int sceneId;

	/**
	 * 单关模式
	 */
	public byte mode;

	/**
	 * 关卡类别
	 */
	public int sceneKind;

	/**
	 * X
	 */
	public int posX;

	/**
	 * Y
	 */
	public int posY;

	/**
	 * 时间控制
	 */
	public int timeLimit;

	/**
	 * 类型A
	 */
	public byte typeA;

	/**
	 * 点列表的类别
	 */
	public byte pointMode;

	/**
	 * 列表
	 */
	public Point[] points;

	/**
	 * 是否存在条件
	 */
	public boolean hasCondition;

	/**
	 * 条件枚举
	 */
	public int conditionType;

	/**
	 * 条件值
	 */
	public int conditionValue;

	/**
	 * 条件最小值
	 */
	public int conditionMin;

	/**
	 * 条件最大值
	 */
	public int conditionMax;

	/**
	 * 标志
	 */
	public int flag;

	/**
	 * The read order int, byte, int, int, int, int, byte, byte, string, string, int must match the
	 * stored layout, because reordering any read shifts every later field.
	 */
	public final void load(DataReader r) {

		this.sceneId = r.readInt();

		this.mode = r.readByte();

		this.sceneKind = r.readInt();

		this.posX = r.readInt();

		this.posY = r.readInt();

		this.timeLimit = r.readInt();

		this.typeA = r.readByte();

		this.pointMode = r.readByte();

		// The point string is read even when pointMode is 1 and it is thrown away, so the reads
		// that follow stay aligned.
		String[] sets = r.readString().trim().split(";");

		// When pointMode is 1, points stays null.
		if (this.pointMode != 1) {

			this.points = new Point[sets.length];

			for (int i = 0; i < sets.length; i++) {

				String[] vs = sets[i].trim().split(",");

				// For example, entry "10,20" with zoom 1.5 and defaultScale 2 gives Point(15, 40);
				// an entry without a comma throws on vs[1].
				float px = Float.parseFloat(vs[0]) * GameState.zoom;

				float py = Float.parseFloat(vs[1]) * GameState.defaultScale;

				this.points[i] = new Point(px, py);
			}
		}

		String cond = r.readString();

		this.flag = r.readInt();

		// An empty condition string leaves hasCondition false and all condition fields at 0.
		if (!cond.equals("")) {

			this.hasCondition = true;

			String[] conds = cond.trim().split(",");

			if (conds.length == 1) {

				this.conditionType = Integer.valueOf(conds[0]).intValue();

			} else {

				this.conditionType = Integer.valueOf(conds[0]).intValue();

				// Type 2 reads a range, so "2,5,9" sets min 5 and max 9; any other type takes one
				// value, so "3,7" sets conditionValue 7; a lone "4" sets only conditionType.
				if (this.conditionType == 2) {

					this.conditionMin = Integer.valueOf(conds[1]).intValue();

					this.conditionMax = Integer.valueOf(conds[2]).intValue();

				} else {

					this.conditionValue = Integer.valueOf(conds[1]).intValue();
				}
			}
		}
	}
}
