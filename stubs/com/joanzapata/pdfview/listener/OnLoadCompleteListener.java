// Stand-in for android-pdfview 1.0.x (native engine, not served by Maven Central): load listener.
package com.joanzapata.pdfview.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
