// Stand-in for AEye's relocated RxJava 2 (aeye.rxjava): only the members this app calls, handing on to io.reactivex.
package aeye.rxjava;

public interface ObservableEmitter<T> {

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
