/*
 * Two abstract methods over an Object: one returns a boolean, the other a G3.d_2 array.
 */
package f4;

public abstract class c_2
{
  public abstract boolean a(Object paramObject);

  public abstract G3.d_2[] b(Object paramObject);
}
