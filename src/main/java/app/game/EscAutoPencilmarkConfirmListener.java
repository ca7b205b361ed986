package app.game;

/** The auto pencil marks dialog's answer; onConfirm returns false when the marks were not filled. */
public interface EscAutoPencilmarkConfirmListener {
    boolean onConfirm();

    void onCancel();
}
