/*
 * Centres a wide drawable horizontally and animates its scroll offsets. onMeasure derives the
 * image's scaled width from the measured height and centres it, scrollToPosition pans across it in
 * equal steps per screen, and collapse/expand slide it vertically by half its height. The pan math
 * relies on screenCount from setScreenCount and on scaledImageWidth from the last measure pass.
 */
package de.cyvonor.swr3.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import de.cyvonor.swr3.ccc.utils.DeviceUtils;
import de.cyvonor.swr3.ccc.utils.DeviceWidth;

import timber.log.Timber;

public class HeaderAnimationImageView extends AppCompatImageView {

    private static final int SCROLL_DURATION_MS = 1000;

    private int height;
    private int scaledImageWidth;
    private int screenWidth;
    private int screenCount;

    private boolean isCollapsed = false;

    /**
     * Both animators drive this view's own scroll properties. Each call sets a single end value,
     * so every run goes from the current offset to that value over one second.
     */
    private ObjectAnimator scrollYTranslate = ObjectAnimator.ofInt(this, "scrollY", 0);
    private ObjectAnimator scrollXTranslate = ObjectAnimator.ofInt(this, "scrollX", 0);

    public HeaderAnimationImageView(Context context) {
        super(context);
        init();
    }

    public HeaderAnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeaderAnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClipToOutline(false);
        scrollYTranslate.setDuration(SCROLL_DURATION_MS);
        scrollXTranslate.setDuration(SCROLL_DURATION_MS);

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
    }

    public void setScreenCount(int screenCount) {
        this.screenCount = screenCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        DeviceWidth deviceWidth = DeviceUtils.getDeviceWidth();
        if (getDrawable() != null && deviceWidth != DeviceWidth.TABLET_BIG_WIDTH) {

            int intrinsicWidth = getDrawable().getIntrinsicWidth();
            int intrinsicHeight = getDrawable().getIntrinsicHeight();

            // Drawable width at the measured height with its aspect ratio kept, multiplied before
            // dividing to keep integer precision. For example, height 600 and a 1200x400 drawable
            // give 1800; with a 1080 px screen the scroll below is -900 + 540 = -360.
            scaledImageWidth = (height * intrinsicWidth / intrinsicHeight);

            // scroll to center
            setScrollX(-(scaledImageWidth / 2) + screenWidth / 2);
        } else {
            setScrollX(0);
        }
    }

    /**
     * screenCount must be non-zero first, or the integer division throws. The first and last
     * positions pin to the image edges, and the positions between them step by deltaX around the
     * centre. With width 3000, screen 1000 and 4 screens, deltaX is 750 and positions 0..3 give
     * -1000, -375, 375, 1000. With 5 screens, deltaX is 600, position 1 gives -600 and position 2
     * gives 0.
     */
    void scrollToPosition(int position) {
        Timber.d(false, "position: %d", position);
        int xTranslate;
        int deltaX = scaledImageWidth / screenCount;
        if (position == screenCount - 1) {
            xTranslate = scaledImageWidth / 2 - screenWidth / 2;
        } else if (position == 0) {
            xTranslate = -scaledImageWidth / 2 + screenWidth / 2;
        } else {
            float half = (float) screenCount / 2;
            if (screenCount % 2 != 1) {
                xTranslate = (int) ((position - (half - 0.5f)) * deltaX);
            } else {
                int index = (int) (half - 0.5f);
                xTranslate = position != index ? (position - index) * deltaX : 0;
            }
        }

        scrollXTranslate.setIntValues(xTranslate);
        scrollXTranslate.start();
    }

    void collapse() {
        // Scrolls up by half the measured height; the flag flips at once, before the animation
        // ends.
        scrollYTranslate.setIntValues(height / 2);
        scrollYTranslate.start();
        isCollapsed = true;
    }

    void expand() {
        scrollYTranslate.setIntValues(0);
        scrollYTranslate.start();
        isCollapsed = false;
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }
}
