package app.button;

import app.texture.TextureRegion;
import widget.Button2;

/**
 * A button that scrolls with the content of a scroll widget and is stacked by its layout.
 */
public class ActionButton extends Button2 {
    public ActionButton(float centerX, float centerY, float width, float height, TextureRegion... textures) {
        super(centerX, centerY, width, height, textures);
    }
}
