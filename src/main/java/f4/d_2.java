/*
 * Wraps a G3.g_2 delegate together with a Throwable exposed as field a. All four interface methods
 * forward unchanged to the delegate, so the stored Throwable never affects their results.
 */
package f4;

import P3.p_2;

public final class d_2 implements G3.g_2 {
  public final Throwable a;
  private final G3.g_2 b;

  public d_2(Throwable failure, G3.g_2 delegate)
  {
    this.a = failure;
    this.b = delegate;
  }

  @Override
  public G3.g_2.b_2 a(G3.g_2.c_2 key)
  {
    return this.b.a(key);
  }

  @Override
  public G3.g_2 b(G3.g_2.c_2 key)
  {
    return this.b.b(key);
  }

  @Override
  public Object q(Object initial, p_2 operation)
  {
    return this.b.q(initial, operation);
  }

  @Override
  public G3.g_2 x(G3.g_2 context)
  {
    return this.b.x(context);
  }
}
