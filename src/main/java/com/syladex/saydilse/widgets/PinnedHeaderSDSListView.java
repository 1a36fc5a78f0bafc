package com.syladex.saydilse.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The contacts list of the send and schedule screens: a PinnedHeaderListView with the
 * PinnedHeaderSDSAdapter, its A-Z IndexBarSDSView and the letter preview.
 */
public class PinnedHeaderSDSListView extends PinnedHeaderListView {

    public PinnedHeaderSDSListView(Context context) {
        super(context);
    }

    public PinnedHeaderSDSListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderSDSListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
