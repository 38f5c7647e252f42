package de.cyvonor.swr3.home;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.cyvonor.swr3.tabbar.HomeTabBarView;

/**
 * Holds one ContentFragment per HomePage. The page the pager shows becomes the active fragment,
 * is published as the current one and is marked in the tab bar.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private final HomeTabBarView tabBar;
    private final ContentFragment[] fragments = new ContentFragment[HomePage.values().length];
    private final MutableLiveData<ContentFragment> currentFragmentLiveData = new MutableLiveData<>();

    @SuppressWarnings("deprecation")
    public HomePagerAdapter(HomeTabBarView tabBar, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.tabBar = tabBar;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (getPage(position)) {
            case NOW:
                return NowFragment.newInstance();
            case USER:
                return UserFragment.newInstance();
            default:
                return RadioFragment.newInstance();
        }
    }

    /**
     * A restored fragment comes back from the fragment manager here, not through getItem.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final Object fragment = super.instantiateItem(container, position);
        fragments[position] = (ContentFragment) fragment;
        return fragment;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        final ContentFragment current = currentFragmentLiveData.getValue();
        if (object != current) {
            if (current != null) {
                current.setActive(false);
            }
            ((ContentFragment) object).setActive(true);
            currentFragmentLiveData.setValue((ContentFragment) object);
            tabBar.onPageSelected(position);
        }
    }

    @Override
    public int getCount() {
        return HomePage.values().length;
    }

    public HomePage getPage(int position) {
        return HomePage.values()[position];
    }

    @StringRes
    public int getPageSubtitle(int position) {
        return getPage(position).getTitleRes();
    }

    public LiveData<ContentFragment> getCurrentFragmentLiveData() {
        return currentFragmentLiveData;
    }

    ContentFragment getFragment(int position) {
        return fragments[position];
    }
}
