package com.ocr.idcard.takephote;

import android.content.Intent;
import android.util.Log;

import com.ocr.idcard.IDCardCameraActivity;
import com.yunmai.android.vo.IDCard;

import java.io.UnsupportedEncodingException;

/**
 * 拍照识别身份证（照片方式）：拍摄与识别同 IDCardCameraActivity，
 * 但识别结果以文本返回：extra "idcardinfo" 为识别出的 JSON 文本，"imgPath" 为照片路径。
 */
public class IDCardPhoteActivity extends IDCardCameraActivity {
    private static final String TAG = "IDCardPhoteActivity";

    @Override
    protected void deliver(IDCard card, String imgPath) {
        String text = "";
        try {
            text = new String(card.getCharInfo(), "gbk").trim();
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "gbk not supported", e);
        }
        Intent intent = new Intent();
        intent.putExtra("idcardinfo", text);
        intent.putExtra("imgPath", imgPath);
        setResult(RESULT_OK, intent);
        finish();
    }
}
