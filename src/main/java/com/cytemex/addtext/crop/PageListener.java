/*
 * Marker interface that adds nothing to ViewPager's page-change callbacks and only gives them a
 * local type.
 */
package com.cytemex.addtext.crop;

import android.support.v4.view.ViewPager;

public interface PageListener extends ViewPager.OnPageChangeListener {

}
