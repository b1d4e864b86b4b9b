package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.strongflc.appclient.R;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;
import drarimex.galnovex.com.commonlib.view.TextWatcherEx;

/**
 * 账号密码校验
 */
public class AccountPasswordVertifyActivity extends BaseActivityMob_lib {
	private TextView mTv_Name;
	private EditText mEt_Pass;
	private TextView mTv_Verify;
	private TextWatcher mTextWatcher;
	private byte mErrorCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountpasswordvertify);
		initVeiw();
		initListener();
		initData();
		
	}

	@Override
	public void initVeiw() {
		mTv_Name = (TextView)$(R.id.textName_gkh);
		mEt_Pass = (EditText)$(R.id.editPwd_gkh);
		mTv_Verify = (TextView)$(R.id.btn_verify_gkh);
	}

	@Override
	public void initListener() {
		// One watcher serves both fields, so editing either one rechecks the button.
		mTextWatcher = new TextWatcherEx(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				checkClickAble();
			}
		};
		mTv_Name.addTextChangedListener(mTextWatcher);
		mEt_Pass.addTextChangedListener(mTextWatcher);
	}
	
	/**
	 * 校验完成按钮是否可点击 
	 */
	private void checkClickAble(){
		// The product is non-zero only if both fields have text. For example, a name of 4
		// characters and an empty password gives 4 × 0 = 0, so the button is not clickable.
		mTv_Verify.setClickable(mTv_Name.getText().length()
				* mEt_Pass.getText().length() != 0);
	}

	@Override
	public void initData() {
		// The error count starts at 0 each time the data is loaded.
		mErrorCount = 0;
		UserInfo_lib user = (UserInfo_lib) readLocationObject("userInfo_gkh", UserInfo_lib.class);
		mTv_Name.setText(user.getUserName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_verify_gkh:
			String name = mTv_Name.getText().toString();
			String pass = mEt_Pass.getText().toString();

			break;
		default:
			break;
		}
	}
}
