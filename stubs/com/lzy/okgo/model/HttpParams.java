// Stand-in for OkGo 2.x (not served by Maven Central): request parameters (form fields for POST, query string for GET).
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {

    private final LinkedHashMap<String, List<String>> urlParams = new LinkedHashMap<>();

    /**
     * @param isReplace 不传或传 true 时替换同名参数；传 false 时追加为同名的多个值
     */
    public void put(String key, String value, boolean... isReplace) {
        if (key == null) return;
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParams.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        if (replace) values.clear();
        values.add(value == null ? "" : value);
    }

    /** 把另一组参数并入（同名替换） */
    public void put(HttpParams other) {
        if (other == null) return;
        for (Map.Entry<String, List<String>> e : other.urlParams.entrySet()) {
            urlParams.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    public Map<String, List<String>> getUrlParams() {
        return Collections.unmodifiableMap(urlParams);
    }

    @Override
    public String toString() {
        return urlParams.toString();
    }
}
