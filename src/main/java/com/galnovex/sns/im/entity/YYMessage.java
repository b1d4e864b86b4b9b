package com.galnovex.sns.im.entity;

import android.content.ContentValues;

/**
 * 消息（对应消息表一行）。type：1 文本，2 图片，3 文件，4 语音，5 视频…
 */
public class YYMessage {

    private Integer _id;
    private Integer type;
    private YYMessageContent chatContent;
    private String res_local;
    private int res_status;

    public Integer get_id() {
        return _id;
    }

    public Integer getType() {
        return type;
    }

    public YYMessageContent getChatContent() {
        return chatContent;
    }

    public String getRes_local() {
        return res_local;
    }

    public void setRes_local(String res_local) {
        this.res_local = res_local;
    }

    public void setRes_status(int res_status) {
        this.res_status = res_status;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        if (type != null) {
            cv.put("type", type);
        }
        if (chatContent != null) {
            cv.put("content", chatContent.toJson());
        }
        cv.put("res_local", res_local);
        cv.put("res_status", res_status);
        return cv;
    }
}
