/*
 * Application entry point that sets up shared app-wide objects once per process. onCreate first
 * publishes the application as a static context, then initialises ads, obtains the flashlight
 * controller, configures crash reporting and registers an activity lifecycle logger, in that
 * order.
 */
package com.n1.flashlight;

import a.a.a.a.c;
import a.a.a.a.i;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.n1.flashlight.feature.FeatureFlags;
import com.n1.flashlight.ads.AdsHelper;
import com.n1.flashlight.device.camera.FlashlightController;
import com.n1.flashlight.util.Logger;

public class MainApp extends Application {

    /**
     * Assigned at the start of onCreate, so it is already set when the later setup steps run.
     */
    public static Context appContext;

    public FlashlightController flashController;

    private void setUpFlashController() {
        // The controller comes from a shared getInstance call given the application context rather
        // than this object.
        flashController = FlashlightController.getInstance(getApplicationContext());
    }

    private void initCrashReporting() {
        // Builds a settings object through c.a_2 with this application, a one-element array
        // holding a Crashlytics kit and the legacy-mode flag, currently always false, and passes
        // it to c.a.
        c.a(new c.a_2(this)
                .a(new i[]{new Crashlytics()})
                .a(FeatureFlags.isLegacyModeEnabled())
                .a());
    }

    private void registerActivityLogger() {
        // Each callback logs only the event name under the tag MainApp and ignores the activity
        // and bundle, so log lines do not say which activity changed state.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                Logger.debug("MainApp", "onActivityStopped");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.debug("MainApp", "onActivityStarted");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.debug("MainApp", "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.debug("MainApp", "onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.debug("MainApp", "onActivityPaused");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.debug("MainApp", "onActivityDestroyed");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.debug("MainApp", "onActivityCreated");
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;
        AdsHelper.initialize(getApplicationContext());
        setUpFlashController();
        initCrashReporting();
        registerActivityLogger();
    }

}
