// Stand-in for AEye's relocated RxJava 2 (aeye.rxjava): only the members this app calls, handing on to io.reactivex.
package aeye.rxjava.android.schedulers;

import aeye.rxjava.Scheduler;

public final class AndroidSchedulers {

    public static Scheduler mainThread() {
        return new Scheduler(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
