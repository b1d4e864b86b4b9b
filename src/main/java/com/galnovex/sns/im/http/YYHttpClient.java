package com.galnovex.sns.im.http;

import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;

/**
 * IM 的 HTTP 客户端入口：YYHttpClient.get().url(..).addHeader(..).build().execute(callback)
 */
public class YYHttpClient {

    public static BaseBuilder get() {
        return new BaseBuilder("GET");
    }

    public static BaseBuilder delete() {
        return new BaseBuilder("DELETE");
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static PutStringBuilder putString() {
        return new PutStringBuilder();
    }
}
