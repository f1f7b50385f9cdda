/*
 * An activity on the toolbar base whose overrides add no layout, listeners or setup beyond calling
 * the superclass.
 */
package com.n1.flashlight.ui.activity;

import android.os.Bundle;

import com.n1.flashlight.ui.base.ToolbarActivity;

public class CompassActivity extends ToolbarActivity{  

	@Override
	public void initViews() {
	}

	@Override
	public void initListeners() {
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	
}
