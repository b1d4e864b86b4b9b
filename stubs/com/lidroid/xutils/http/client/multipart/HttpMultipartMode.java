// Stand-in for xUtils 2 multipart (not served by Maven Central): the mode enum, mapped onto httpmime 4.5's.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    STRICT,
    BROWSER_COMPATIBLE;

    org.apache.http.entity.mime.HttpMultipartMode toHttpMime() {
        return org.apache.http.entity.mime.HttpMultipartMode.valueOf(name());
    }
}
