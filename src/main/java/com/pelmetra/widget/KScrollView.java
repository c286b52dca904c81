/*
 * Extends ScrollView only to pass each scroll-position change, with its new and previous offsets,
 * to one optional listener.
 */
package com.pelmetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** ScrollView that reports its scrolling to a listener. */
public class KScrollView extends ScrollView {
    public interface ScrollViewListener {
        void onScrollChanged(KScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public KScrollView(Context context) { super(context); }

    public KScrollView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setScrollViewListener(ScrollViewListener listener) { scrollViewListener = listener; }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Runs after super, so the view's own scroll handling is finished before the listener is
        // called. With no listener set, nothing is called.
        if (scrollViewListener != null)
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }
}
