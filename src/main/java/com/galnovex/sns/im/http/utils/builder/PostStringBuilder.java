package com.galnovex.sns.im.http.utils.builder;

import com.galnovex.sns.im.http.Request;

/**
 * 以字符串为请求体的 POST
 */
public class PostStringBuilder extends BaseBuilder {

    public static final String JSON_MEDIA_TYPE = "application/json; charset=utf-8";

    protected String content = "";
    protected String mediaType = "text/plain; charset=utf-8";

    public PostStringBuilder() {
        super("POST");
    }

    protected PostStringBuilder(String method) {
        super(method);
    }

    public PostStringBuilder content(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public PostStringBuilder mediaType(String mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public Request build() {
        return new Request(method, url, headers, params, content, mediaType);
    }
}
