/*
 * Runs a lock-screen page with a clock, a battery wave, and flashlight and SOS toggles. initViews
 * sets the window flags and the layout, and initListeners binds the views and hooks up the unlock,
 * camera and checkbox handlers. onCreate builds the sound player, flash runner and wave view, and
 * starts LkSService. onResume starts a one-second Timer whose messages make messageHandler refresh
 * the clock on the main thread; it also registers the battery receiver and starts the shimmer and
 * the wave. onPause reverses each of these and stops the flash.
 */
package com.n1.flashlight.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigweb.flashlight.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.n1.flashlight.battery.BatteryReceiver;
import com.n1.flashlight.device.SoundPlayer;
import com.n1.flashlight.executor.FlashPatternRunner;
import com.n1.flashlight.mode.FlashMode;
import com.n1.flashlight.service.LkSService;
import com.n1.flashlight.ui.base.ToolbarActivity;
import com.n1.flashlight.ui.view.LedTextView;
import com.n1.flashlight.ui.view.LockScreenLayout;
import com.n1.flashlight.ui.view.wave.WaveHelper;
import com.n1.flashlight.ui.view.wave.WaveView;
import com.n1.flashlight.util.Logger;
import com.n1.flashlight.util.TimeFormatter;
import com.n1.flashlight.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lock-screen activity that shows a clock, battery level and charging state, plus flashlight and
 * SOS toggles. While the activity is alive, between onCreate and exitLockScreen or onDestroy,
 * isRunning is true.
 */
