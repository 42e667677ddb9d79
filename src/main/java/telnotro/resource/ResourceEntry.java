/*
 * Holds one named resource and loads its value on demand: type 1 through BitmapCache, type 2 as a
 * newly loaded AnimationData.
 */
package telnotro.resource;

import telnotro.graphics.BitmapCache;
import telnotro.net.AnimationData;

/**
 * 资源词条, 缓存并管理资源.
 */
public final class ResourceEntry {

	private String name;
	private int type;
	private Object value;

	/**
	 * 创建资源词条实例
	 */
	public ResourceEntry(int rsType, String rsName) {
		type = rsType;
		name = rsName;
	}

	/**
	 * 取得资源名称
	 */
	public final String getName() {
		return name;
	}

	/**
	 * 取得资源的值
	 */
	public final Object getValue() {
		return value;
	}

	/**
	 * 从资源文件或归档文件加载资源
	 */
	public final void load() {

		// Any other type leaves value unchanged, which is null for a new entry.
		if (type == 1) { // 图像资源
			value = BitmapCache.getInstance().load(name);
		} else if (type == 2) { // 动画数据资源
			value = new AnimationData();
			((AnimationData) value).load(name);
		}

	}
}
