/*
 * Builds the tabs once, in setViewPager, from the pager's adapter, and then keeps them in step
 * through its own page listener. Each selection repaints every tab's icon, text colour and
 * selected state, and scrolls the strip to that tab. That listener takes the pager's only listener
 * slot, so any other page listener must be registered through setOnPageChangeListener, which is
 * handed every event.
 */
package com.ralrorix.mklefan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorix.mklefan.R;

/**
 * A row of tabs, one per page of a ViewPager (layout daohang: daohangimageview + daohangtext).
 * With a TitleIconTabProvider adapter a tab shows its icon, and the selected page's tab its pressed
 * icon; other adapters give title-only tabs. A tab click selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * When the adapter implements this, updateTabs asks it for both icon ids of every tab on each
	 * selection change.
	 */
	public interface TitleIconTabProvider {
		int getPageIconResId(int position);

		int getPageIconPressResId(int position);
	}

	private static final int COLOR_NORMAL = Color.DKGRAY;
	private static final int COLOR_SELECTED = Color.rgb(0xE0, 0x60, 0x00);

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the container to the scroll view's width, so the weight-1 tabs share it
		// equally when they fit.
		setFillViewport(true);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Can be set before or after setViewPager, because PageListener reads the field on every
	 * event.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * The pager must already have its adapter, since its page count is read right away; a later
	 * change to the adapter is not picked up unless this is called again.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener that was set directly on the pager.
		pager.setOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		// Clearing first makes a repeat call rebuild the tabs instead of adding a second set.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab = inflater.inflate(R.layout.daohang, tabsContainer, false);
			// A null title becomes an empty text, so the tab still inflates and takes its share of
			// the width.
			CharSequence title = adapter.getPageTitle(i);
			((TextView) tab.findViewById(R.id.daohangtext)).setText(title == null ? "" : title);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Paints the pager's current page as selected before any page event arrives.
		updateTabs(pager.getCurrentItem());
	}

	/**
	 * Repaints every tab, not just the old and new selection, so it needs no memory of the
	 * previous page.
	 */
	private void updateTabs(int selected) {
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View tab = tabsContainer.getChildAt(i);
			ImageView icon = (ImageView) tab.findViewById(R.id.daohangimageview);
			if (adapter instanceof TitleIconTabProvider) {
				TitleIconTabProvider provider = (TitleIconTabProvider) adapter;
				icon.setImageResource(i == selected ? provider.getPageIconPressResId(i)
						: provider.getPageIconResId(i));
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.GONE);
			}
			// The selected flag lets state-list drawables in the tab layout react to the
			// selection.
			tab.setSelected(i == selected);
			((TextView) tab.findViewById(R.id.daohangtext)).setTextColor(i == selected ? COLOR_SELECTED
					: COLOR_NORMAL);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateTabs(position);
			// Skips the scroll when the position has no tab, for example if the adapter grew after
			// the tabs were built.
			if (tabsContainer.getChildCount() > position) {
				// Scrolls so the selected tab's left edge meets the strip's left edge, as far as
				// the scroll range allows.
				smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
