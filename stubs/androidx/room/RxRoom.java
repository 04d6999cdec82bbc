// Stand-in for Room's RxJava 2 helper (room-rxjava2 is not served here).
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Stand-in for Room's RxJava 2 support (room-rxjava2, not served here): the one helper the
 * hand-written DAOs call, running the query when the Single is subscribed.
 */
public final class RxRoom {
    private RxRoom() {
    }

    /**
     * Only createSingle is here; the library's RxRoom also has helpers such as createFlowable and
     * createObservable.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
