/*
 * Models pending-input modes as int codes. next advances one code at a time up to a caller-given
 * limit and then wraps to NONE, using Companion.fromValue to map the code back.
 */
package app.sudoku.model;

import res.DebugFlags;

import com.talderix.MyFatalException;
import com.talderix.firebase.CrashReporter;

public enum PendingMode {

	NONE(0),

	PENDING1(1);

	/**
	 * 値
	 */
	private int value;

	/**
	 * コンストラクタ
	 *
	 * @param value 値
	 */
	private PendingMode(int value) {
		this.value = value;
	}

	/**
	 * 値を取得します。
	 *
	 * @return 値
	 */
	public int getValue() {
		return this.value;
	}

	/**
	 * 次の値
	 *
	 * @param pendingModeValidLimit 有効な上限
	 */
	public PendingMode next(PendingMode pendingModeValidLimit) {

		int nextValue;
		// With limit PENDING1, NONE (0) steps to PENDING1 (1) and PENDING1 wraps to NONE. With
		// limit NONE, the result is always NONE.
		if (value < pendingModeValidLimit.value) {
			nextValue = value + 1;
		} else {
			nextValue = NONE.value;
		}
		PendingMode next = companion.fromValue(nextValue);
		if (next == null) {
			MyFatalException e = new MyFatalException("PendingMode invalid getNext ordinalInt:" + value + " limit:" + pendingModeValidLimit);
			CrashReporter.Instance.report(e);
			if (DebugFlags.DEBUG) {
				throw e;
			}
			// After reporting, release builds fall back to NONE, while debug builds throw.
			next = PendingMode.NONE;
		}
		return next;
	}

	public static class Companion {
		private Companion() {
		}

		public PendingMode fromValue(int v) {
			for (PendingMode pendingMode : PendingMode.values()) {
				if (pendingMode.getValue() == v) {
					return pendingMode;
				}
			}
			return null;
		}
	}

	public static final Companion companion = new Companion();
}
