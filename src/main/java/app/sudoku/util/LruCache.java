/*
 * Bounded map that evicts the least recently used entry. Access order keeps touched entries at the
 * end, and removeEldestEntry drops the head once the count exceeds maxEntries.
 */
package app.sudoku.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class LruCache extends LinkedHashMap {
	@Override
	public final Set entrySet() {
		return entries();
	}

	public Set entries() {
		return super.entrySet();
	}

	@Override
	public final Set keySet() {
		return keys();
	}

	public Set keys() {
		return super.keySet();
	}

	@Override
	public final int size() {
		return count();
	}

	public int count() {
		return super.size();
	}

	@Override
	public final Collection values() {
		return valueList();
	}

	public Collection valueList() {
		return super.values();
	}

	private final int maxEntries;

	// 最大件数を超えたら最も古いエントリを削除する
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		// With maxEntries 2: put a, put b, get a, then put c removes b.
		return this.size() > this.maxEntries;
	}

	public LruCache(int maxEntries) {
		super(16, 0.75f, true);
		this.maxEntries = maxEntries;
	}
}
