/*
 * Splash screen that shows its layout and, after it has stayed resumed for two seconds, opens the
 * main screen and finishes itself. onResume posts the delayed task on the handler and onPause
 * removes it, so time spent paused does not count. The task sets ready before calling
 * startMainIfReady, which only launches MainActivity once that flag is set.
 */
package com.n1.flashlight.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bigweb.flashlight.R;
import com.n1.flashlight.ui.base.ToolbarActivity;

public class WelcomeActivity extends ToolbarActivity {
    boolean ready = false;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public void initListeners() {

    }

    // Opens the main screen once the splash delay has passed
    public synchronized void startMainIfReady() {
        if (ready) {
            MainActivity.start(this);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest launch intent when this instance is reused.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The delay posted by onResume starts again on the next resume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
                startMainIfReady();
            }
        }, 2000);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
