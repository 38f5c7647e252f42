package de.cyvonor.swr3.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import de.cyvonor.android.impl.HandlerDelegate;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.navigation.NavigationActivity;

/**
 * A page of the home screen. Only the page the pager shows is active: it loads its content when
 * it becomes active and reports its scrolling to the header.
 */
public abstract class ContentFragment extends Fragment implements NavigationDelegate, HandlerDelegate {

    boolean isActive = false;

    abstract void loadContent();

    void setActive(boolean active) {
        final boolean becameActive = active && !isActive;
        isActive = active;
        if (becameActive) {
            loadContent();
        }
    }

    /**
     * How far the page's content is scrolled, 0 at the top or without a view.
     */
    int getContentScrollY() {
        final View view = getView();
        final View scrollView = view == null ? null : view.findViewById(R.id.view_content_list_rootNestedScrollView);
        return scrollView == null ? 0 : scrollView.getScrollY();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final NestedScrollView scrollView = view.findViewById(R.id.view_content_list_rootNestedScrollView);
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (isActive && getActivity() instanceof NavigationActivity) {
                    ((NavigationActivity) getActivity()).getScrollListener().onContentScrolled(scrollY);
                }
            });
        }
    }
}
