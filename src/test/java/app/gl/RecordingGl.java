/*
 * Fakes a GL10 through a dynamic proxy. It keeps the last crop set, copies that crop into each
 * draw-texture call it records, and hands out increasing texture names.
 */
package app.gl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/** Stand-in GL10 for tests: records the OES quads (window rect and crop) and ignores the rest. */
public final class RecordingGl {
    /** One glDrawTexfOES call: {left, bottom, width, height, cropX, cropY, cropW, cropH}. */
    public final List<float[]> quads = new ArrayList<>();
    /**
     * Holds the crop from the latest glTexParameteriv call; each quad takes whichever crop was set
     * before it.
     */
    private final int[] crop = new int[4];
    private int nextTexture = 1;

    public GL10 gl() {
        // Also implementing GL11 and GL11Ext lets code that casts the context to those interfaces
        // reach this handler.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class, GL11.class, GL11Ext.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glTexParameteriv":
                    System.arraycopy((int[]) args[2], (Integer) args[3], crop, 0, 4);
                    break;
                case "glDrawTexfOES":
                    // args[2], the z coordinate, is left out; args[3] and args[4] are the width
                    // and height.
                    quads.add(new float[]{(Float) args[0], (Float) args[1], (Float) args[3], (Float) args[4], crop[0], crop[1], crop[2], crop[3]});
                    break;
                case "glGenTextures":
                    ((int[]) args[1])[(Integer) args[2]] = nextTexture++;
                    break;
                default:
                    break;
            }
            // Methods returning boolean or int get false or 0, so unboxing never meets null; every
            // other method gets null.
            return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
        });
    }
}
