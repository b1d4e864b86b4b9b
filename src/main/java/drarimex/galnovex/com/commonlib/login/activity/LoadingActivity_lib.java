/*
 * Splash screen that fades its whole layout in and then opens LoginBaseActivity_lib. onCreate
 * inflates the layout and calls initData, which starts the animation. The animation's end callback
 * performs the redirect, so the screen stays up for exactly one fade.
 */
package drarimex.galnovex.com.commonlib.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import drarimex.galnovex.com.commonlib.R;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

/**
 * 加载页的ACtivity
 *
 */
public class LoadingActivity_lib extends BaseActivityMob_lib {

    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = View.inflate(this, R.layout.activity_loading_lib, null);
        setContentView(view);
        initData();
    }

    @Override
    public void initVeiw() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        startAnimation();
    }

    /**
     * 给整个布局添加动画效果，渐变
     */
    private void startAnimation() {
        // Opacity rises from 0.3 to 1.0 over 1000 ms, and the end callback is the screen's only
        // way forward.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redirectToLogin();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnimation);
    }

    /**
     * 登录
     */
    private void redirectToLogin() {
        Intent intent = new Intent(this, LoginBaseActivity_lib.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the login screen does not
        // return here.
        this.finish();
    }
}
