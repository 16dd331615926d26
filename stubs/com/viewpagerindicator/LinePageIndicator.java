// Stand-in for ViewPagerIndicator's LinePageIndicator: not the real library. Draws one short line
// per page of the attached ViewPager's adapter, centred, the current page's line in a highlight
// colour, and follows page changes through an OnPageChangeListener. It does not react to taps.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Line indicator for a ViewPager. Attach it with setViewPager once the pager has its adapter.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gapWidth;
    private final float strokeWidth;

    private ViewPager viewPager;
    private int currentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * No custom XML attributes are read, so sizes and colours are fixed; ViewPagerIndicator's
     * LinePageIndicator takes lineWidth, gapWidth, strokeWidth, selectedColor, unselectedColor and
     * centered from attributes or its style.
     */
    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        lineWidth = 16 * density;
        gapWidth = 6 * density;
        strokeWidth = 3 * density;
        paintSelected.setStrokeWidth(strokeWidth);
        paintSelected.setColor(Color.rgb(0x19, 0x76, 0xD2));
        paintUnselected.setStrokeWidth(strokeWidth);
        paintUnselected.setColor(Color.rgb(0xBD, 0xBD, 0xBD));
    }

    /**
     * Follows the given pager from now on, starting at its current page. Replaces the listener on
     * a pager attached before.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        // ViewPagerIndicator throws IllegalStateException when the pager has no adapter; this stub
        // accepts such a pager and draws nothing, because getPageCount then gives 0.
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * lineWidth + Math.max(0, count - 1) * gapWidth);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + strokeWidth);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float total = count * lineWidth + (count - 1) * gapWidth;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft() + (contentWidth - total) / 2;
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float y = getPaddingTop() + contentHeight / 2;
        for (int i = 0; i < count; i++) {
            float start = left + i * (lineWidth + gapWidth);
            canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? paintSelected : paintUnselected);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
