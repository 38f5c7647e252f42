package de.cyvonor.swr3.home;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the header with the home pages: it pans the header image to the selected page, and
 * collapses it and blurs the header while the active page's content is scrolled down.
 */
public class ContentScrollListener implements ViewPager.OnPageChangeListener {

    public interface ScrollBlurCallback {
        void onScrollBlur(boolean shouldBlur);
    }

    private final HomePagerAdapter pagerAdapter;
    private final HeaderAnimationImageView headerImageView;
    private final ScrollBlurCallback callback;

    public ContentScrollListener(HomePagerAdapter pagerAdapter, HeaderAnimationImageView headerImageView,
                                 ScrollBlurCallback callback) {
        this.pagerAdapter = pagerAdapter;
        this.headerImageView = headerImageView;
        this.callback = callback;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        headerImageView.scrollToPosition(position);
        final ContentFragment fragment = pagerAdapter.getFragment(position);
        onContentScrolled(fragment == null ? 0 : fragment.getContentScrollY());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Collapses the header as soon as the content leaves its top, and expands it on the way back.
     */
    public void onContentScrolled(int scrollY) {
        final boolean scrolled = scrollY > 0;
        if (scrolled == headerImageView.isCollapsed()) {
            return;
        }
        if (scrolled) {
            headerImageView.collapse();
        } else {
            headerImageView.expand();
        }
        callback.onScrollBlur(scrolled);
    }
}
