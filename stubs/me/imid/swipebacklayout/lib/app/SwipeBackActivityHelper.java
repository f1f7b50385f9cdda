// Working replacement, kept in stubs/, for a swipe-back library that no registry here serves.
// Own code written from the app's calls; only the members the app uses.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/** Gives an activity a SwipeBackLayout: make it in onCreate, wrap the content in onPostCreate. */
public class SwipeBackActivityHelper {

    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /** Creates the layout, so the gesture can be configured before the content is set. */
    public void onActivityCreate() {
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    /** Puts the layout around the content; call once the content view is set. */
    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
