package com.raltalor.purple.android.rx;

import g.d.a.c;

import io.reactivex.j0.e_2;

/**
 * Helpers that push an event into a relay or subject.
 */
public final class RxExtensionsKt {

   public static final <T> void plusAssignConsumer(c<T> receiver, T event) {
      receiver.accept(event);
   }

   public static final <T> void plusAssignSubject(e_2<T> receiver, T event) {
      receiver.onNext(event);
   }
}
