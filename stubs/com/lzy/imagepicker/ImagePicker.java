// Stand-in for ImagePicker (jeasonlzy, not served by Maven Central): picker settings shared with
// ImageGridActivity, which answers RESULT_CODE_ITEMS with EXTRA_RESULT_ITEMS (ArrayList<ImageItem>).
package com.lzy.imagepicker;

import com.lzy.imagepicker.loader.ImageLoader;

public class ImagePicker {

    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private int selectLimit = 9;

    private ImagePicker() {
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) instance = new ImagePicker();
        return instance;
    }

    public ImageLoader getImageLoader() { return imageLoader; }

    public void setImageLoader(ImageLoader loader) { imageLoader = loader; }

    public void setShowCamera(boolean show) { }

    public int getSelectLimit() { return selectLimit; }

    public void setSelectLimit(int limit) { selectLimit = limit < 1 ? 1 : limit; }
}
