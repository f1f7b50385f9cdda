/*
 * Checks that the settings screen mirrors SettingsManager and writes back to it. toggle clicks a
 * SwitchCompat by id, and each test then reads the stored value or its side effects. The
 * notification switch hides or shows the always-on row and cancels or posts notification id 1 at
 * once. The lock-screen switch starts or stops LkSService. Values set on SettingsManager before
 * the activity is built show in the switches after setup.
 */
package com.n1.flashlight.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.bigweb.flashlight.R;
import com.n1.flashlight.Phone;
import com.n1.flashlight.service.LkSService;
import com.n1.flashlight.settings.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Clicks the switch as a tap would, so its listener stores the new value, and returns it for
     * further checks.
     */
    private static SwitchCompat toggle(SettingsActivity activity, int id) {
        SwitchCompat box = (SwitchCompat) activity.findViewById(id);
        box.performClick();
        return box;
    }

    @Test
    public void switchesShowAndStoreSettings() {
        Application app = Phone.setUp(false, false);
        SettingsManager settings = SettingsManager.getInstance(app);
        // Set before the activity is built, so the switch shows it checked after setup.
        settings.setLightBackstage(true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((SwitchCompat) activity.findViewById(R.id.mQuickOpenSwitch)).isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.mLightBackstageSwitch)).isChecked());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.mLockScreenSwitch)).isChecked());

        // All four start checked, from defaults or from the setter above, so one click each turns
        // them off.
        toggle(activity, R.id.mQuickOpenSwitch);
        toggle(activity, R.id.mPrompttoneSwitch);
        toggle(activity, R.id.mLightBackstageSwitch);
        toggle(activity, R.id.mNotificationAlwaysSwitch);
        assertFalse(settings.isQuickOpen());
        assertFalse(settings.isPromptTone());
        assertFalse(settings.isLightBackstage());
        assertFalse(settings.isNotificationAlways());
    }

    @Test
    public void notificationAndLockScreenSwitchesActAtOnce() {
        Application app = Phone.setUp(false, false);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The always-on row is kept so its visibility can be checked after each notification
        // toggle.
        View alwaysRow = activity.findViewById(R.id.ll_settings_notification_always);

        toggle(activity, R.id.mNotificationSwitch);
        assertFalse(SettingsManager.getInstance(app).isNotification());
        assertEquals(View.GONE, alwaysRow.getVisibility());
        // Turning notifications off cancels notification 1 at once, and turning them on posts it
        // again.
        assertNull(shadowOf(nm).getNotification(1));
        toggle(activity, R.id.mNotificationSwitch);
        assertEquals(View.VISIBLE, alwaysRow.getVisibility());
        assertNotNull(shadowOf(nm).getNotification(1));

        toggle(activity, R.id.mLockScreenSwitch);
        assertTrue(SettingsManager.getInstance(app).isLockscreen());
        // Enabling the lock screen starts the service; disabling it stops the service.
        assertEquals(LkSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        toggle(activity, R.id.mLockScreenSwitch);
        assertEquals(LkSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aboutRowOpensAboutAndToolbarBackCloses() {
        Phone.setUp(false, false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.rl_settings_about).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, and clicking it finishes the
        // activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
