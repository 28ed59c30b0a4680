// Stand-in for AEye's relocated RxJava 2 (aeye.rxjava): only the members this app calls, handing on to io.reactivex.
package aeye.rxjava;

public interface ObservableOnSubscribe<T> {

    void subscribe(ObservableEmitter<T> emitter) throws Exception;
}
