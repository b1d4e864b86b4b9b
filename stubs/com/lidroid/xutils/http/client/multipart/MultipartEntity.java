// Stand-in for xUtils 2 multipart (not served by Maven Central): a thin subclass of httpmime 4.5's MultipartEntity.
package com.lidroid.xutils.http.client.multipart;

import java.nio.charset.Charset;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    /** boundary 为 null 时自动生成 */
    public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
        super(mode == null ? org.apache.http.entity.mime.HttpMultipartMode.STRICT : mode.toHttpMime(),
                boundary, charset);
    }
}
