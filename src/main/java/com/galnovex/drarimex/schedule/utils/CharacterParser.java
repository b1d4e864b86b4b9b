package com.galnovex.drarimex.schedule.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音（小写、无声调），用于联系人按拼音首字母排序。
 * Android 10 以上用系统 ICU 的 Han-Latin 转换得到完整拼音；
 * 更早的系统按 GB2312 一级汉字的区位码只能得到首字母。
 * 非汉字字符原样保留。
 */
public class CharacterParser {
    private static final String TAG = "CharacterParser";
    /** GB2312 一级汉字各声母第一个字的区位码（啊 芭 擦 搭 ...），最后一个为结束位置 */
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String[] FIRST_LETTER = {"a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m", "n",
            "o", "p", "q", "r", "s", "t", "w", "x", "y", "z"};

    private static CharacterParser characterParser;
    private Transliterator transliterator;

    public static synchronized CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    private CharacterParser() {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            } catch (RuntimeException e) {
                Log.w(TAG, "Han-Latin not available", e);
            }
        }
    }

    /**
     * 把一个字符串转换成拼音，如“张三”得到“zhangsan”（旧系统上为“zs”）
     */
    public synchronized String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            if (c < 0x80) {
                buffer.append(c);
                continue;
            }
            String spell = convert(c);
            buffer.append(spell == null ? String.valueOf(c) : spell);
        }
        return buffer.toString();
    }

    /**
     * 单个汉字的拼音，转换不了时返回 null
     */
    private String convert(char c) {
        if (transliterator != null) {
            String s = transliterator.transliterate(String.valueOf(c)).trim();
            if (s.length() > 0 && s.charAt(0) < 0x80) {
                return s;
            }
            return null;
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length != 2) {
                return null;
            }
            int secPos = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            for (int i = 0; i < FIRST_LETTER.length; i++) {
                if (secPos >= SEC_POS_VALUE[i] && secPos < SEC_POS_VALUE[i + 1]) {
                    return FIRST_LETTER[i];
                }
            }
        } catch (UnsupportedEncodingException e) {
            Log.w(TAG, "GB2312 not supported", e);
        }
        return null;
    }
}
