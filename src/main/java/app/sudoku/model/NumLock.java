/*
 * Models a two-state number lock stored as an int code. next toggles between the states, and
 * Companion.fromValue turns a code back into a constant, or null for an unknown code.
 */
package app.sudoku.model;

import res.DebugFlags;

import com.talderix.MyFatalException;
import com.talderix.firebase.CrashReporter;

public enum NumLock {

	OFF(0),

	ON(1);

	/**
	 * 値
	 */
	private int value;

	/**
	 * コンストラクタ
	 *
	 * @param value 値
	 */
	private NumLock(int value) {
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
	 */
	public NumLock next() {
		int nextValue;
		// OFF (0) is below the value of ON, so it steps to 1, which is ON; ON wraps back to OFF.
		if (value < ON.value) {
			nextValue = value + 1;
		} else {
			nextValue = OFF.value;
		}
		NumLock next = companion.fromValue(nextValue);
		if (next == null) {
			MyFatalException e = new MyFatalException("NumLock invalid getNext");
			CrashReporter.Instance.report(e);
			if (DebugFlags.DEBUG) {
				throw e;
			}
			// After reporting, release builds continue with OFF, while debug builds throw.
			next = NumLock.OFF;
		}
		return next;
	}

	public static class Companion {
		private Companion() {
		}

		public NumLock fromValue(int v) {
			for (NumLock numLock : NumLock.values()) {
				if (numLock.getValue() == v) {
					return numLock;
				}
			}
			return null;
			// 不明時にはnullを返す。呼び出し側で対処
		}
	}

	public static final Companion companion = new Companion();
}
