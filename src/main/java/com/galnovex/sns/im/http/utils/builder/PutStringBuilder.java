package com.galnovex.sns.im.http.utils.builder;

/**
 * 以字符串为请求体的 PUT
 */
public class PutStringBuilder extends PostStringBuilder {

    public PutStringBuilder() {
        super("PUT");
    }
}
