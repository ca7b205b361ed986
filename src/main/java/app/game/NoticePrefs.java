package app.game;

import android.content.Context;

import prefs.PrefsBase;

/**
 * The tour guide's preferences: whether the tour was shown and whether it was completed. Resetting
 * "Shown" shows the tour again on the next game.
 */
public final class NoticePrefs extends PrefsBase {

    private static NoticePrefs instance;

    public enum Key {
        Shown,
        Completed
    }

    private NoticePrefs(Context context) {
        super(context, "notice");
    }

    public static synchronized NoticePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new NoticePrefs(context.getApplicationContext());
        }
        return instance;
    }
}
