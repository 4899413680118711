/*
 * A ViewPager that carries one extra public field for the view of the page in use.
 */
package com.mivorio.dev677517.app704045;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The galleries' pager. activeView is the view of the page in use; the galleries clear it when
 * another page is selected.
 */
public class PhotoViewPager extends ViewPager {
    public android.view.View activeView;

    /**
     * One constructor serves code and the other serves layout inflation.
     */
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
