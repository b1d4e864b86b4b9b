// Stand-in for the Yunmai ID-card OCR engine (proprietary, native): there is no recognition engine.
// recognize() checks that the image can be read and always answers with recogStatus != 1 (not read);
// it returns null when the image path is missing.
package com.yunmai.android.engine;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.yunmai.android.vo.IDCard;

import java.io.File;

public class OcrEngine {

    public static final int RECOG_FAIL = -1;
    public static final int RECOG_BAD_IMAGE = -2;

    public IDCard recognize(Context context, String imagePath, String cutImagePath, String headImagePath) {
        if (TextUtils.isEmpty(imagePath)) return null;
        IDCard card = new IDCard();
        File f = new File(imagePath);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        if (f.isFile()) BitmapFactory.decodeFile(imagePath, o);
        card.setRecogStatus(o.outWidth > 0 && o.outHeight > 0 ? RECOG_FAIL : RECOG_BAD_IMAGE);
        return card;
    }
}
