/*
 * Stateless singleton G3.d_2: g ignores its argument and getContext always returns G3.h_2.a.
 */
package f4;

final class f_2
  implements G3.d_2
{
  public static final f_2 a = new f_2();

  private static final G3.g_2 b = G3.h_2.a;

  private f_2()
  {
  }

  @Override
  public void g(Object result)
  {
  }

  @Override
  public G3.g_2 getContext()
  {
    return b;
  }
}
