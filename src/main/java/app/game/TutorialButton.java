package app.game;

import android.content.Context;

import app.scroll.BoardButton;

/**
 * A game control (number key, undo, pencil, num-lock, marker and the item buttons) that the
 * tutorial and the tour guide point at; the tutorial reads its edges under the *X/*Y names.
 */
public final class TutorialButton extends BoardButton {

    public TutorialButton(Context context, int screenWidth, int screenHeight, float x, float y, float width, float height) {
        super(context, screenWidth, screenHeight, x, y, width, height);
    }

    public float getLeftX() {
        return getLeft();
    }

    public float getRightX() {
        return getRight();
    }

    public float getTopY() {
        return getTop();
    }

    public float getBottomY() {
        return getBottom();
    }

    public float getHalfWidth() {
        return getWidth() / 2.0f;
    }
}
