/*
 * Shows the app name and its version name on a toolbar screen. initViews sets the layout and
 * initListeners looks up the two text views. onCreate fills them after super.onCreate, so both
 * views must be found by then.
 */
package com.n1.flashlight.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.bigweb.flashlight.R;
import com.n1.flashlight.ui.base.ToolbarActivity;
import com.n1.flashlight.util.AppInfo;

public class AboutActivity extends ToolbarActivity {
  TextView versionView,nameView ;
  
  @Override
  public void initViews() {
    setContentView(R.layout.activity_about);
  }

  @Override
  public void initListeners() {
    nameView = (TextView)findViewById(R.id.tv_app_name);
    versionView =  (TextView)findViewById(R.id.tv_app_version);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupToolbar();
    String appName = getString(R.string.app_name);
    String appVersion = AppInfo.getVersionName(getApplicationContext());
    nameView.setText(appName);
    // The version name gets a "v." prefix, so a version name of 1.2 is shown as v.1.2.
    versionView.setText("v."+appVersion);
  }

}
