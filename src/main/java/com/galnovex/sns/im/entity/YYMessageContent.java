package com.galnovex.sns.im.entity;

import org.json.JSONObject;

/**
 * 消息内容（存于消息表 content 列，JSON）
 */
public class YYMessageContent {

    private String message;
    private String attachId;
    private String fileExtension;

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAttachId() {
        return attachId;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("message", message);
            o.putOpt("attachId", attachId);
            o.putOpt("fileExtension", fileExtension);
        } catch (Exception e) {
            // ignore
        }
        return o.toString();
    }
}
