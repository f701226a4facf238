/*
 * A view that draws a battery outline with a terminal cap on its right, filled from the left in
 * proportion to the charge. The fill is green, or red when the charge is below 20. setPower clamps
 * the value, updates the accessibility description and asks for a redraw, and onDraw reads the
 * stored charge.
 */
package com.dalvefen.mywidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery outline filled to the aircraft's charge: green, red below 20%.
 */
public class MyBatteryView extends View {
    private int power = 100;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the charge in percent, 0..100. */
    public void setPower(int percent) {
        // Out-of-range input is clamped, so 130 is stored as 100 and -5 as 0.
        power = Math.max(0, Math.min(100, percent));
        // Screen readers announce the charge as, for example, "45%".
        setContentDescription(power + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), cap = w / 10, stroke = 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        canvas.drawRect(stroke, stroke, w - cap - stroke, h - stroke, paint);
        paint.setStyle(Paint.Style.FILL);
        // The paint is still white here, so the cap is a solid white bar across the middle third
        // of the height.
        canvas.drawRect(w - cap, h / 3, w, h * 2 / 3, paint);
        paint.setColor(power < 20 ? Color.RED : Color.GREEN);
        // The fill sits two strokes inside the outline. For example, with w = 100 the cap is 10
        // and the inner width is 100 - 10 - 8 = 82, so a charge of 50 fills 41 px, from x = 4 to
        // 45.
        canvas.drawRect(stroke * 2, stroke * 2, stroke * 2 + (w - cap - stroke * 4) * power / 100, h - stroke * 2, paint);
    }
}
