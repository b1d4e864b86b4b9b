// Stand-in for the Yunmai ID-card OCR engine (proprietary): recognition result passed between screens
// (intent extra "idcardinfo"); charInfo holds the result text as GBK bytes.
package com.yunmai.cc.idcard.vo;

import java.io.Serializable;

public class IdCardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] charInfo = new byte[0];

    public byte[] getCharInfo() { return charInfo; }

    public void setCharInfo(byte[] info) { charInfo = info == null ? new byte[0] : info; }
}
