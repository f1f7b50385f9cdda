package com.n1.flashlight.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bigweb.flashlight.R;
import com.n1.flashlight.ui.base.swipe.SlideDirection;

/**
 * Base of every screen. Subclasses say whether a swipe-back may close them and in which
 * direction; SwipeBackActivity applies both when it is created.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Runs posted work on the main thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected abstract SlideDirection getBackDirection();

    protected abstract boolean isSwipeBackEnabled();

    /**
     * Shows or hides the layout's R.id.toolbar, if it has one.
     */
    public void setToolbarVisible(boolean visible) {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
