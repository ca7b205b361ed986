/*
 * Pairs a lookup key with a fallback value. toString yields the key, so string concatenation in
 * log messages prints the key.
 */
package app.config;

public final class ConfigKey {
	private final Object defaultValue;
	private final String key;

	public ConfigKey(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public final Object getDefaultValue() {
		return this.defaultValue;
	}

	public final String getKey() {
		return this.key;
	}

	@Override
	public String toString() {
		return this.key;
	}
}
