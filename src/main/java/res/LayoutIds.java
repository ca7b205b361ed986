package res;

import com.talderix.easysudokunonomino.R;

/**
 * Layout ids of the app, read from the generated R.
 */
public final class LayoutIds {
    public static final int activityMain = R.layout.activity_main;

    private LayoutIds() {
    }
}
