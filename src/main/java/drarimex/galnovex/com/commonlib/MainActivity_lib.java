/*
 * Minimal activity that shows the activity_main_lib layout and leaves the initVeiw, initListener
 * and initData hooks required by BaseActivityMob_lib empty.
 */
package drarimex.galnovex.com.commonlib;

import android.os.Bundle;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

public class MainActivity_lib extends BaseActivityMob_lib {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_lib);

	}

	@Override
	public void initVeiw() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {

	}

}
