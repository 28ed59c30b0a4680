// Stand-in for AEye's relocated RxJava 2 (aeye.rxjava): only the members this app calls, handing on to io.reactivex.
package aeye.rxjava;

import aeye.rxjava.functions.Consumer;
import aeye.rxjava.functions.Function;

/**
 * Wraps an io.reactivex.Observable; every operator returns a new wrapper.
 */
public final class Observable<T> {

    private final io.reactivex.Observable<T> source;

    private Observable(io.reactivex.Observable<T> source) {
        this.source = source;
    }

    public static <T> Observable<T> create(final ObservableOnSubscribe<T> onSubscribe) {
        return new Observable<>(io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<T> emitter) throws Exception {
                onSubscribe.subscribe(new ObservableEmitter<T>() {
                    @Override
                    public void onNext(T value) {
                        emitter.onNext(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        emitter.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }
                });
            }
        }));
    }

    public Observable<T> subscribeOn(Scheduler scheduler) {
        return new Observable<>(source.subscribeOn(scheduler.scheduler));
    }

    public Observable<T> observeOn(Scheduler scheduler) {
        return new Observable<>(source.observeOn(scheduler.scheduler));
    }

    public <R> Observable<R> map(Function<? super T, ? extends R> mapper) {
        return new Observable<R>(source.map(mapper));
    }

    public Observable<T> doOnNext(Consumer<? super T> onNext) {
        return new Observable<>(source.doOnNext(onNext));
    }

    public Observable<T> doOnError(Consumer<? super Throwable> onError) {
        return new Observable<>(source.doOnError(onError));
    }

    public void subscribe() {
        source.subscribe();
    }

    public void subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        source.subscribe(onNext, onError);
    }
}
