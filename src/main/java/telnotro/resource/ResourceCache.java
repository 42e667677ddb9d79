/*
 * Keeps one process-wide cache of loaded resources by name. getOrLoad first asks peek, which
 * searches the primary table and then the backup table. On a miss, getOrLoad loads a new
 * ResourceEntry and files it in the primary table.
 */
package telnotro.resource;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 全局资源缓存.
 */
public class ResourceCache {

	private static ResourceCache instance;

	private Vector entryList;
	private Vector pendingList;
	private Hashtable backupEntries;
	private Hashtable entries;

	private ResourceCache() {
		synchronized (ResourceCache.class) {
			entryList = new Vector();
			pendingList = new Vector();
			backupEntries = new Hashtable();
			entries = new Hashtable();
		}
	}

	/**
	 * 取得全局唯一实例.
	 */
	public static ResourceCache getInstance() {
		synchronized (ResourceCache.class) {
			if (instance == null) {
				instance = new ResourceCache();
			}

			return instance;
		}
	}

	/**
	 * 取得资源值, 若资源不存在, 即加载并缓存.
	 */
	public final Object getOrLoad(int rsType, String rsName) {
		ResourceEntry entry;
		Object value = peek(rsName);

		if (value == null) {
			entry = new ResourceEntry(rsType, rsName);
			entry.load();

			// An entry already stored under this name is kept, yet the freshly loaded value is
			// still returned; a load that yields null is repeated on every call.
			if (entries.get(entry.getName()) == null) {
				entries.put(entry.getName(), entry);
			}

			value = entry.getValue();
		}

		return value;
	}

	/**
	 * 窥视资源值, 若不存在即返回null.
	 */
	public final Object peek(String rsName) {
		ResourceEntry entry;
		Object value = null;

		entry = (ResourceEntry) entries.get(rsName);
		if (entry != null) {
			value = entry.getValue();
		} else {
			entry = (ResourceEntry) backupEntries.get(rsName);
			if (entry != null)
				value = entry.getValue();
		}

		return value;
	}

	/**
	 * 清空所有资源
	 */
	public final void clear() {
		// Only the primary table is emptied; backupEntries stays, so peek can still return values
		// from it.
		entries.clear();
	}
}