public class LSActivity extends ToolbarActivity implements
		CompoundButton.OnCheckedChangeListener {

	private LockScreenLayout lockScreenLayout;

	private LedTextView timeView;

	private LedTextView secondView;

	private LedTextView dateView;

	private LedTextView weekdayView;

	CheckBox flashlightCheck;
	CheckBox sosCheck;

	ImageView cameraButton;

	LinearLayout chargingLayout;

	TextView chargingTimeView;

	ImageView chargingStatusView;

	ShimmerFrameLayout shimmerLayout;

	Timer clockTimer;

	SoundPlayer soundPlayer;

	FlashPatternRunner modeController;

	BatteryReceiver batteryMonitor;

	/**
	 * Set true in onCreate and cleared by exitLockScreen and onDestroy. It is static, so it can be
	 * read without an instance.
	 */
	public static boolean isRunning = false;

	private boolean isActive = false;

	WaveView waveView;

	WaveHelper waveHelper;

	/**
	 * Creates the BatteryReceiver on first use and keeps it, so the register call from onResume
	 * and the unregister call from onPause act on the same instance.
	 */
	private void registerBatteryReceiver(boolean isRegister) {
		if (batteryMonitor == null) {
			batteryMonitor = new BatteryReceiver(new BatteryReceiver.BatteryListener() {

				@Override
				public void onLevelChanged(int level) {
					if (waveView != null) {
						// The level is cast to float before dividing by 100, so 45 gives a fill
						// ratio of 0.45 rather than the 0 that integer division would give.
						waveView.setWaterLevelRatio((float) level / 100);
					}
				}

				@Override
				public void onPowerChanged(int status, int timeToFull) {
					// There are three display states. Charging shows the wave with its number plus
					// the remaining-time text. Full hides both and shows the full icon. Any other
					// status shows the wave without a number, plus the plain battery icon.
					if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
						waveView.setVisibility(View.VISIBLE);
						waveView.setShowProgressNum(true);
						chargingLayout.setVisibility(View.VISIBLE);
						String charingRemainingTimeDescription = getString(R.string.charging_remaining_time)
								+ TimeFormatter
										.formatDuration(
												getApplicationContext(),
												timeToFull);
						chargingTimeView.setText(charingRemainingTimeDescription);
						chargingStatusView.setVisibility(View.GONE);
					} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
						waveView.setVisibility(View.GONE);
						chargingLayout.setVisibility(View.GONE);
						chargingStatusView.setVisibility(View.VISIBLE);
						chargingStatusView
								.setImageResource(R.drawable.ic_charging_full);
					} else {
						waveView.setVisibility(View.VISIBLE);
						waveView.setShowProgressNum(false);
						chargingLayout.setVisibility(View.GONE);
						chargingStatusView.setVisibility(View.VISIBLE);
						chargingStatusView
								.setImageResource(R.drawable.ic_lockscreen_battery);
					}
				}
			});
		}

		if (isRegister) {
			IntentFilter mItfilter = new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED);
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering hands the receiver the
			// current battery state at once, without waiting for a change.
			registerReceiver(batteryMonitor, mItfilter); // start monitor
		} else {
			unregisterReceiver(batteryMonitor);
		}
	}

	private void initWaveView() {
		// Looks up the wave view, so it must run after the layout is set. waveHelper is built here
		// so that onResume and onPause can start and stop it.
		waveView = (WaveView) findViewById(R.id.mWaveView);
		waveHelper = new WaveHelper(waveView);
		waveView.setShowBehindLine(true);
	}

	/**
	 * The second argument is fixed at 300, the same value MainActivity passes for ALWAYS and SOS.
	 */
	public void setLightMode(FlashMode flashMode) {
		modeController.configure(flashMode, 300);
	}

	@Override
	public void initViews() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_lockscreen);
	}

	@Override
	public void initListeners() {
		lockScreenLayout = (LockScreenLayout) findViewById(R.id.mLockScreenLayout);
		timeView = (LedTextView) findViewById(R.id.clock_time);
		secondView = (LedTextView) findViewById(R.id.clock_time_second);
		dateView = (LedTextView) findViewById(R.id.clock_data);
		weekdayView = (LedTextView) findViewById(R.id.clock_weekday);
		flashlightCheck = (CheckBox) findViewById(R.id.ck_flashlight);
		sosCheck = (CheckBox) findViewById(R.id.ck_sos);
		chargingLayout = (LinearLayout) findViewById(R.id.ll_charging);
		chargingTimeView = (TextView) findViewById(R.id.tv_charging_remaining_time);
		chargingStatusView = (ImageView) findViewById(R.id.iv_charging_status);
		shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.mShimmerFrameLayout);
		cameraButton = (ImageView) findViewById(R.id.iv_camera);

		// The unlock gesture finishes this activity through exitLockScreen, which also clears
		// isRunning.
		lockScreenLayout.setLockScreenListener(new LockScreenLayout.OnUnlockListener() {
			@Override
			public void onUnlock() {
				exitLockScreen();
			}
		});

		flashlightCheck.setOnCheckedChangeListener(this);
		sosCheck.setOnCheckedChangeListener(this);

		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivity(intent);
				exitLockScreen();
			}
		});
	}

	public void stopLight() {
		modeController.stop(true);
	}

	public void exitLockScreen() {
		isRunning = false;
		finish();
	}

	/**
	 * Hours, minutes and seconds are zero-padded, so 9:05:07 shows as "09:05" and ":07". It
	 * touches views, so it is reached through messageHandler on the main thread.
	 */
	public void updateClock() {
		Date curDate = new Date();
		String timeFormat = String.format("%02d:%02d", curDate.getHours(),
				curDate.getMinutes());
		timeView.setText(timeFormat);

		String secondFormat = String.format(":%02d", curDate.getSeconds());
		secondView.setText(secondFormat);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateView.setText(dateFormat.format(new Date(System.currentTimeMillis())));

		weekdayView.setText(TimeUtil.getWeekdayName(TimeUtil
				.getCurrentDate().getWeekdayIndex()));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Setting a checkbox from code also fires this listener. isPressed is false for a box
		// changed that way, so the setChecked calls below do not rerun this logic for the other
		// box.
		if (buttonView.isPressed()) {
			if (buttonView == flashlightCheck) {
				Logger.debug("LSActivity", "id : flashlightCk");
				soundPlayer.playSound(soundPlayer.clickSoundId);
				if (isChecked) {
					setLightMode(FlashMode.ALWAYS);
				} else {
					// Turning the light off also clears SOS, so SOS does not stay checked while
					// the flashlight box is clear.
					sosCheck.setChecked(false);
					stopLight();
				}
			} else if (buttonView == sosCheck) {
				Logger.debug("LSActivity", "id : sosCk");
				soundPlayer.playSound(soundPlayer.clickSoundId);
				if (isChecked) {
					// Turning SOS on also checks the flashlight box. Turning it off falls back to
					// a steady light if that box is still checked; otherwise the flash stops.
					flashlightCheck.setChecked(true);
					setLightMode(FlashMode.SOS);
				} else {
					if (flashlightCheck.isChecked()) {
						setLightMode(FlashMode.ALWAYS);
					} else {
						stopLight();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarVisible(false);

		// isRunning is raised before the service start. A failure to start the service only prints
		// its stack trace, and the screen still opens.
		isRunning = true;
		soundPlayer = new SoundPlayer(getApplicationContext());
		modeController = new FlashPatternRunner(getApplicationContext());
		try {
			LkSService.start(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initWaveView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	@Override
	protected boolean isSwipeBackEnabled() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A HOME key event that reaches here is consumed with a toast; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Toast.makeText(getApplicationContext(), "KEYCODE_HOME",
					Toast.LENGTH_SHORT).show();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes each step of onResume and also stops the flash pattern.
		registerBatteryReceiver(false);
		if (clockTimer != null) {
			clockTimer.cancel();
		}
		if (modeController != null) {
			modeController.stop(true);
		}

		shimmerLayout.stopShimmerAnimation();
		if (waveHelper != null) {
			waveHelper.stop();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// A cancelled java.util.Timer cannot schedule again, so each resume makes a new one.
		clockTimer = new Timer();
		registerBatteryReceiver(true);
		// The task runs on the Timer's own thread, so it only posts message 1. It first runs at
		// once, then every 1000 ms.
		clockTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				messageHandler.sendEmptyMessage(1);
			}

		}, 0, 1000);

		shimmerLayout.startShimmerAnimation();
		if (waveHelper != null) {
			waveHelper.start();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and updateClock runs where views may be changed.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				updateClock();
			}
		}

	};

}
