/*
 * Stand-in for the Google Mobile Ads SDK's AdView: a plain view; no ad ever fills, so it stays
 * empty and takes no room unless its layout gives it a fixed size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    /** Used when a layout inflates it; ad attributes in the layout are not read. */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service answers here, so the request never fills and the view stays empty. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Nothing is held, so there is nothing to release. */
    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unfilled slot wraps to nothing; an exact or match_parent size is kept.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
