// Stand-in for the RealtimeBlurView library view: it draws no real blur, only a white frost over
// what lies behind it that grows with the blur radius, so a blurred header still reads as covered.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {

    private static final float MAX_RADIUS = 25f;
    private static final int MAX_FROST_ALPHA = 160;

    private float blurRadius;

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurRadius(float radius) {
        if (blurRadius != radius) {
            blurRadius = radius;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No blur is drawn, unlike the library; radius 12.5 gives alpha 80.
        final float part = Math.max(0f, Math.min(blurRadius, MAX_RADIUS)) / MAX_RADIUS;
        canvas.drawColor(Color.argb((int) (part * MAX_FROST_ALPHA), 255, 255, 255));
    }
}
