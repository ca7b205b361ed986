package numeric;

import app.gl.GlTextRenderer;
import app.texture.BitmapResource;
import app.texture.GridBitmapResource;

/**
 * The digit font of the board and the counters: western digits, or Arabic-Indic digits for
 * Arabic. Each is one 4x4 glyph sheet (digits 0-9, then '.', ',' and ':').
 */
public enum NumericType {
    STANDARD("img/numbers_standard.png"),
    ARABIC("img/numbers_arabic.png");

    private final GlTextRenderer.NumericFont font;

    NumericType(String fileName) {
        GridBitmapResource sheet = new GridBitmapResource(BitmapResource.TextureStreamOpener.factory.getAssetOpener(), BitmapResource.FileType.NORMAL, fileName, 256);
        this.font = new GlTextRenderer.NumericFont(sheet, 1.0f, 1.0f, null, name());
    }

    public final GlTextRenderer.NumericFont getGlyphSet() {
        return this.font;
    }

    /** The board draws givens, entries and pencil marks from the same sheet, in their own colours. */
    public final GlTextRenderer.NumericFont givenFont() {
        return this.font;
    }

    public final GlTextRenderer.NumericFont inputFont() {
        return this.font;
    }

    public final GlTextRenderer.NumericFont noteFont() {
        return this.font;
    }

    public final GlTextRenderer.NumericFont getNumberFont() {
        return this.font;
    }
}
