/*
 * Holds one shared empty array of G3.d_2 elements.
 */
package f4;

public abstract class b_2 {
    public static final G3.d_2[] a = new G3.d_2[0];
}
