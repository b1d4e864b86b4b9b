// Stand-in for ImagePicker (jeasonlzy, not served by Maven Central): one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String path;
    public long size;
    public String mimeType;
    public long addTime;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) return false;
        String p = ((ImageItem) o).path;
        return path == null ? p == null : path.equals(p);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
