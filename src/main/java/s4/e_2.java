/*
 * Keeps one b_2 instance, built once from five empty maps and returned by a.
 */
package s4;

import kotlin.collections.MapsKt;

public abstract class e_2 {
	private static final b_2 a;

	static {
		a = new a_2(
			MapsKt.emptyMap(),
			MapsKt.emptyMap(),
			MapsKt.emptyMap(),
			MapsKt.emptyMap(),
			MapsKt.emptyMap());
	}

	public static final b_2 a() {
		return a;
	}
}
