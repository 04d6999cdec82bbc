/*
 * Adapts a Kotlin no-argument function to a Guava Supplier, calling the function anew on each
 * get() without caching the result.
 */
package com.raltalor.purple.android.status;

import com.google.common.base.Supplier;

import kotlin.jvm.functions.Function0;

final class FunctionSupplier implements Supplier<Object> {
   private final Function0<?> supplier;

   FunctionSupplier(Function0<?> supplier) {
      this.supplier = supplier;
   }

   @Override
   public final Object get() {
      return supplier.invoke();
   }
}
