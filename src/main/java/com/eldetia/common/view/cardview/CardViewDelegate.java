/*
 * Declares what a card implementation may ask of its host view: apply shadow padding, background
 * and minimum size, and read the host's background and padding flags.
 */
package com.eldetia.common.view.cardview;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * CardView contract that is known by the CardView implementations.
 */
public interface CardViewDelegate {
    void setShadowPadding(int left, int top, int right, int bottom);

    void setCardBackground(Drawable drawable);

    View getCardView();

    void setMinWidthHeightInternal(int width, int height);

    Drawable getCardBackground();

    boolean getUseCompatPadding();

    boolean getPreventCornerOverlap();
}
