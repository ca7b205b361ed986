package app.sudoku.model;

public enum BackgroundPattern {

	BASIC(0), //基本
	DIAGONAL(1), //斜線
	WINDOW(2), //窓
	SINUSOID(3), //正弦曲線
	COLORS(4), //カラー
	ZIGZAG(5); //ジグザグ

	private int value;

	/**
	 * コンストラクタ
	 *
	 * @param value 値
	 */
	private BackgroundPattern(int value) {
		// value currently equals the ordinal, but getValue stays fixed if constants are reordered.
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

	public static class Companion {
		private Companion() {
		}
	}

	public static final Companion companion = new Companion();
}
