// Stand-in for AEye's relocated RxJava 2 (aeye.rxjava): only the members this app calls, handing on to io.reactivex.
package aeye.rxjava;

/**
 * Holds the io.reactivex scheduler it stands for.
 */
public final class Scheduler {

    final io.reactivex.Scheduler scheduler;

    public Scheduler(io.reactivex.Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
