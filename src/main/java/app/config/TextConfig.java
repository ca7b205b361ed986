/*
 * Turns tab-separated key/value text into a string map and serves typed values by ConfigKey.
 * parseConfig rebuilds the map. Every getter goes through lookupValue, which unescapes line breaks
 * and logs missing keys, then converts the string or falls back to the key's default. A number
 * that fails to parse is logged and also yields the default, so a getter returns a value unless
 * the default has the wrong type for the cast.
 */
package app.config;

import app.sudoku.util.BillingMessages;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import logging.Logger;
import logging.LogLevel;

public abstract class TextConfig extends BaseConfig {
	/**
	 * Holds one trimmed value per key. A key appearing twice keeps its last value, because put
	 * overwrites.
	 */
	private final Map<String, String> values;

	public TextConfig(Context context, String url, String preferenceName, String fileName) {
		super(url, preferenceName, fileName);
		// The map is assigned before initialize(context), so it already exists if that call
		// reaches parseConfig.
		values = new HashMap();
		initialize(context);
	}

	private final void logError(String message) {
		Logger.INSTANCE.log(LogLevel.ERROR, "AppConfig", message);
	}

	/**
	 * Returns the stored string with each literal two-character backslash-n replaced by the
	 * separator BillingMessages supplies. A missing key logs a warning naming the URL and default,
	 * and returns null, as does any exception.
	 */
	private final String lookupValue(ConfigKey key) {
		try {
			String valuesKey = key.getKey();
			String value = (String)this.values.get(valuesKey);
			if (value != null) {
				BillingMessages messages = BillingMessages.INSTANCE;
				return StringsKt.replace(value, "\\n", messages.lineSeparator(), false);
			}

			this.logWarning("(" + getUrl() + " key:" + key.getKey() + ") has no value. default:[" + key.getDefaultValue() + "]");
		} catch (Exception e) {
			BillingMessages messages = BillingMessages.INSTANCE;
			this.logError("(" + getUrl() + " key:" + key.getKey() + ") " + messages.describe(e));
			Logger.INSTANCE.logThrowable(e);
		}

		return null;
	}

	private final void logWarning(String message) {
		Logger.INSTANCE.log(LogLevel.WARN, "AppConfig", message);
	}

	public final float getFloat(ConfigKey key) {
		float result;
		try {
			String value = this.lookupValue(key);
			// The default must be a Number here, or the cast fails. For example, a stored "1.5"
			// gives 1.5f, while no entry gives the default's floatValue.
			result = value != null ? Float.parseFloat(value) : ((Number)key.getDefaultValue()).floatValue();
		} catch (NumberFormatException e) {
			String description = BillingMessages.INSTANCE.describe(e);
			this.logError("getFloat " + key + " " + description);
			result = ((Number)key.getDefaultValue()).floatValue();
		}

		return result;
	}

	public final int getInt(ConfigKey key) {
		int result;
		try {
			String value = this.lookupValue(key);
			// Integer.parseInt rejects "12.0" and values beyond int range. Both land in the catch
			// and return the default.
			result = value != null ? Integer.parseInt(value) : ((Number)key.getDefaultValue()).intValue();
		} catch (NumberFormatException e) {
			String description = BillingMessages.INSTANCE.describe(e);
			this.logError("getInt " + key + " " + description);
			result = ((Number)key.getDefaultValue()).intValue();
		}

		return result;
	}

	public final long getLong(ConfigKey key) {
		long result;
		try {
			String value = this.lookupValue(key);
			result = value != null ? Long.parseLong(value) : ((Number)key.getDefaultValue()).longValue();
		} catch (NumberFormatException e) {
			String description = BillingMessages.INSTANCE.describe(e);
			this.logError("getLong " + key + " " + description);
			result = ((Number)key.getDefaultValue()).longValue();
		}

		return result;
	}

	public final String getString(ConfigKey key) {
		String value = this.lookupValue(key);
		// A null default passes through, so getString can return null.
		return value == null ? (String)key.getDefaultValue() : value;
	}

	public final boolean getBoolean(ConfigKey key) {
		String value = this.lookupValue(key);
		if (value != null) {
			// Boolean.parseBoolean is true only for "true" in any letter case. Any other stored
			// text, such as "1" or "yes", gives false rather than the default.
			return Boolean.parseBoolean(value);
		} else {
			return ((Boolean)key.getDefaultValue()).booleanValue();
		}
	}

	// Each line holds a key and a value separated by tabs; lines starting with "//" or "#" are comments
	@Override
	protected final void parseConfig(String configure) {
		// Clearing first makes a reload replace the previous entries instead of merging with them.
		this.values.clear();
		BillingMessages messages = BillingMessages.INSTANCE;
		String[] lines = (new Regex(messages.lineSeparator())).split(configure, 0).toArray(new String[0]);

		for (String line : lines) {
			// Runs of tabs count as one separator, and fields after the second are ignored. For
			// example, "level\t\t12\tx" gives key "level" and value "12".
			String[] values = (new Regex("(\t)+")).split(line, 0).toArray(new String[0]);
			if (!(values.length == 0)) {
				String key = StringsKt.trim((CharSequence)values[0]).toString();
				String val;
				if (values.length > 1) {
					val = StringsKt.trim((CharSequence)values[1]).toString();
				} else {
					val = null;
				}

				// A line with no value, or with an empty value after trimming, is dropped, so its
				// key falls back to the default.
				if (!StringsKt.startsWith(key, "//", false)
					&& !StringsKt.startsWith(key, "#", false)
					&& val != null
					&& val.length() != 0) {
					this.values.put(key, val);
				}
			}
		}
	}
}
