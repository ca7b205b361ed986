/*
 * Holds three integer resource id values as mutable static fields.
 */
package resourceids;

/**
 * 리소스 ID 값 모음.
 */
public abstract class ResourceIds {
    public static int resId7f0a00cb = 2131361995;
    public static int resId7f0a0137 = 2131362103;
    public static int resId7f0a016f = 2131362159;
}
