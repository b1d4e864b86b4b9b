// Stand-in for android-pdfview 1.0.x (native engine, not served by Maven Central): page-change listener.
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
