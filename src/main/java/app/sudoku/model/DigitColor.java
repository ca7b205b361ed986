/*
 * Defines the digit colors a player can pick. Each color holds a bright flag plus a normal and a
 * dim RGB color, stored as channel fractions from 0 to 1. The selected color lives in one static
 * field shared by the whole process: load reads a saved index from SettingStore into it, and save
 * writes both the field and the store. Until load runs, the current color is BLUE.
 */
package app.sudoku.model;

import android.content.Context;
import android.graphics.Color;

import com.talderix.easysudoku.core.SettingStore;
import com.talderix.firebase.CrashReporter;

public enum DigitColor {

	BLUE(false, 0x0000ff, 0x74D8FF),
	GREEN(false, 0x1C9A67, 0x75F096),
	ORANGE(false, 0xFF8600, 0xF2AA52),
	RED(false, 0xff0000, 0xFF6666),
	BLACK(false, 0x444444, 0x999999),
	YELLOW(true, 0xffff00, 0xDDDD44),
	BROWN(false, 0x8B4513, 0xF28F49),
	PINK(false, 0xFF1493, 0xEB88BD);

	private boolean bright;

	private float red;
	private float green;
	private float blue;

	private float dimRed;
	private float dimGreen;
	private float dimBlue;

	public boolean isBright() {
		return bright;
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

	public float getDimBlue() {
		return dimBlue;
	}

	public float getDimGreen() {
		return dimGreen;
	}

	public float getDimRed() {
		return dimRed;
	}

	/**
	 * Each 0-255 channel is divided by 255, so 0xff gives 1.0 and 0x44 (68) gives about 0.27.
	 */
	private DigitColor(boolean bright, int color, int dimColor) {
		this.bright = bright;
		this.red = Color.red(color) / 255.0f;
		this.green = Color.green(color) / 255.0f;
		this.blue = Color.blue(color) / 255.0f;
		this.dimRed = Color.red(dimColor) / 255.0f;
		this.dimGreen = Color.green(dimColor) / 255.0f;
		this.dimBlue = Color.blue(dimColor) / 255.0f;
	}


	public static class Companion {
		private Companion() {
		}

		private static DigitColor current = DigitColor.BLUE;

		public static DigitColor getCurrent(){
			return current;
		}

		public void load(Context context) {
			try {
				SettingStore store = SettingStore.companion.getInstance(context);
				int id = store.getInt("PrK1_D", 0);
				// The stored value is an ordinal, so reordering or inserting constants changes
				// which color a saved index picks. An index outside values() throws and lands in
				// the catch, which resets to BLUE.
				current = DigitColor.values()[id];
			} catch (Exception e) {
				current = DigitColor.BLUE;
				CrashReporter.Instance.report(e);
			}
		}

		public void save(Context context, DigitColor digitColor) {
			current = digitColor;
			SettingStore store = SettingStore.companion.getInstance(context);
			store.putInt("PrK1_D", getCurrent().ordinal());
		}
	}

	public static final Companion companion = new Companion();

	// Static entry points for Kotlin callers.
	public static DigitColor current() {
		return Companion.getCurrent();
	}

	public static void select(Context context, DigitColor digitColor) {
		companion.save(context, digitColor);
	}
}
