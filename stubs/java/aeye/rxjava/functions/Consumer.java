// Stand-in for AEye's relocated RxJava 2 (aeye.rxjava): only the members this app calls, handing on to io.reactivex.
package aeye.rxjava.functions;

public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
}
