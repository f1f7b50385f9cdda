/*
 * Drives the main flashlight screen. A cyclic wheel over FrequencyValues.frequencies picks a
 * steady, SOS or strobe pattern, and a checkbox turns the light on through FlashPatternRunner. The
 * battery level feeds BatteryView, orientation readings rotate the compass, and a one-second Timer
 * posts to clockHandler so the clock updates on the main thread. SettingsManager flags decide
 * whether onCreate shows the notification, clicks the light on and starts LkSService. They also
 * decide whether onStop turns the light off and onRestart turns it back on. onResume and onPause
 * start and stop the receiver, the sensor, the timer and the banner together.
 */
package com.n1.flashlight.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigweb.flashlight.R;
import com.google.android.gms.ads.e;
import com.n1.flashlight.ads.AdsHelper;
import com.n1.flashlight.battery.BatteryReceiver;
import com.n1.flashlight.settings.SettingsManager;
import com.n1.flashlight.device.SensorOrientation;
import com.n1.flashlight.device.SoundPlayer;
import com.n1.flashlight.executor.FlashPatternRunner;
import com.n1.flashlight.mode.FlashMode;
import com.n1.flashlight.morse.FrequencyValues;
import com.n1.flashlight.notification.NotificationHelper;
import com.n1.flashlight.service.LkSService;
import com.n1.flashlight.ui.base.ToolbarActivity;
import com.n1.flashlight.ui.base.swipe.SlideDirection;
import com.n1.flashlight.ui.view.CompassView;
import com.n1.flashlight.ui.view.LedTextView;
import com.n1.flashlight.ui.view.battery.BatteryView;
import com.n1.flashlight.ui.view.spinnerwheel.OnWheelChangedListener;
import com.n1.flashlight.ui.view.spinnerwheel.OnWheelScrollListener;
import com.n1.flashlight.ui.view.spinnerwheel.WheelHorizontalView;
import com.n1.flashlight.ui.view.spinnerwheel.WheelInfo;
import com.n1.flashlight.ui.view.spinnerwheel.adapters.ArrayWheelAdapter;
import com.n1.flashlight.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends ToolbarActivity implements
		OnWheelScrollListener, OnWheelChangedListener,
		EasyPermissions.PermissionCallbacks {
	WheelHorizontalView mWheelHorizontalView;

	private CheckBox mFlashLightCk;
	private ImageView flashlightMark;
	private CompassView mArrowView;
	private ImageView mSettingsBtn;
	private ImageView mSettingsPrompt;
	private LedTextView timeView;
	private LedTextView secondView;
	private LedTextView dateView;

	BatteryView mBatteryView;

	private RelativeLayout mTimeAllLayout;
	private LinearLayout bannerContainer;

	/**
	 * Built by AdsHelper in initAds and added to bannerContainer; its one-letter methods are
	 * called from onResume, onPause and onDestroy.
	 */
	e mAdView;

	SoundPlayer mSoundPlayer;

	FlashPatternRunner mFlashPatternRunner;

	SensorOrientation mSensorOrientation;

	/**
	 * Time of the back press that last showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long keyBackTime;

	/**
	 * Mirrors the checkbox. changeLightFrequency does nothing while this is false, so wheel moves
	 * with the light off only update wheelIndex.
	 */
	private boolean lightOnFlag = false;

	/**
	 * The wheel item last applied. It starts at 0, which changeLightFrequency maps to a steady
	 * light.
	 */
	private int wheelIndex = 0;

	private float mCompassDegree = 0;

	Timer clockTimer;

	/**
	 * Only level changes are used, to redraw the battery view; status changes are ignored.
	 */
	BatteryReceiver batteryMonitor = new BatteryReceiver(new BatteryReceiver.BatteryListener() {
		@Override
		public void onLevelChanged(int level) {
			setBatteryPower(level);
		}

		@Override
		public void onPowerChanged(int status, int timeToFull) {

		}
	});

	private void rotateCompass(float degree) {
		if (mArrowView == null) {
			Logger.info("MainActivity", "arrow view is not set");
		} else {
			// The compass only redraws when the whole-degree part changes. For example, after 12.3
			// a reading of 12.8 is skipped, while 13.1 is applied and stored. The azimuth is
			// negated before it is set.
			if ((int) mCompassDegree != (int) degree) {
				mArrowView.setAzimuth(-degree);
				mCompassDegree = degree;
			}
		}
	}

	/**
	 * Message 1 refreshes the clock; message 2 carries a whole-number degree in arg1 for
	 * rotateCompass.
	 */
	private final Handler clockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				updateClock();
			} else if (msg.what == 2) {

				int degree = msg.arg1;
				rotateCompass(degree);
			}

		}
	};

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Any exception is caught and dropped, including the IllegalArgumentException that
	 * unregisterReceiver throws for a receiver that is not registered.
	 */
	private void registerBatteryReceiver(boolean register) {
		try {
			if (register) {
				IntentFilter mItfilter = new IntentFilter(
						Intent.ACTION_BATTERY_CHANGED);
				registerReceiver(batteryMonitor, mItfilter); // start monitor
			} else {
				unregisterReceiver(batteryMonitor);
			}
		} catch (Exception e) {

		}

	}

	private void toggleSensor(boolean register) {
		if (mSensorOrientation != null) {
			if (register) {
				mSensorOrientation.startListening();
			} else {
				mSensorOrientation.stopListening();
			}
		}
	}

	private void initAds() {
		mAdView = AdsHelper.createBannerAd(this);
		bannerContainer.addView(mAdView);
	}

	private void initSensor() {
		mSensorOrientation = new SensorOrientation(getApplicationContext());
		mSensorOrientation
				.setListener(new SensorOrientation.OrientationListener() {
					@Override
					public void onOrientationChanged(float degree) {
						rotateCompass(degree);
					}
				});
	}

	private void initSoundPlayer() {
		mSoundPlayer = new SoundPlayer(getApplicationContext());
	}

	/**
	 * The wheel is cyclic, so scrolling past the last frequency wraps to the first. Step changes
	 * only play a sound; the mode is applied when scrolling ends.
	 */
	private void initWheel() {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				FrequencyValues.frequencies);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		mWheelHorizontalView.setViewAdapter(adapter);

		mWheelHorizontalView.setCyclic(true);

		mWheelHorizontalView.addOnWheelChangedListener(this);
		mWheelHorizontalView.addOnWheelScrollListener(this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onScrollingStarted(WheelInfo wheel) {
	}

	@Override
	public void onWheelChanged(WheelInfo wheel, int oldValue, int newValue) {
		mSoundPlayer.playSound(mSoundPlayer.moveSoundId);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}

	@Override
	public void onScrollingFinished(WheelInfo wheel) {
		// The light is only reconfigured when the settled item differs from wheelIndex, so
		// scrolling back to the same item does nothing.
		if (wheelIndex != mWheelHorizontalView.getCurrentItem()) {
			wheelIndex = mWheelHorizontalView.getCurrentItem();
			changeLightFrequency(wheelIndex);
		}
	}

	/**
	 * Index 0 gives a steady light, FrequencyValues.sosIndex gives SOS, and any other index gives
	 * a strobe with the interval from strobeIntervals. That lookup uses the field wheelIndex; each
	 * caller here passes wheelIndex, so the field and the parameter agree.
	 */
	public void changeLightFrequency(int index) {
		if (lightOnFlag) {
			Logger.debug("MainActivity", "changeLightFrequency :" + index);
			if (index == 0) {
				mFlashPatternRunner.configure(FlashMode.ALWAYS, 300);
			} else if (index == FrequencyValues.sosIndex) {
				mFlashPatternRunner.configure(FlashMode.SOS, 300);
			} else {
				int frequencyInMs = FrequencyValues.strobeIntervals[wheelIndex];
				mFlashPatternRunner.configure(FlashMode.STROBOFLASH, frequencyInMs);
			}
		}

	}

	/**
	 * Called from the battery receiver callback.
	 */
	public synchronized void setBatteryPower(int power) {
		mBatteryView.setPower(power);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void initListeners() {
		mWheelHorizontalView = (WheelHorizontalView) findViewById(R.id.mWheelHorizontalView);
		mFlashLightCk = (CheckBox) findViewById(R.id.ck_flashlight);
		flashlightMark = (ImageView) findViewById(R.id.iv_flashlight_mark);
		mArrowView = (CompassView) findViewById(R.id.iv_compass);
		mSettingsBtn = (ImageView) findViewById(R.id.btn_setting);
		mSettingsPrompt = (ImageView) findViewById(R.id.iv_settings_prompt);
		timeView = (LedTextView) findViewById(R.id.clock_time);
		secondView = (LedTextView) findViewById(R.id.clock_time_second);
		dateView = (LedTextView) findViewById(R.id.clock_data);
		mBatteryView = (BatteryView) findViewById(R.id.mBatteryView);
		mTimeAllLayout = (RelativeLayout) findViewById(R.id.rl_time_all);
		bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

		mFlashLightCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// lightOnFlag is set before changeLightFrequency runs, because that method returns
				// early while the flag is false.
				mSoundPlayer.playSound(mSoundPlayer.clickSoundId);
				lightOnFlag = isChecked;
				if (isChecked) {
					changeLightFrequency(wheelIndex);
					flashlightMark.setImageResource(R.drawable.ic_flashlight_mark_on);
				} else {
					mFlashPatternRunner.stop(true);
					flashlightMark.setImageResource(R.drawable.ic_flashlight_mark_off);
				}
			}
		});

		mSettingsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening settings clears the stored prompt flag, so the prompt mark stays hidden
				// on later launches.
				SettingsManager.getInstance(getApplicationContext()).setSettingsPrompt(
						false);
				Intent intent = new Intent(MainActivity.this,
						SettingsActivity.class);
				startActivity(intent);
				mSettingsPrompt.setVisibility(View.GONE);
			}
		});

		if (SettingsManager.getInstance(getApplicationContext()).isSettingsPrompt()) {
			mSettingsPrompt.setVisibility(View.VISIBLE);
		}
		// The time block is hidden, but the timer still keeps its text current.
		mTimeAllLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected SlideDirection getBackDirection() {
		return SlideDirection.RIGHT;
	}

	public void updateClock() {
		Date curDate = new Date();
		String timeFormat = String.format("%02d:%02d", curDate.getHours(),
				curDate.getMinutes());
		timeView.setText(timeFormat);
		String secondFormat = String.format(":%02d", curDate.getSeconds());
		secondView.setText(secondFormat);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateView.setText(dateFormat.format(new Date(System.currentTimeMillis())));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initListeners must have bound the views before this runs, since initAds uses
		// bannerContainer. The flash runner is created before the quick-open click, because that
		// click runs the checkbox listener, which uses the runner.
		super.onCreate(savedInstanceState);
		Logger.debug("MainActivity", "MainActivity");
		setToolbarVisible(false);
		initSoundPlayer();
		initWheel();
		initSensor();
		initAds();
		mFlashPatternRunner = new FlashPatternRunner(getApplicationContext());
		if (SettingsManager.getInstance(getApplicationContext()).isNotification()) {
			NotificationHelper.show(getApplicationContext());
		}
		// performClick toggles the checkbox and fires its listener. This only happens when
		// requestCameraPermission returns true and quick open is enabled.
		if (mFlashPatternRunner.requestCameraPermission(this)) {
			if (SettingsManager.getInstance(getApplicationContext()).isQuickOpen()) {
				mFlashLightCk.performClick();
			}
		}
		if (SettingsManager.getInstance(getApplicationContext()).isLockscreen()) {
			LkSService.start(this);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFlashPatternRunner != null) {
			mFlashPatternRunner.release();
		}
		if (mWheelHorizontalView != null) {
			mWheelHorizontalView.removeOnWheelChangedListener(this);
			mWheelHorizontalView.removeOnWheelScrollListener(this);
		}

		if (mAdView != null) {
			mAdView.c();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Press twice to exit. A press more than 2000 ms after the last toast shows the toast
		// again; a press within 2000 ms finishes. For example, with a toast at 10000, a press at
		// 11500 exits, while one at 12500 shows the toast again. Auto-repeat events while the key
		// is held are ignored, and the menu key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - keyBackTime) > 2000) {
				Toast.makeText(getApplicationContext(),
						R.string.exit_again_tips, Toast.LENGTH_SHORT)
						.show();
				keyBackTime = System.currentTimeMillis();
			} else {
				finish();
			}
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

		registerBatteryReceiver(false);
		toggleSensor(false);
		if (clockTimer != null) {
			clockTimer.cancel();
		}
		if (mAdView != null) {
			mAdView.b();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		Logger.debug("MainActivity", "onRequestPermissionsResult");
		// Only logs when request code 1 returns a grant for its first permission.
		if (requestCode == 1 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Logger.debug("MainActivity",
					"onRequestPermissionsResult REQUESTCODE_CAMERA");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Matches onStop: the light is reapplied only when it was on and the background-light
		// setting is off. requestCameraPermission is called first on every restart because of
		// short-circuit evaluation.
		if (mFlashPatternRunner.requestCameraPermission(this) && lightOnFlag
				&& !SettingsManager.getInstance(getApplicationContext()).isLightBackstage()) {
			changeLightFrequency(wheelIndex);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		registerBatteryReceiver(true);
		toggleSensor(true);
		// A cancelled Timer cannot be reused, so each resume creates one that posts message 1 at
		// once and then every 1000 ms.
		clockTimer = new Timer();
		clockTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				clockHandler.sendEmptyMessage(1);
			}

		}, 0, 1000);
		if (mAdView != null) {
			mAdView.a();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The light is stopped only when background light is off. lightOnFlag stays true, so
		// onRestart knows to turn it back on.
		if (lightOnFlag
				&& !SettingsManager.getInstance(getApplicationContext()).isLightBackstage()) {
			mFlashPatternRunner.stop(true);
		}
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}

}
