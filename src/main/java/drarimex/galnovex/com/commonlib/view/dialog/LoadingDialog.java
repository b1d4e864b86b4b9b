/*
 * A loading dialog that shows a looping frame animation with a line of text. The layout is picked
 * in onCreate: the default one when no layout id was given, else the caller's. Either layout must
 * contain a main_img_loading ImageView whose drawable is an AnimationDrawable and a
 * tips_loading_msg TextView; otherwise the cast or the setText call fails. The message can be set
 * before or after the dialog is shown.
 */
package drarimex.galnovex.com.commonlib.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import drarimex.galnovex.com.commonlib.R;

public class LoadingDialog extends AlertDialog {

	private AnimationDrawable animationDrawable;
	private TextView tips_loading_msg;

	/**
	 * 布局文件
	 */
	private int layoutResId = 0;
	private String message = null;

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context,int layoutResId,String loadingname) {
		super(context);
		this.layoutResId = layoutResId;
		message = loadingname;
	}
	
	public LoadingDialog(Context context,String loadingname) {
		super(context);
		message = loadingname;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (layoutResId == 0) {
			setContentView(R.layout.loadingdialog);
		} else {
			setContentView(layoutResId);
		}
				
		ImageView animationIV = (ImageView) findViewById(R.id.main_img_loading);
		animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		animationDrawable.start();
		
		tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
		//未设置文本时显示默认提示
		if(message==null||message.trim().length()==0){
			message = "加载中...";
		}
		tips_loading_msg.setText(message);
	}
	
	/**
	 * 设置文本
	 * @param message
	 */
	public void setMessage(String message){
		// tips_loading_msg is set only in onCreate. Before the dialog is first shown, the text
		// is kept and applied there.
		this.message = message;
		if (tips_loading_msg != null) {
			tips_loading_msg.setText(message);
		}
	}
	
	/**
	 * 得到文本
	 * @return
	 */
	public String getMessage(){
		// Before onCreate has run there is no TextView, so the stored message is returned instead.
		if (tips_loading_msg == null) {
			return message;
		}
		return tips_loading_msg.getText().toString();
	}
	
	/**
	 * 获取AnimationDrawable
	 * @return
	 */
	public AnimationDrawable getAnimationDrawable(){
		return animationDrawable;
	}
}
