package drarimex.galnovex.com.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 生成带文字的默认图片，圆形或者正方形
 *
 */
public class DefaultImageUtil {

    public static final short TYPE_CIRCLE = 0;
    public static final short TYPE_RECTANGLE = 1;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;

    /**
     * 根据指定的文字绘制指定背景颜色的图片
     *
     * @param size 长和宽
     * @param backgroundColor 背景颜色
     * @param text            指定的文字
     * @param text_size       文字大小
     * @param type            图片类型，宏定义
     */
    public static Bitmap drawTextWithBackground(int size, int backgroundColor,
                                                String text, float text_size, int type) {

        //创建一个空白图片
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        //绘制形状
        paint.setColor(backgroundColor);
        // Any type other than TYPE_CIRCLE or TYPE_RECTANGLE draws no background, leaving only
        // white text on a transparent bitmap.
        switch (type) {
            // Integer division: size 101 gives centre (50,50) and radius 50, so an odd size leaves
            // a one-pixel strip unfilled.
            case TYPE_CIRCLE:
                //绘制一个圆, 圆心(x,y), 半径（r), Pain)
                canvas.drawCircle(size / 2, size / 2, size / 2, paint);
                break;
            case TYPE_RECTANGLE:
                canvas.drawRect(0, 0, size, size, paint);
                break;
            default:
                break;
        }

        //绘制文字
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(text_size);

        // With CENTER alignment x is the text's horizontal midpoint and y its baseline; the
        // baseline is offset so the text sits vertically centred.
        canvas.drawText(text, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);

        return bitmap;
    }

    /**
     * 根据指定的文字绘制指定背景颜色的图片
     *
     * @param size 长和宽
     * @param backgroundColor 背景颜色
     * @param text            指定的文字
     * @param text_size       文字大小
     * @param type            图片类型，宏定义
     */
    public static Drawable drawTextDrawable(int size, int backgroundColor,
                                            String text, float text_size, int type) {

        Bitmap bmp = drawTextWithBackground(size, backgroundColor, text, text_size, type);
        return new BitmapDrawable(bmp);
    }
}
