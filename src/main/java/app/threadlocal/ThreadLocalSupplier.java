/*
 * Gives each thread its own value, created by calling the supplier on that thread's first get.
 */
package app.threadlocal;

import java.util.function.Supplier;

public final class ThreadLocalSupplier extends ThreadLocal {
  public final Supplier supplier;

  public ThreadLocalSupplier(Supplier supplier) {
    this.supplier = supplier;
  }

  @Override
  public Object initialValue() {
    return this.supplier.get();
  }
}
