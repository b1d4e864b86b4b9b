package com.galnovex.drarimex.contacts.utils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母。
 * GB2312 一级汉字(0xB0A1-0xD7F9)按拼音排序,按编码所在区间即可得到首字母;
 * 二级汉字及其他字符无法由编码得出读音,原样返回(排序时归入 "#")。
 */
public class CharacterParser_ct {

    /** 各字母在 GB2312 一级汉字中的起始编码,最后一项为一级汉字结束 */
    private static final int[] LETTER_START = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

    private static CharacterParser_ct characterParser = new CharacterParser_ct();
    /** GBK 与 GB2312 对 GB2312 字符的编码相同 */
    private final Charset gbk;

    private CharacterParser_ct() {
        Charset cs = null;
        try {
            cs = Charset.forName("GBK");
        } catch (Exception e) {
            try {
                cs = Charset.forName("GB2312");
            } catch (Exception ignored) {
            }
        }
        gbk = cs;
    }

    public static CharacterParser_ct getInstance() {
        return characterParser;
    }

    /**
     * 单个汉字的拼音首字母(小写);不是一级汉字时返回 0
     */
    public char getFirstLetter(char ch) {
        if (gbk == null || ch < 0x80) {
            return 0;
        }
        byte[] bytes = String.valueOf(ch).getBytes(gbk);
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < LETTER_START[0] || code >= LETTER_START[LETTER_START.length - 1]) {
            return 0;
        }
        for (int i = LETTERS.length - 1; i >= 0; i--) {
            if (code >= LETTER_START[i]) {
                return LETTERS[i];
            }
        }
        return 0;
    }

    /**
     * 把字符串中的汉字换成拼音首字母(小写),其他字符原样保留,
     * 如 "张三abc" 得 "zsabc"。null 得 ""。
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char ch = chs.charAt(i);
            char letter = getFirstLetter(ch);
            buffer.append(letter != 0 ? letter : ch);
        }
        return buffer.toString();
    }
}
