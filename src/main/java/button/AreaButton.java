package button;

import app.texture.TextureRegion;
import widget.Button2;

/**
 * A button covering an area of a panel.
 */
public final class AreaButton extends Button2 {
    public AreaButton(float centerX, float centerY, float width, float height, TextureRegion... textures) {
        super(centerX, centerY, width, height, textures);
    }
}
