/*
 * Full-screen viewer for one image whose address arrives as the "url" extra. onCreate looks up the
 * views, reads the extra, wires the listeners and starts the load in that order, because the
 * listeners need the views and the load needs url. Addresses ending in "gif" go to a plain
 * ImageView so the animation plays, and anything else goes to a zoomable PhotoView. A tap closes
 * the screen, while a long press opens a bottom popup whose save button fetches the image again,
 * writes it under ALBUM_PATH and asks the media scanner to index it.
 */
package com.galnovex.drarimex.contacts.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.ybq.android.spinkit.SpinKitView;
import com.galnovex.drarimex.contacts.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HeadImageActivity_ct extends BaseActivityMob_lib {
	private static final String TAG = HeadImageActivity_ct.class.getSimpleName();
	private String url;
	private ImageView gifImageView;
	private PhotoView mPhotoView;
	private SpinKitView loading;
	/**
	 * One listener instance serves both image views, so a long press on either opens the same save
	 * popup.
	 */
	private MyLongClickListener mMyLongClickListener;
	/**
	 * Replaced by a new window on every long press; the popup's buttons read this field when
	 * clicked, so they act on the window that is showing.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Kept as the anchor view that the save popup is shown against.
	 */
	private View rootView;
	/**
	 * Fixed once per instance under the external storage root, e.g. "<root>/DRARIMEX".
	 */
	private final String ALBUM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DRARIMEX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView or Android throws, so the title bar
		// is removed before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_head_image_ct,
				null);
		setContentView(rootView);

		initView();
		getDataFromIntent();
		initListener();
		showImage();
	}

	@Override
	public void initVeiw() {

	}

	@Override
	public void initListener() {
		mMyLongClickListener = new MyLongClickListener();
		// The PhotoView closes through its attacher's view-tap callback, while the GIF view below
		// uses an ordinary click listener; both end in finish().
		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
		mPhotoView.setClickable(true);
		mPhotoView.setOnLongClickListener(mMyLongClickListener);
		gifImageView.setClickable(true);
		gifImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		gifImageView.setClickable(true);
		gifImageView.setOnLongClickListener(mMyLongClickListener);
	}

	@Override
	public void initData() {

	}

	/**
	 * 获取传入的图片
	 */
	private void getDataFromIntent() {
		try {
			// getStringExtra gives null when no "url" extra was passed.
			url = getIntent().getStringExtra("url");
			Log.d(TAG, "getDataFromIntent: uri = " + url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示发送的图片
	 */
	private void showImage() {

		// The extension is everything after the last dot: "a/b.gif" yields "gif", while "a/b.GIF"
		// yields "GIF" and, since equals is case-sensitive, takes the PhotoView path. With no dot,
		// lastIndexOf returns -1 and the whole url is compared.
		Log.d(TAG, "showImage: " + url.substring(url.lastIndexOf(".") + 1));

		// gif格式图片特殊处理
		if ("gif".equals(url.substring(url.lastIndexOf(".") + 1))) {
			mPhotoView.setVisibility(View.GONE);
			gifImageView.setVisibility(View.VISIBLE);
			// SOURCE caches only the original downloaded data. The spinner is shown when loading
			// starts and hidden on both failure and success, and the failure icon is drawn on
			// error.
			Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.error(R.mipmap.im_skin_icon_imageload_failed_ct).into(new GlideDrawableImageViewTarget(gifImageView) {
				@Override
				public void onLoadStarted(Drawable placeholder) {
					super.onLoadStarted(placeholder);
					loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					super.onLoadFailed(e, errorDrawable);
					loading.setVisibility(View.GONE);
				}

				@Override
				public void onResourceReady(GlideDrawable resource,
						GlideAnimation<? super GlideDrawable> animation) {
					super.onResourceReady(resource, animation);
					loading.setVisibility(View.GONE);
				}
			});
		} else {
			// ALL caches both the original and the resized result, and thumbnail(.1f) first shows
			// a copy at a tenth of the target size while the full image loads.
			Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
					.thumbnail(.1f).error(R.mipmap.im_skin_icon_imageload_failed_ct)
					.into(new GlideDrawableImageViewTarget(mPhotoView) {
						@Override
						public void onLoadStarted(Drawable placeholder) {
							super.onLoadStarted(placeholder);
							loading.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							loading.setVisibility(View.GONE);
						}

						@Override
						public void onResourceReady(GlideDrawable resource,
								GlideAnimation<? super GlideDrawable> animation) {
							super.onResourceReady(resource, animation);
							loading.setVisibility(View.GONE);
						}
					});
		}
	}

	protected void initView() {
		mPhotoView = (PhotoView) findViewById(R.id.pvHeadImage);
		gifImageView = (ImageView) findViewById(R.id.ivHeadImage);
		loading = (SpinKitView) findViewById(R.id.loadingHeadImage);
	}

	/**
	 * Fetches the image again through Glide with the application context, so the request is not
	 * bound to this activity's lifecycle. The name is "/" plus the current milliseconds with
	 * ".gif" or ".jpg", so a save at 1234 ms becomes ALBUM_PATH + "/1234.jpg". Either way a toast
	 * reports what saveFile returned.
	 */
	private void callService2downloadImage(final String url) {
		if ("gif".equals(url.substring(url.lastIndexOf(".") + 1))) {
			// A GIF is saved as the file Glide downloaded, so all of its frames are kept.
			Glide.with(getApplicationContext()).load(url).downloadOnly(new SimpleTarget<File>() {
				@Override
				public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
					boolean isSaved = saveFile(null, resource, String.valueOf("/" + System.currentTimeMillis() + ".gif"));
					if (isSaved) {
						Toast.makeText(HeadImageActivity_ct.this, "保存图片在 " + ALBUM_PATH + " 下成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(HeadImageActivity_ct.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return;
		}
		Glide.with(getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				Log.d(TAG, "onResourceReady: resource = " + resource.getByteCount());
				String fileName = String.valueOf("/" + System.currentTimeMillis() + ".jpg");
				Log.d(TAG, "onResourceReady: url = " + url);
				// gif is passed as null, so saveFile compresses the bitmap instead of copying a
				// file.
				boolean isSaved = saveFile(resource, null, fileName);
				if (isSaved) {
					Toast.makeText(HeadImageActivity_ct.this, "保存图片在 " + ALBUM_PATH + " 下成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HeadImageActivity_ct.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Writes gif as it is when given, else bm. Returns true only once the write has succeeded.
	 * Exceptions are printed and the value reached so far is returned.
	 */
	public boolean saveFile(Bitmap bm, File gif, String fileName) {
		boolean isSaved = false;
		try {

			File dirFile = new File(ALBUM_PATH);
			// mkdir creates only the last directory; if a parent is missing it fails, and the
			// mkdirs check below then creates the whole chain.
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File path = new File(ALBUM_PATH);

			if (!path.exists()) {
				path.mkdirs();
			}
			File myCaptureFile = new File(ALBUM_PATH + fileName);
			if (!myCaptureFile.exists()) {
				// A file that already has this name is kept here, but opening the FileOutputStream
				// truncates it.
				myCaptureFile.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));

			if (gif != null) {
				FileInputStream in = new FileInputStream(gif);
				byte[] buffer = new byte[8192];
				// Copies in 8192-byte chunks until read returns -1 at end of file; the last chunk
				// can be shorter than the buffer, so only n bytes are written each time.
				for (int n; (n = in.read(buffer)) != -1; ) {
					bos.write(buffer, 0, n);
				}
				in.close();
				isSaved = true;
			} else {
				// The bitmap is written as JPEG at quality 80.
				isSaved = bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			}
			Log.d(TAG, "saveFile: myCaptureFile = " + myCaptureFile.exists() + " myCaptureFile path = " + myCaptureFile.getAbsolutePath());
			if (isSaved) {
				// 保存的时候同时通知系统进行刷新图库
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(myCaptureFile);
				intent.setData(uri);
				sendBroadcast(intent);
			}
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSaved;

	}

	private void showPopupWindow() {
		// Dims the activity window to 30% alpha while the popup is up; the dismiss listener below
		// restores it to fully opaque.
		MobUtils.setBackgroundAlpha(this, 0.3f);
		View view = LayoutInflater.from(this).inflate(R.layout.item_image_download_popup_ct, null);
		// 设置按钮的点击事件
		view.findViewById(R.id.item_download_image_popup_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With an empty or null url the click does nothing and the popup stays open.
				if (!TextUtils.isEmpty(url)) {
					mPopupWindow.dismiss();
					Log.d(TAG, "onClick: 222222");
					callService2downloadImage(url);
				}
			}


		});
		view.findViewById(R.id.item_download_image_popup_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
			}
		});
		// Full width and only as tall as its content, so it sits as a bar along the bottom edge.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 动画效果 从底部弹起
		mPopupWindow.setAnimationStyle(R.style.bottom_pop_anim);
		// 获取焦点，点击屏幕或物理返回键，PopupWindow消失
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// 设置透明背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		mPopupWindow.setBackgroundDrawable(dw);
		// 设置PopupWindow是否能响应点击事件
		mPopupWindow.setTouchable(true);
		// 设置点击屏幕其它地方弹出框消失
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Touches outside the window dismiss it and are consumed; all other touches go on
				// to the popup's own views.
				if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		mPopupWindow.setOutsideTouchable(true);
		// 设置在底部居中显示
		mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 弹框消失时恢复背景透明度
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every way the popup closes (save, cancel or an outside touch), so the
				// dimming is always undone.
				MobUtils.setBackgroundAlpha(HeadImageActivity_ct.this, 1.0f);
			}
		});
	}

	public void backMethod(){

	}

	private class MyLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View view) {
			showPopupWindow();
			// Returning true marks the long press as handled, so the GIF view does not also fire
			// its click and close the screen.
			return true;
		}
	}
}
