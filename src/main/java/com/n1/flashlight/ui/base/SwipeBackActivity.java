/*
 * Base activity that adds swipe-to-close through SwipeBackActivityHelper and resets resources to a
 * default configuration. The helper is created in onCreate, completed in onPostCreate and dropped
 * in onDestroy. Every swipe-layout call goes through it, so those calls work only between onCreate
 * and onDestroy. Subclasses supply isSwipeBackEnabled and getBackDirection, which decide whether
 * the gesture is turned on.
 */
package com.n1.flashlight.ui.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.n1.flashlight.ui.base.swipe.SlideDirection;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public abstract class SwipeBackActivity extends BaseActivity {

    protected boolean swipeEnabled = true;

    private SwipeBackActivityHelper swipeHelper;

    /**
     * 设置是否可以侧滑
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        // Reads the layout through swipeHelper, so this is valid only after onCreate has built the
        // helper.
        getSwipeBackLayout().setEnableGesture(swipeEnabled);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 使用默认配置，使字体大小不随系统设置变化
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // Runs on every getResources call, so the shared Resources are reset to defaults each time
        // they are fetched.
        config.setToDefaults();
        try {
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper must exist before setSwipeEnabled below, because that call reaches the swipe
        // layout through it.
        swipeHelper = new SwipeBackActivityHelper(this);
        swipeHelper.onActivityCreate();
        // The screen's hooks decide whether a swipe may close it; the layout moves it out to the right.
        setSwipeEnabled(isSwipeBackEnabled() && getBackDirection() == SlideDirection.RIGHT);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        swipeHelper = null;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper's post-create step runs after onCreate, once subclasses have built their
        // views.
        swipeHelper.onPostCreate();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper.getSwipeBackLayout();
    }
}
