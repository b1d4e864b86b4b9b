package com.galnovex.uap.um.base;

import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 调用原生服务时的参数：发起调用的页面 + 一组键值（"params" 为前端传来的 JSON，
 * "callback" 为回调函数，"result" 为回传给前端的结果）。
 */
public class UMEventArgs {

    private final UMActivity activity;
    private final JSONObject values;

    public UMEventArgs(UMActivity activity) {
        this(activity, null);
    }

    public UMEventArgs(UMActivity activity, JSONObject values) {
        this.activity = activity;
        this.values = values == null ? new JSONObject() : values;
    }

    public UMActivity getUMActivity() {
        return activity;
    }

    /**
     * 放入一个值（String、JSONObject 等）；null 值会移除该键
     */
    public void put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            // key 为 null 时忽略
        }
    }

    /**
     * 取 JSON 对象；值是 JSON 文本时会解析，不存在或无法解析时返回 null
     */
    public JSONObject getJSONObject(String key) {
        Object value = values.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 取字符串，不存在时返回 null
     */
    public String getString(String key) {
        Object value = values.opt(key);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
