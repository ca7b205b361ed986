package res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void holderIdsGiveTheirTextsWithFormatArguments() {
        assertEquals("Licences could not be loaded. Please try again later.",
                context.getString(StringRes.noticeUnavailable, "Licences"));
        assertEquals("Hint ×3", context.getString(StringRes.namedCountMany, "Hint", 3));
        // Tour texts are looked up by name.
        assertNotEquals(0, context.getResources().getIdentifier(
                "app_game_level_ordinal_id1_13", "string", context.getPackageName()));
    }

    @Test
    public void mainLayoutInflatesWithTheViewsTheCodeLooksUp() {
        View root = LayoutInflater.from(context).inflate(LayoutIds.activityMain, null);
        assertTrue(root.findViewById(ViewIds.glContainer) instanceof FrameLayout);
        assertTrue(root.findViewById(ViewIds.noticeLayout) instanceof LinearLayout);
        assertTrue(root.findViewById(ViewIds.noticeText) instanceof TextView);
        assertEquals(View.GONE, root.findViewById(ViewIds.overlayView).getVisibility());
        assertEquals(View.GONE, root.findViewById(ViewIds.dialogView).getVisibility());
    }
}
