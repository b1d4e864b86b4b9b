/*
 * A TextView that draws its text as a rotated, tiled pattern. setText keeps the text in mText and
 * gives the superclass an empty string, so the normal text drawing shows nothing. Each onDraw
 * paints mText into a new bitmap that is half the screen width by the screen height over 3.6,
 * rotated by mDegrees about the bitmap center. That bitmap is then repeated across the whole view
 * through a BitmapShader. On a 1080 by 1920 screen the tile is 540 by 533 pixels.
 */
package drarimex.galnovex.com.commonlib.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import drarimex.galnovex.com.commonlib.R;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.UiUtils;

public class RotateTextView extends AppCompatTextView {
	private int mDegrees;
	private static final int    DEFAULT_DEGREES = 0;
	private Paint mPaint;
	private Bitmap mBitmap;
	private CharSequence mText;



	public RotateTextView(Context context) {
		// This constructor reads no attributes and does not set gravity, so the angle stays at 0.
		super(context, null);
	}
	
	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);
		
		setGravity(Gravity.CENTER);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
		// The angle is read as a plain integer in degrees. Plain numbers
		// are intended; the default is 0.
		mDegrees = typedArray.getInt(R.styleable.RotateTextView_degree, DEFAULT_DEGREES);
		typedArray.recycle();
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// This sets the same size the superclass just measured, so the measurement is unchanged.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// A new Paint and a new bitmap are made on every draw.
		mPaint = new Paint();
		drawCustomText();
		canvas.save();
		// REPEAT on both axes tiles the bitmap when the view is larger than one tile.
		final BitmapShader bitmapShader = new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		mPaint.setShader(bitmapShader);
		canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), mPaint);
		
		super.onDraw(canvas);
		canvas.restore();
		
		
	}
	
	private void drawCustomText() {
		mPaint.setColor(getResources().getColor(R.color.rotateTextColor));
		mPaint.setTextSize(UiUtils.dip2px(25));
		// The tile size depends only on the screen, not on the view or the text length.
		mBitmap = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels / 2, (int)(getResources().getDisplayMetrics().heightPixels / 3.6f), Bitmap.Config.ARGB_8888);
		Canvas canvasText = new Canvas(mBitmap);
		canvasText.rotate(mDegrees, canvasText.getWidth() / 2f, canvasText.getHeight() / 2f);
		// The text starts at x 0 with its baseline at two thirds of the bitmap height, for example
		// 355 of 533, before the rotation is applied.
		canvasText.drawText(mText.toString(), 0, canvasText.getHeight() / 1.5f, mPaint);
	}
	
	/**
	 * No redraw is requested here, so the new angle shows on the next draw.
	 */
	public void setDegrees(int degrees) {
		mDegrees = degrees;
	}
	
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {

		mText = text;
		// Because the superclass holds an empty string, wrap_content measurement does not account
		// for the stored text.
		super.setText("", type);
	}
	
}
