/*
 * Displays one head image whose address arrives as the "url" extra, with a back arrow that closes
 * the screen. initData checks the address and hands it to the base activity's bitmap loader, or
 * shows a toast when the address is unusable.
 */
package cn.com.velrator.meap.gkhmob.baseui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.strongflc.appclient.R;

import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HeadImageActivity extends BaseActivityMob_lib {


    ImageView iv_top_back ;
    PhotoView iv_photo ;
    ImageView ivHeadImage;//头像
    PhotoViewAttacher attacher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_image);
        initVeiw();
        initListener();
        // initData runs last because it displays into ivHeadImage, which initVeiw assigns.
        initData();
    }

    @Override
    public void initVeiw() {
        iv_top_back = (ImageView)findViewById(R.id.iv_top_back);
        iv_top_back.setVisibility(View.VISIBLE);
        TextView top_tv_title = (TextView)findViewById(R.id.top_tv_title);
        top_tv_title.setText(getString(R.string.description));


        ivHeadImage = (ImageView) findViewById(R.id.ivHeadImage);

    }

    @Override
    public void initListener() {
        iv_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        String url = "";
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        if (bundle != null){
            // The two-argument getString returns "" when the key is absent or mapped to null, so
            // url stays non-null.
            url = bundle.getString("url","");
        }


        // Rejects an empty address and the literal text "null", including padded forms such as "
        // null ".
        if (url != null && !TextUtils.isEmpty(url) && !"null".equals(url.trim())) {
            ivHeadImage.setVisibility(View.VISIBLE);
            // Loading and display are left to the bitmap utility supplied by the base activity.
            mActivity.getBitmapUtils().display(ivHeadImage, url);

        } else {
            showToast("加载图片url有误.");
        }
    }
}
