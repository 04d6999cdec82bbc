/*
 * Supplies the fixed text "Cancel generic login" through a single shared Kotlin zero-argument
 * function object that holds no state.
 */
package com.raltalor.purple.android.ui.web.app;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class CancelGenericLogin extends Lambda<Object> implements Function0<Object> {
   public static final CancelGenericLogin INSTANCE = new CancelGenericLogin();

   CancelGenericLogin() {
      // The arity of 0 tells the Kotlin Lambda base that invoke takes no arguments.
      super(0);
   }

   @Override
   public final Object invoke() {
      return "Cancel generic login";
   }
}
