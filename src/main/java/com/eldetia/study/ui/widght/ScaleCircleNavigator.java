/*
 * Draws a row of dots that follows a pager's scrolling. The pager callbacks store the leftmost
 * visible page and the fraction scrolled toward the next one, then invalidate. onDraw turns those
 * two values into a per-dot fraction that blends each dot's colour and radius between the normal
 * and selected states. The measured width depends on the dot count, so a count change is laid out
 * again through notifyDataSetChanged. Touches are consumed only while a click listener is set and
 * at least one dot exists, and a release picks the dot whose centre x is nearest.
 */
package com.eldetia.study.ui.widght;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * A row of dots for a MagicIndicator, one per page: the selected dot is larger and in the selected
 * colour, and size and colour blend between two dots while the pager scrolls. A tap on a dot
 * reports its index to the click listener.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {
    private final int mMinRadius;
    private final int mMaxRadius;
    private final int mCircleSpacing;
    private int mNormalCircleColor = 0xFF888888;
    private int mSelectedCircleColor = 0xFFFFFFFF;
    private int mCircleCount;
    private int mCurrentIndex;
    /**
     * Fraction from 0 to 1 of the scroll from mCurrentIndex toward the next page, reset to 0 when
     * a page is selected.
     */
    private float mScrollOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private OnCircleClickListener mCircleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        // Radii and gap are fixed in pixels once, here. At a density of 2 they are 6, 8 and 16 px,
        // the numbers used in the examples below.
        mMinRadius = UIUtil.dip2px(context, 3);
        mMaxRadius = UIUtil.dip2px(context, 4);
        mCircleSpacing = UIUtil.dip2px(context, 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets the small diameter, plus one extra (max - min) on each side so an end dot
        // can grow to full size. With 3 dots, radii 6 and 8 and gap 16 the width is 36 + 4 + 32 =
        // 72 px before padding, and no dots measure as zero width.
        int width = mCircleCount <= 0 ? 0
                : mCircleCount * mMinRadius * 2 + (mMaxRadius - mMinRadius) * 2 + (mCircleCount - 1) * mCircleSpacing
                + getPaddingLeft() + getPaddingRight();
        int height = mMaxRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Centre x of the dot at index, the row being centred in the view. */
    private float centerX(int index) {
        // The row width leaves out the extra end room and the padding, and the row is centred over
        // the whole view width. With a 72 px view and the numbers above, rowWidth is 68 and start
        // is (72 - 68) / 2 + 6 = 8, so the centres fall at 8, 36 and 64.
        float rowWidth = mCircleCount * mMinRadius * 2 + (mCircleCount - 1) * mCircleSpacing;
        float start = (getWidth() - rowWidth) / 2f + mMinRadius;
        return start + index * (mMinRadius * 2 + mCircleSpacing);
    }

    /** How far the dot at index is selected, from 0 to 1. */
    private float selectedFraction(int index) {
        // Only the current dot and the one after it share the selection, and their fractions add
        // to 1. At position 2 with offset 0.25, dot 2 gets 0.75, dot 3 gets 0.25 and all others
        // get 0.
        if (index == mCurrentIndex) {
            return 1f - mScrollOffset;
        }
        if (index == mCurrentIndex + 1) {
            return mScrollOffset;
        }
        return 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            float fraction = selectedFraction(i);
            // ArgbEvaluator returns a boxed Object, hence the cast. At fraction 0.75 the radius is
            // 6 + 2 * 0.75 = 7.5 px.
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(fraction, mNormalCircleColor, mSelectedCircleColor));
            canvas.drawCircle(centerX(i), y, mMinRadius + (mMaxRadius - mMinRadius) * fraction, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener or with no dots the view falls back to default handling. Otherwise it
        // returns true for every event, so it keeps receiving the gesture up to ACTION_UP.
        if (mCircleClickListener == null || mCircleCount <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            float nearestDistance = Float.MAX_VALUE;
            for (int i = 0; i < mCircleCount; i++) {
                // Only the horizontal distance counts, so a release anywhere in the view maps to
                // some dot. On a tie the strict comparison keeps the lower index.
                float distance = Math.abs(centerX(i) - event.getX());
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = i;
                }
            }
            mCircleClickListener.onClick(nearest);
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page and positionOffset is its scroll toward position +
        // 1, the pair selectedFraction reads.
        mCurrentIndex = position;
        mScrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        // Clearing the offset draws the chosen dot at full size and colour, and every other dot at
        // rest.
        mScrollOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // requestLayout is needed because onMeasure's width depends on mCircleCount; invalidate
        // redraws the dots.
        requestLayout();
        invalidate();
    }

    public int getCircleCount() {
        return mCircleCount;
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        // Keeps the current index inside the new range: count 3 with index 5 gives 2, and count 0
        // gives 0. This neither remeasures nor redraws; notifyDataSetChanged does both.
        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(count - 1, 0);
        }
    }

    public int getNormalCircleColor() {
        return mNormalCircleColor;
    }

    public void setNormalCircleColor(int normalCircleColor) {
        mNormalCircleColor = normalCircleColor;
        invalidate();
    }

    public int getSelectedCircleColor() {
        return mSelectedCircleColor;
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        mSelectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public OnCircleClickListener getCircleClickListener() {
        return mCircleClickListener;
    }

    public void setCircleClickListener(OnCircleClickListener circleClickListener) {
        mCircleClickListener = circleClickListener;
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}
