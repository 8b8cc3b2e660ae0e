/*
 * Provides a centred, single-line tab title for a CommonNavigator that switches colour, text size
 * and optionally a medium typeface the moment its tab is selected or deselected, with no blending
 * while the pager scrolls. Callers set the colours, sizes and bold flag first, because the
 * selection callbacks only read those fields. The four getContent methods report where the text
 * itself sits, so an indicator can match the text rather than the padded view.
 */
package com.eldetia.common.view.magicindicator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.eldetia.common.R;
import com.eldetia.common.binding.TextViewBindingKt;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * 简单的带颜色渐变(直接切换)的指示器标题(带颜色切换),适用于CommonNavigator
 */
public class SimplePagerBoldTitleView extends AppCompatTextView implements IMeasurablePagerTitleView {

    /**
     * Both colours start at 0, which is fully transparent, until their setters are called.
     */
    protected int mNormalColor;
    protected int mSelectedColor;

    /**
     * When true, selection also toggles the medium typeface through TextViewBindingKt; when false
     * the typeface is never changed here.
     */
    private Boolean isBold = false;
    /**
     * Passed to setTextSize(float), which reads them as sp; the equal defaults mean selection
     * changes only colour unless a setter makes them differ.
     */
    private float mSelectedTextSize = 14;
    private float mNormalTextSize = 14;

    public SimplePagerBoldTitleView(Context context) {
        super(context, null);
        init(context);
    }

    /**
     * The dp_12 padding on each side makes the view wider than its text, which is why the
     * getContent methods measure the text instead of using the view's bounds.
     */
    private void init(Context context) {
        setGravity(Gravity.CENTER);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Left empty so that style changes happen only in onSelected and onDeselected, never part-way
     * through a swipe.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        setTextSize(mSelectedTextSize);
        if (isBold) {
            TextViewBindingKt.setTextViewTypefaceMedium(SimplePagerBoldTitleView.this, true);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        if (isBold) {
            TextViewBindingKt.setTextViewTypefaceMedium(SimplePagerBoldTitleView.this, false);
        }
        setTextSize(mNormalTextSize);
    }

    @Override
    public int getContentLeft() {
        // Measures only the line with the most characters, keeping the first one on a tie, then
        // centres its pixel width in the view; empty text gives width 0, so left and right both
        // equal the view's centre.
        Rect bound = new Rect();
        String target = "";
        if (getText().toString().contains("\n")) {
            String[] splits = getText().toString().split("\\n");
            for (String split : splits) {
                if (split.length() > target.length()) {
                    target = split;
                }
            }
        } else {
            target = getText().toString();
        }
        getPaint().getTextBounds(target, 0, target.length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        // Uses the full font line height, bottom minus top, centred in the view's own height: for
        // height 40 and a line height of 20 the result is 20 - 10 = 10.
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    @Override
    public int getContentRight() {
        // Picks and measures the longest line in the same way as getContentLeft; with the same
        // numbers this returns 100 + 100 + 30 = 230.
        Rect bound = new Rect();
        String target = "";
        if (getText().toString().contains("\n")) {
            String[] splits = getText().toString().split("\\n");
            for (String split : splits) {
                if (split.length() > target.length()) {
                    target = split;
                }
            }
        } else {
            target = getText().toString();
        }
        getPaint().getTextBounds(target, 0, target.length(), bound);
        int contentWidth = bound.width();
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public int getNormalColor() {
        return mNormalColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setIsBold(Boolean isBold) {
        this.isBold = isBold;
    }

    public void setmSelectedTextSize(float mSelectedTextSize) {
        this.mSelectedTextSize = mSelectedTextSize;
    }

    public void setmNormalTextSize(float mNormalTextSize) {
        this.mNormalTextSize = mNormalTextSize;
    }
}
