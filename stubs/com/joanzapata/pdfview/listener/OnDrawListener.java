// Stand-in for android-pdfview 1.0.x (native engine, not served by Maven Central): called after a page is drawn.
package com.joanzapata.pdfview.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
