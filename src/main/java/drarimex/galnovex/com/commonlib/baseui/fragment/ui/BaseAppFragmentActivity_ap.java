/*
 * Activity base whose initData, initListener and initVeiw hooks do nothing, letting subclasses
 * reuse BaseActivityMob_lib behaviour without setup of their own.
 */
package drarimex.galnovex.com.commonlib.baseui.fragment.ui;

import android.os.Bundle;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

public class BaseAppFragmentActivity_ap extends BaseActivityMob_lib {
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initVeiw() {
		
	}
}
