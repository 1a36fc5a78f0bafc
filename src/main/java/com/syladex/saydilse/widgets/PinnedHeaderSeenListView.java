package com.syladex.saydilse.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of users who have seen a sent card: a PinnedHeaderListView with the
 * PinnedHeaderSeenAdapter. It has no index bar.
 */
public class PinnedHeaderSeenListView extends PinnedHeaderListView {

    public PinnedHeaderSeenListView(Context context) {
        super(context);
    }

    public PinnedHeaderSeenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderSeenListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
