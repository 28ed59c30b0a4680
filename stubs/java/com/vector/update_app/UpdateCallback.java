// Stand-in for the update-app library (com.vector.update_app): only the members this app calls.
package com.vector.update_app;

/**
 * Hooks of UpdateAppManager.checkNewApp, in the order they run: onBefore, the request, onAfter,
 * parseJson, then hasNewApp or noNewApp. A failed request goes from onAfter straight to noNewApp.
 */
public abstract class UpdateCallback {

    /** Turns the server answer into an UpdateAppBean. */
    protected abstract UpdateAppBean parseJson(String json);

    /** A newer version exists: shows the update dialog. */
    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialogFragment();
    }

    public void onBefore() {
    }

    public void onAfter() {
    }

    /** No newer version, or the request failed (error holds the reason). */
    protected void noNewApp(String error) {
    }
}
