// Stand-in for AEye's relocated RxJava 2 (aeye.rxjava): only the members this app calls, handing on to io.reactivex.
package aeye.rxjava.schedulers;

import aeye.rxjava.Scheduler;

public final class Schedulers {

    public static Scheduler io() {
        return new Scheduler(io.reactivex.schedulers.Schedulers.io());
    }
}
