/*
 * An on-screen stick that maps a touch inside the view to two 0..255 offsets and draws a knob at
 * the matching place. Touch events update the offsets and ask for a redraw. onDraw turns the
 * offsets back into a knob position, and callers read them through the getters.
 */
package com.dalvefen.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on-screen stick. Its offsets run 0..255 on each axis and rest at 128 when the knob is let go;
 * right and up give more than 128.
 */
public class RockerButton extends View {
    private int mOffsetx = 128;
    private int mOffsety = 128;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RockerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getmOffsetx() {
        return mOffsetx;
    }

    public int getmOffsety() {
        return mOffsety;
    }

    private float radius() {
        // The radius comes from the shorter side, so the stick's full travel stays inside the view
        // even when the view is not square.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Lifting or cancelling the touch puts both axes back to the 128 rest value.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mOffsetx = 128;
            mOffsety = 128;
        } else {
            float r = radius();
            // The touch is measured from the centre in radii and clamped to -1..1 on each axis, so
            // a touch outside the circle gives full travel.
            float dx = Math.max(-1, Math.min(1, (event.getX() - getWidth() / 2f) / r));
            // Screen y grows downward, so it is subtracted from the centre, which makes up
            // positive.
            float dy = Math.max(-1, Math.min(1, (getHeight() / 2f - event.getY()) / r));
            // -1..1 maps to 0..255. A centre touch gives round(127.5) = 128. With r = 100, a touch
            // 50 px right of the centre gives round(1.5 × 127.5) = 191.
            mOffsetx = Math.round((dx + 1) * 127.5f);
            mOffsety = Math.round((dy + 1) * 127.5f);
        }
        invalidate();
        // Returning true keeps the view receiving the move and up events of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(Color.argb(80, 255, 255, 255));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        // The knob moves up to about 0.7 r from the centre and has a radius of 0.3 r, so at full
        // travel its edge reaches about the ring.
        canvas.drawCircle(cx + (mOffsetx - 128) / 127f * r * 0.7f, cy - (mOffsety - 128) / 127f * r * 0.7f, r * 0.3f, paint);
    }
}
