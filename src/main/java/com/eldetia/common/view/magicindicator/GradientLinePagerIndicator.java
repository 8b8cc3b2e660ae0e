/*
 * Paints a rounded line whose left-to-right gradient is rebuilt over its current span on each
 * draw. onPositionDataProvide stores the tab bounds. onPageScrolled picks each edge for the mode,
 * eases it toward the next tab and invalidates. The size and interpolator setters only store their
 * values, so a change appears on the next scroll.
 */
package com.eldetia.common.view.magicindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line under the selected title, filled with a left-to-right gradient between two
 * colours, that slides between titles while the pager scrolls. mode takes LinePagerIndicator's
 * modes: under the whole title, under its text, or lineWidth wide and centred.
 */
public class GradientLinePagerIndicator extends View implements IPagerIndicator {
    private int mMode = LinePagerIndicator.MODE_MATCH_EDGE;
    /**
     * Pixel sizes, read only in onPageScrolled.
     */
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private float mYOffset;
    /**
     * Separate easings for the left and right edge let one edge lead the other while sliding; both
     * are linear by default.
     */
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private int mStartColor;
    private int mEndColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    /**
     * Empty until onPositionDataProvide, which stores the given list itself.
     */
    private List<PositionData> mPositionDataList = new ArrayList<>();

    public GradientLinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setGradientColors(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        // Redraws at once, since onDraw reads the colours each time.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new gradient each draw, spanning the line's current left to right, so the colours
        // stretch as the line resizes; CLAMP keeps the end colours beyond that span.
        mPaint.setShader(new LinearGradient(mLineRect.left, 0, mLineRect.right, 0,
                mStartColor, mEndColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private PositionData at(int index) {
        // Clamps the index into the list: -1 gives the first entry, size gives the last; the list
        // must not be empty.
        return mPositionDataList.get(Math.min(Math.max(index, 0), mPositionDataList.size() - 1));
    }

    private float leftOf(PositionData data) {
        if (mMode == LinePagerIndicator.MODE_WRAP_CONTENT) {
            return data.mContentLeft;
        } else if (mMode == LinePagerIndicator.MODE_EXACTLY) {
            // Centres a line mLineWidth wide: a tab from 100 to 300 with mLineWidth 60 gives left
            // 170 and right 230.
            return data.mLeft + (data.width() - mLineWidth) / 2;
        }
        // MODE_MATCH_EDGE, and any unknown mode, use the tab's full bounds.
        return data.mLeft;
    }

    private float rightOf(PositionData data) {
        if (mMode == LinePagerIndicator.MODE_WRAP_CONTENT) {
            return data.mContentRight;
        } else if (mMode == LinePagerIndicator.MODE_EXACTLY) {
            return data.mLeft + (data.width() + mLineWidth) / 2;
        }
        return data.mRight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With no tabs yet the previous rectangle is kept.
        if (mPositionDataList.isEmpty()) {
            return;
        }
        PositionData current = at(position);
        PositionData next = at(position + 1);
        float left = leftOf(current);
        float right = rightOf(current);
        // Each edge moves from current toward next by its eased fraction; with linear easing at
        // offset 0.5, an edge going from 170 to 370 lands at 270.
        mLineRect.left = left + (leftOf(next) - left) * mStartInterpolator.getInterpolation(positionOffset);
        mLineRect.right = right + (rightOf(next) - right) * mEndInterpolator.getInterpolation(positionOffset);
        // The bottom sits mYOffset above the view's bottom, and the line is mLineHeight tall.
        mLineRect.top = getHeight() - mLineHeight - mYOffset;
        mLineRect.bottom = getHeight() - mYOffset;
        invalidate();
    }

    /**
     * Selecting a page alone does not move the line; only scroll offsets do.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public Interpolator getStartInterpolator() {
        return mStartInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return mEndInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator;
    }
}
