package com.raltalor.purple.android.status;

import com.google.common.base.w;

/**
 * Adapts a function object to a supplier interface by delegating get() to it.
 */
final class FunctionSupplier implements w {
   private final kotlin.z.c.a supplier;

   FunctionSupplier(kotlin.z.c.a supplier) {
      this.supplier = supplier;
   }

   @Override
   public final Object get() {
      return supplier.j();
   }
}
