// Stand-in for the ArcPointer view (io.github.dvegasa:arcpointer): not the real library. A gauge
// that keeps a value from 0 to 1 and draws it as a coloured arc over a background arc, with
// evenly spaced notches. When animated, a value change runs over ANIMATION_MS with a ValueAnimator.
package io.github.dvegasa.arcpointer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge: a 270 degree background arc, the part up to the value in a solid colour, and notch
 * marks across the arc.
 */
public class ArcPointer extends View {

    /** Duration of an animated value change, in milliseconds. */
    private static final long ANIMATION_MS = 500L;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint notchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;

    private float value;
    private float shownValue;
    private int notches;
    private boolean animated;
    private ValueAnimator animator;

    public ArcPointer(Context context) {
        this(context, null);
    }

    public ArcPointer(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 8 * context.getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.LTGRAY);
        notchPaint.setStyle(Paint.Style.STROKE);
        notchPaint.setStrokeWidth(strokeWidth / 4);
        notchPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the value, clamped to 0..1. When animated, the arc moves from what it shows now to the
     * new value over ANIMATION_MS; otherwise it jumps.
     */
    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(1f, value));
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animated) {
            shownValue = this.value;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(shownValue, this.value);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Stand-in only, for tests: the value last set, 0..1 (the arc may still be animating to it). */
    public float getValue() {
        return value;
    }

    /** Number of notch marks drawn evenly across the arc (none when 0). */
    public void setNotches(int notches) {
        this.notches = Math.max(0, notches);
        invalidate();
    }

    /** Whether later value changes are animated. */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    /** Colour of the background arc, the part above the value. */
    public void setColorBackground(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height) - strokeWidth;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;
        float radius = size / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, backgroundPaint);
        if (shownValue > 0) {
            canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * shownValue, false, arcPaint);
        }
        // Each notch is a short line across the arc; n notches split it into n + 1 equal parts.
        float half = strokeWidth / 2;
        for (int i = 1; i <= notches; i++) {
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / (notches + 1));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            canvas.drawLine(cx + (radius - half) * cos, cy + (radius - half) * sin,
                    cx + (radius + half) * cos, cy + (radius + half) * sin, notchPaint);
        }
    }
}
