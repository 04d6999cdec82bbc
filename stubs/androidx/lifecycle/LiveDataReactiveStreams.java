// Replacement for androidx lifecycle-reactivestreams (2.3.x is not served here): the one member the
// screens call, a LiveData that follows a Reactive Streams Publisher while it has active observers.
package androidx.lifecycle;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Only fromPublisher is here; the library's class also has toPublisher, which turns a LiveData
 * into a Publisher for a lifecycle owner.
 */
public final class LiveDataReactiveStreams {

    private LiveDataReactiveStreams() {
    }

    /**
     * A LiveData that subscribes to the publisher when it becomes active and cancels the
     * subscription when it becomes inactive; each item is posted as its value. An error from the
     * publisher is thrown on the main thread.
     */
    public static <T> LiveData<T> fromPublisher(final Publisher<T> publisher) {
        return new PublisherLiveData<>(publisher);
    }

    private static final class PublisherLiveData<T> extends LiveData<T> {

        private final Publisher<T> publisher;

        private final AtomicReference<Subscription> subscription = new AtomicReference<>();

        PublisherLiveData(Publisher<T> publisher) {
            this.publisher = publisher;
        }

        @Override
        protected void onActive() {
            publisher.subscribe(new Subscriber<T>() {
                @Override
                public void onSubscribe(Subscription s) {
                    if (subscription.compareAndSet(null, s)) {
                        s.request(Long.MAX_VALUE);
                    } else {
                        s.cancel();
                    }
                }

                @Override
                public void onNext(T item) {
                    postValue(item);
                }

                @Override
                public void onError(final Throwable t) {
                    subscription.set(null);
                    androidx.arch.core.executor.ArchTaskExecutor.getInstance().executeOnMainThread(() -> {
                        throw new RuntimeException("LiveData value comes from a publisher that failed", t);
                    });
                }

                @Override
                public void onComplete() {
                    subscription.set(null);
                }
            });
        }

        @Override
        protected void onInactive() {
            Subscription s = subscription.getAndSet(null);
            if (s != null) {
                s.cancel();
            }
        }
    }
}
