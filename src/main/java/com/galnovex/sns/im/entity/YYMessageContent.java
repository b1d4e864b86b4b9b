package com.galnovex.sns.im.entity;

import org.json.JSONObject;

/**
 * 消息内容（存于消息表 content 列，JSON）
 */
public class YYMessageContent {

    private String message;
    private String attachId;
    private String fileExtension;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public static YYMessageContent fromJson(String json) {
        YYMessageContent c = new YYMessageContent();
        if (json != null) {
            try {
                JSONObject o = new JSONObject(json);
                c.message = o.optString("message", null);
                c.attachId = o.optString("attachId", null);
                c.fileExtension = o.optString("fileExtension", null);
            } catch (Exception e) {
                c.message = json;
            }
        }
        return c;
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
