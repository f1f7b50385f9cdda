/*
 * Base class for screens with a toolbar. It wraps the context for the Calligraphy font library and
 * sets a default font. It then runs the subclass's initViews and initListeners hooks before making
 * the status bar transparent. Swipe-back is always on and points right, which is what
 * SwipeBackActivity needs to enable the gesture. setupToolbar needs a layout containing a Toolbar
 * with id toolbar to be set first.
 */
package com.n1.flashlight.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.bigweb.flashlight.R;
import com.n1.flashlight.ui.base.swipe.SlideDirection;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 只有ToolBar的Activity基类
 */
public abstract class ToolbarActivity extends SwipeBackActivity {

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化监听器
     */
    public abstract void initListeners();

    @Override
    protected SlideDirection getBackDirection() {
        return SlideDirection.RIGHT;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // super.onCreate runs first so the swipe helper exists before the subclass hooks below.
        super.onCreate(savedInstanceState);

        // Runs on every creation of any subclass, replacing the global Calligraphy default each
        // time.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/FZY3JW.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        // initViews runs before initListeners so the listeners can attach to the views it set up.
        initViews();

        initListeners();

        setTransparentStatusBar();
    }

    /**
     * 沉浸式状态栏
     */
    private void setTransparentStatusBar() {
        // API 21 and above draw the layout behind a transparent status bar. API 19 and 20 fall
        // back to the translucent-status flag. Older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font when views are
        // inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setupToolbar(){
        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            // Fails at once instead of leaving the screen without a working back button.
            throw new IllegalStateException(
                    "Layout is required to include a Toolbar with id 'toolbar'");
        }

        //Toolbar will now take on default Action Bar characteristics
        setSupportActionBar(toolbar);

        //最左边的返回按钮显示
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //返回键监听事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow just finishes this activity; no parent activity is started.
                finish();
            }
        });


    }
}
