/*
 * Holds the configuration as one JSONObject that each successful parseConfig replaces whole.
 * Malformed text throws and keeps the old object.
 */
package app.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonConfig extends BaseConfig {
	private JSONObject json = new JSONObject();

	public JsonConfig(Context context, String url, String preferenceName, String fileName) {
		super(url, preferenceName, fileName);
		// This runs after the json field initializer, so a parse done here is not reset to the
		// empty object.
		this.initialize(context);
	}

	public final JSONObject getJson() {
		return this.json;
	}

	@Override
	protected final void parseConfig(String configure) throws JSONException {
		this.json = new JSONObject(configure);
	}
}
