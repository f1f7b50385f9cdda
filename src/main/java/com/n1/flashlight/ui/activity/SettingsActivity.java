/*
 * Shows six SettingsManager flags as switches and writes each change back. initSettings copies the
 * stored values into the switches before any listener is attached. Toggling the notification or
 * lock-screen switch also shows or cancels the notification, or starts or stops LkSService, right
 * away. The "notification always" row is shown only while notifications are on.
 */
package com.n1.flashlight.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bigweb.flashlight.R;
import com.google.android.gms.ads.e;
import com.n1.flashlight.settings.SettingsManager;
import com.n1.flashlight.notification.NotificationHelper;
import com.n1.flashlight.service.LkSService;
import com.n1.flashlight.ui.base.ToolbarActivity;

public class SettingsActivity extends ToolbarActivity implements CompoundButton.OnCheckedChangeListener{
	
	SwitchCompat mQuickOpenSwitch;
	SwitchCompat mPrompttoneSwitch;
	SwitchCompat mLightBackstageSwitch;
	SwitchCompat mNotificationSwitch;
	SwitchCompat mNotificationAlwaysSwitch;
	SwitchCompat mLockScreenSwitch;
	View mNotificationAlways;
	View mAboutView;
	SettingsManager mManager;
	
	private LinearLayout bannerContainer;
	private e mAdView;

	/**
	 * Needs the switches bound by initListeners, so it runs from onCreate after super.onCreate.
	 * setChecked runs before the listeners are attached; otherwise each initial value would fire
	 * onCheckedChanged, writing the flags back and possibly showing the notification or starting
	 * the service.
	 */
	private void initSettings() {
		mManager = SettingsManager.getInstance(getApplicationContext());
		mQuickOpenSwitch.setChecked(mManager.isQuickOpen());
		mPrompttoneSwitch.setChecked(mManager.isPromptTone());
		mLightBackstageSwitch.setChecked(mManager.isLightBackstage());
		mNotificationSwitch.setChecked(mManager.isNotification());
		mNotificationAlwaysSwitch.setChecked(mManager.isNotificationAlways());
		mLockScreenSwitch.setChecked(mManager.isLockscreen());
		
		// The row's visibility starts out matching the stored notification flag, and the
		// notification switch keeps it in step after that.
		if(mManager.isNotification()){
			mNotificationAlways.setVisibility(View.VISIBLE);
		}else{
			mNotificationAlways.setVisibility(View.GONE);
		}
		
		mQuickOpenSwitch.setOnCheckedChangeListener(this);
		mPrompttoneSwitch.setOnCheckedChangeListener(this);
		mLightBackstageSwitch.setOnCheckedChangeListener(this);
		mNotificationSwitch.setOnCheckedChangeListener(this);
		mNotificationAlwaysSwitch.setOnCheckedChangeListener(this);
		mLockScreenSwitch.setOnCheckedChangeListener(this);
	}


	@Override
	public void initViews() {
		setContentView(R.layout.activity_settings);
	}

	@Override
	public void initListeners() {
		mQuickOpenSwitch = (SwitchCompat)findViewById(R.id.mQuickOpenSwitch);
		mPrompttoneSwitch = (SwitchCompat)findViewById(R.id.mPrompttoneSwitch);
		mLightBackstageSwitch = (SwitchCompat)findViewById(R.id.mLightBackstageSwitch);
		mNotificationSwitch = (SwitchCompat)findViewById(R.id.mNotificationSwitch);
		mNotificationAlwaysSwitch = (SwitchCompat)findViewById(R.id.mNotificationAlwaysSwitch);
		mLockScreenSwitch = (SwitchCompat)findViewById(R.id.mLockScreenSwitch);
		
		mNotificationAlways = findViewById(R.id.ll_settings_notification_always);
		mAboutView = findViewById(R.id.rl_settings_about);
		bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
		
		mAboutView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,AboutActivity.class);
				startActivity(intent);
			}
		});
	}


	/**
	 * mManager is assigned in initSettings before any listener is attached, so it is set whenever
	 * this runs.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView == mQuickOpenSwitch){
			mManager.setQuickOpen(isChecked);
		}else if(buttonView == mPrompttoneSwitch){
			mManager.setPromptTone(isChecked);
		}else if(buttonView == mLightBackstageSwitch){
			mManager.setLightBackstage(isChecked);
		}else if(buttonView == mNotificationSwitch){
			mManager.setNotification(isChecked);
			if(isChecked){
				NotificationHelper.show(getApplicationContext());
				mNotificationAlways.setVisibility(View.VISIBLE);
			}else{
				// Turning notifications off cancels the notification, whatever the "always" flag
				// holds.
				NotificationHelper.cancel(getApplicationContext());
				mNotificationAlways.setVisibility(View.GONE);
			}
		}else if(buttonView == mNotificationAlwaysSwitch){
			// Turning "always" on shows the notification at once; turning it off only stores the
			// flag.
			mManager.setNotificationAlways(isChecked);
			if(isChecked){
				NotificationHelper.show(getApplicationContext());
			}
		}else if(buttonView == mLockScreenSwitch){
			// The lock-screen switch starts or stops LkSService immediately, as well as storing
			// the flag.
			mManager.setLockscreen(isChecked);
			if(isChecked){
				LkSService.start(this);
			}else{
				LkSService.stop(this);
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupToolbar();

		initSettings();
	}
	
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	if(mAdView != null){
    		mAdView.c();
    	}
    	
    }

	@Override
	protected void onPause(){
    	super.onPause();
    	if(mAdView != null){
    		mAdView.b();
    	}
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	if(mAdView != null){
    		mAdView.a();
    	}
    	
    }

}
