// Stand-in for OkGo 2.x (not served by Maven Central): request headers.
package com.lzy.okgo.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key == null || value == null) return;
        headers.put(key, value);
    }

    /** 把另一组请求头并入（同名替换） */
    public void put(HttpHeaders other) {
        if (other != null) headers.putAll(other.headers);
    }

    public Map<String, String> getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
