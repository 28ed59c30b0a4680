// Stand-in for AEye's relocated EventBus (aeye.eventbus): only the members this app calls, handing on to the app's greenrobot EventBus.
package aeye.eventbus;

/**
 * Posts go to org.greenrobot.eventbus.EventBus.getDefault(), so the app's subscribers receive them.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void postSticky(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(event);
    }
}
