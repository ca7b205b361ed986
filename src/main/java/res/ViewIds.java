package res;

import com.talderix.easysudokunonomino.R;

/**
 * View ids of activity_main: the GL container, the overlay view (the feedback form) and the dialog
 * view (the web notice panel), which back hides before the screens, and the notice's views. Read
 * from the generated R.
 */
public final class ViewIds {
    public static final int glContainer = R.id.glContainer;
    public static final int overlayView = R.id.feedback_root;
    public static final int dialogView = R.id.noticeLayout;
    public static final int noticeLayout = R.id.noticeLayout;
    public static final int noticeTitle = R.id.noticeTitle;
    public static final int noticeText = R.id.noticeText;
    public static final int noticeClose = R.id.noticeClose;

    private ViewIds() {
    }
}
