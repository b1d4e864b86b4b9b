// Stand-in for the Yunmai ID-card OCR engine (proprietary): result of one recognition.
// recogStatus 1 = recognised; charInfo holds the result text (GBK bytes), empty here.
package com.yunmai.android.vo;

public class IDCard {

    public static final int STATUS_FAILED = -1;

    private int recogStatus = STATUS_FAILED;
    private final byte[] charInfo = new byte[0];

    public int getRecogStatus() { return recogStatus; }

    public void setRecogStatus(int status) { recogStatus = status; }

    public byte[] getCharInfo() { return charInfo; }
}
