package com.raltalor.purple.android.rx;

import com.jakewharton.rxrelay2.Relay;

import io.reactivex.subjects.Subject;

/**
 * Helpers that push an event into a relay or subject.
 */
public final class RxExtensionsKt {

   public static final <T> void plusAssignConsumer(Relay<T> receiver, T event) {
      receiver.accept(event);
   }

   public static final <T> void plusAssignSubject(Subject<T> receiver, T event) {
      receiver.onNext(event);
   }
}
