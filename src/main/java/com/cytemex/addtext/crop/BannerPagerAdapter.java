/*
 * Supplies banner pages to a ViewPager from a cache of inflated FrameLayouts, and maps the pager's
 * virtual positions onto real page indexes so that several pages can cycle. Every pager position
 * goes through getRealPosition before the cache is read or written. The tag on each layout records
 * the real page it last showed, which lets a reused layout that held page 0 have its full image
 * cleared.
 */
package com.cytemex.addtext.crop;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytemex.addtext.R;

public class BannerPagerAdapter extends PagerAdapter {
	
	protected int count;
	protected ViewRecycler<FrameLayout> viewCache = new ViewRecycler<FrameLayout>();
	protected Context context;

	public BannerPagerAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Wraps a pager position into 0..count-1. With a count of 3, position 1799 gives 2, and -1
	 * gives -1 % 3 = -1, which the loop raises to 2. An empty adapter maps every position to 0, so
	 * there is no modulo by zero.
	 */
	public int getRealPosition(int position) {
		int count = getRealCount();
		if (count == 0) {
			return 0;
		}

		position = position % count;
		while (position < 0) {
			position += count;
		}

		return position;
	}

	public int getRealCount() {
		return count;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		FrameLayout layout = (FrameLayout) object;
		position = getRealPosition(position);

		// Page 0 keeps its image while it is parked in the cache, but other pages drop their
		// bitmap first.
		if (position != 0) {
			ImageView fullImg = (ImageView) layout.findViewById(R.id.banner_full_img);
			if (fullImg != null) {
				fullImg.setImageBitmap(null);
			}
		}

		viewCache.put(layout, position);
	}

	// More than one page is shown as an endless loop
	@Override
	public int getCount() {
		int n = getRealCount();
		if (n > 1) {
			// With 3 real pages, the 1800 virtual positions show each page 600 times.
			return 1800;
		}

		return n;
	}

	@Override
	public int getItemPosition(Object object) {
		// Because every item is reported as gone, the pager rebuilds all pages after
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		position = getRealPosition(position);

		FrameLayout layout = viewCache.get(position);
		if (layout == null) {
			layout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.banner_images, null, false);
		} else {
			Object tag = layout.getTag();
			// A cached layout last tagged as page 0 still holds that page's image, so the image is
			// cleared before the layout shows another page.
			if (tag != null && (Integer) tag == 0 && position != 0) {
				ImageView fullImg = (ImageView) layout.findViewById(R.id.banner_full_img);
				fullImg.setImageBitmap(null);
			}
		}

		layout.setTag(position);
		((ViewPager) container).addView(layout);
		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
}
