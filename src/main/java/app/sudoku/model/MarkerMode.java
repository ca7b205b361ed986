/*
 * Defines cell marker modes, each with a numeric code and an ARGB color split into 0-1 float
 * channels for drawing. next steps through the modes up to a caller-given limit, and
 * Companion.fromValue maps a stored code back to a mode, returning null for codes it does not
 * know.
 */
package app.sudoku.model;

import android.graphics.Color;

import kotlin.NoWhenBranchMatchedException;

public enum MarkerMode {
	/**
	 * マークしない
	 */
	NO_MARKER(0, Color.WHITE),

	MARKER_LEVEL1(1, Color.argb(0x70, 0xff, 0, 0)),

	MARKER_LEVEL2(2, Color.argb(0xff, 0xb6, 0xe6, 0xff)), // 薄い水色

	/**
	 * ポーズ中の表示
	 */
	MARKER_PAUSE(1000, Color.argb(255, 0xcc, 0xcc, 0xcc)); // 薄い灰色


	/**
	 * 値
	 */
	private int value;

	private float alpha;
	private float red;
	private float green;
	private float blue;

	public float getAlpha() {
		return alpha;
	}

	public float getBlue() {
		return blue;
	}

	public float getGreen() {
		return green;
	}

	public float getRed() {
		return red;
	}

	/**
	 * コンストラクタ
	 *
	 * @param value 値
	 */
	private MarkerMode(int value, int color) {
		this.value = value;
		// Alpha is kept too, so the 0x70 (112) alpha of MARKER_LEVEL1 becomes about 0.44.
		this.alpha = Color.alpha(color) / 255f;
		this.red = Color.red(color) / 255f;
		this.green = Color.green(color) / 255f;
		this.blue = Color.blue(color) / 255f;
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
	 * 次のマーカーモードを返す。
	 * markerModeValidLimit が NO_MARKER のときは常に NO_MARKER。
	 *
	 * @param markerModeValidLimit 有効な上限
	 * @return 次の MarkerMode
	 */
	public MarkerMode next(MarkerMode markerModeValidLimit) {
		// With limit MARKER_LEVEL2 the cycle is NO_MARKER, LEVEL1, LEVEL2, PAUSE, then LEVEL1
		// again. With limit MARKER_LEVEL1, LEVEL2 is skipped, so LEVEL1 goes straight to PAUSE.
		if (markerModeValidLimit == NO_MARKER)
			return NO_MARKER;

		switch (this) {
			case MARKER_LEVEL1:
				return (markerModeValidLimit == MARKER_LEVEL1) ? MarkerMode.MARKER_PAUSE
						: MarkerMode.MARKER_LEVEL2;

			case MARKER_LEVEL2:
				return MarkerMode.MARKER_PAUSE;

			case MARKER_PAUSE:
				return MarkerMode.MARKER_LEVEL1;

			case NO_MARKER:
				return MarkerMode.MARKER_LEVEL1;

			default:
				throw new NoWhenBranchMatchedException();
		}
	}

	public static class Companion {
		private Companion() {
		}

		/**
		 * @param v 値
		 * @return MarkerMode
		 */
		public MarkerMode fromValue(int v) {
			// The code for MARKER_PAUSE is 1000, not 3, so codes are matched one by one rather
			// than by ordinal.
			if (v == NO_MARKER.getValue()) {
				return NO_MARKER;
			}

			if (v == MARKER_LEVEL1.getValue()) {
				return MARKER_LEVEL1;
			}

			if (v == MARKER_PAUSE.getValue()) {
				return MARKER_PAUSE;
			}

			if (v == MARKER_LEVEL2.getValue()) {
				return MARKER_LEVEL2;
			}

			return null;
		}


	}

	public static final Companion companion = new Companion();
}
