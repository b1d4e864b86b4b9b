package com.galnovex.sns.im.entity;

import android.content.ContentValues;

/**
 * 已下载的消息附件（文件表一行）
 */
public class YYFile {

    private String attachId;
    private Integer messageId;
    private String ext;
    private String localPath;
    private Integer type;

    public YYFile(YYMessage message) {
        this.messageId = message.get_id();
        this.type = message.getType();
        this.localPath = message.getRes_local();
        if (message.getChatContent() != null) {
            this.attachId = message.getChatContent().getAttachId();
            this.ext = message.getChatContent().getFileExtension();
        }
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("attach_id", attachId);
        cv.put("message_id", messageId);
        cv.put("ext", ext);
        cv.put("local_path", localPath);
        cv.put("type", type);
        cv.put("date", System.currentTimeMillis());
        return cv;
    }
}
