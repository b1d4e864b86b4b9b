package com.galnovex.sns.im.http.utils.builder;

import com.galnovex.sns.im.http.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构造器（GET / DELETE；params 拼在查询串上）
 */
public class BaseBuilder {

    protected final String method;
    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<String, String>();
    protected final Map<String, String> params = new LinkedHashMap<String, String>();

    public BaseBuilder(String method) {
        this.method = method;
    }

    public BaseBuilder url(String url) {
        this.url = url;
        return this;
    }

    public BaseBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public BaseBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Request build() {
        return new Request(method, url, headers, params, null, null);
    }
}
