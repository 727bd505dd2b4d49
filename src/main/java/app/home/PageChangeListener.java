/*
 * Keeps the slider's indicator dots in step with the ViewPager. Each page selection, whether by
 * swipe, auto-advance or dot click, makes HomeFragment rebuild the dot row with the selected
 * position active.
 */
package app.home;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeFragment homeFragment;
    final LinearLayout indicatorLayout;
    final SliderAdapter adapter;
    final ViewPager pager;

    PageChangeListener(HomeFragment fragment, LinearLayout layout, SliderAdapter sliderAdapter, ViewPager viewPager) {
        this.homeFragment = fragment;
        this.indicatorLayout = layout;
        this.adapter = sliderAdapter;
        this.pager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int pixelOffset) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        // Reads the adapter's count each time, and only this callback does any work.
        this.homeFragment.buildPageIndicators(this.indicatorLayout, this.adapter.getCount(), position, this.pager);
    }
}
