package com.galnovex.sns.im.exception;

/**
 * 消息处理异常
 */
public class YYIMMessageException extends Exception {

    public YYIMMessageException(String message) {
        super(message);
    }
}
