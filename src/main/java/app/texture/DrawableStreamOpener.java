/*
 * Opens a drawable resource as a raw stream, mapping a file name to a resource identifier in the
 * app's own package.
 */
package app.texture;


import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class DrawableStreamOpener implements BitmapResource.TextureStreamOpener {
    @Override
    public InputStream openStream(Context context, String fileName) throws FileNotFoundException {
        // Drawable resources are looked up by name without the file extension.
        int dot = fileName.lastIndexOf('.');
        // A dot at index 0 is not stripped, so "tile.png" becomes "tile" but ".png" stays as it
        // is.
        if (dot > 0) {
            String substring = fileName.substring(0, dot);
            fileName = substring;
        }
        int resId = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
        // getIdentifier yields 0 when no drawable has that name; that case is reported as
        // FileNotFoundException, like a missing file.
        if (resId == 0) {
            throw new FileNotFoundException();
        }
        return context.getResources().openRawResource(resId);
    }
}
