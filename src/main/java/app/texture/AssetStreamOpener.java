/*
 * Opens a texture file from the app's packaged assets by name and returns the raw stream; the
 * caller closes it, and any IOException from opening reaches the caller.
 */
package app.texture;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetStreamOpener implements BitmapResource.TextureStreamOpener {
    @Override
    public InputStream openStream(Context context, String fileName) throws IOException {
        InputStream stream = context.getResources().getAssets().open(fileName);
        return stream;
    }
}
