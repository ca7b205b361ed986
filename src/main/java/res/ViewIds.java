package res;

import com.talderix.easysudokunonomino.R;

/**
 * View ids of activity_main: the GL container, the overlay and dialog views, and the web notice
 * panel. Read from the generated R.
 */
public final class ViewIds {
    public static final int glContainer = R.id.glContainer;
    public static final int overlayView = R.id.overlayView;
    public static final int dialogView = R.id.dialogView;
    public static final int noticeLayout = R.id.noticeLayout;
    public static final int noticeTitle = R.id.noticeTitle;
    public static final int noticeText = R.id.noticeText;
    public static final int noticeClose = R.id.noticeClose;

    private ViewIds() {
    }
}
