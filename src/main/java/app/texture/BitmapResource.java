/*
 * Describes one texture image file: it reads the image's pixel size and loads or deletes its
 * OpenGL texture through GlTextRenderer.drawer. A TextureStreamOpener supplies a fresh stream for
 * each read, from either assets or drawable resources. FileType chooses between ETC1 PKM handling
 * and ordinary bitmap decoding. The GL texture name is kept in textureId, where zero means not
 * loaded. loadTexture and deleteTexture both check it, so a second load does nothing until a
 * delete clears it. Every stream is closed in a finally block, and close failures are only logged.
 */
package app.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.ETC1Util;

import app.gl.GlTextRenderer;
import logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import javax.microedition.khronos.opengles.GL10;

public class BitmapResource {
    private final FileType fileType;
    private final TextureStreamOpener streamOpener;
    private final String fileName;
    /**
     * Shared by every readSize call; inJustDecodeBounds makes decodeStream fill only outWidth and
     * outHeight without allocating pixels.
     */
    private final BitmapFactory.Options options;

    public BitmapResource(TextureStreamOpener _bitmapInterface, FileType _fileType, String fileName) {
        this.streamOpener = _bitmapInterface;
        this.fileType = _fileType;
        this.fileName = fileName;
        BitmapFactory.Options options = new BitmapFactory.Options();
        this.options = options;
        options.inJustDecodeBounds = true;
    }

    /**
     * OpenGL texture name from the renderer; 0 means nothing is loaded.
     */
    private int textureId;


    public final String getFileName() {
        return this.fileName;
    }

    /**
     * Opens a new stream on each call and returns the size in pixels. Open errors propagate, a
     * close error is only logged, and a file type that matches neither case yields 0x0.
     */
    public final Point readSize(Context context) throws IOException {
        int w;
        int h;
        InputStream ins = null;
        try {
            ins = this.streamOpener.openStream(context, this.fileName);
            switch (this.fileType) {
                case PKM:
                    // createTexture reads the whole ETC1 payload, although only its dimensions are
                    // used here.
                    ETC1Util.ETC1Texture texture = ETC1Util.createTexture(ins);
                    w = texture.getWidth();
                    h = texture.getHeight();
                    break;
                case NORMAL:
                    BitmapFactory.decodeStream(ins, null, this.options);
                    w = this.options.outWidth;
                    h = this.options.outHeight;
                    break;
                default:
                    w = 0;
                    h = 0;
                    break;
            }
            return new Point(w, h);
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                    Logger.instance.logError(e);
                }
            }
        }
    }

    public final int getTextureId() {
        return this.textureId;
    }

    public final void deleteTexture(GL10 gl) {
        int i = this.textureId;
        if (i == 0) {
            return;
        }
        GlTextRenderer.drawer.deleteTexture(gl, i);
        // Clearing the id lets a later loadTexture upload the file again.
        this.textureId = 0;
    }

    public final void loadTexture(Context context, GL10 gl) {
        // Already loaded: return at once so no second texture is uploaded for the same file.
        if (this.textureId != 0) {
            return;
        }
        InputStream ins = null;
        int i = 0;
        try {
            try {
                ins = this.streamOpener.openStream(context, this.fileName);
                switch (this.fileType) {
                    case PKM:
                        i = GlTextRenderer.drawer.loadEtc1Texture(gl, ins);
                        break;
                    case NORMAL:
                        // decodeStream returns null for data it cannot decode; requireNonNull
                        // turns that into a NullPointerException that is caught below.
                        Bitmap bitmap = BitmapFactory.decodeStream(ins);
                        Objects.requireNonNull(bitmap);
                        i = GlTextRenderer.drawer.uploadBitmapTexture(gl, bitmap);
                        break;
                }
                // Reached only after a successful upload, so after any caught failure textureId
                // stays 0 and a later call tries again.
                this.textureId = i;
            } catch (IOException e) {
                // These three failures are wrapped in an IOException that names the file, then
                // logged, not rethrown. Other exception types propagate after the finally block
                // closes the stream.
                Logger.instance.logError(new IOException("BitmapRes.setTextureId FileName : " + this.fileName, e));
            } catch (NullPointerException e3) {
                Logger.instance.logError(new IOException("BitmapRes.setTextureId FileName : " + this.fileName, e3));
            } catch (IllegalArgumentException e5) {
                Logger.instance.logError(new IOException("BitmapRes.setTextureId FileName : " + this.fileName, e5));
            }
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e7) {
                    Logger.instance.logError(e7);
                }
            }
        }
    }

    public static interface TextureStreamOpener {
        /**
         * Alias of StreamOpenerFactory.instance, reachable through the interface.
         */
        public static final StreamOpenerFactory factory = StreamOpenerFactory.instance;

        InputStream openStream(Context context, String str) throws IOException;

        /**
         * Hands out a single shared, stateless opener for each source: assets or drawables.
         */
        public static final class StreamOpenerFactory {
            public static final StreamOpenerFactory instance = new StreamOpenerFactory();
            private static final TextureStreamOpener assetOpener = new AssetStreamOpener();
            private static final TextureStreamOpener drawableOpener = new DrawableStreamOpener();

            private StreamOpenerFactory() {
            }

            public final TextureStreamOpener getAssetOpener() {
                return assetOpener;
            }

            public final TextureStreamOpener getDrawableOpener() {
                return drawableOpener;
            }
        }
    }

    public static enum FileType {
        PKM,
        NORMAL
    }
}
