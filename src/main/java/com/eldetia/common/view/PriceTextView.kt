package com.eldetia.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows a price after its currency sign ("¥" unless another is given); a lowest price gets "起".
 */
class PriceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setPrice(price: String?, symbol: String? = null, isLowest: Boolean = false) {
        text = "${symbol ?: "¥"}${if (price.isNullOrEmpty()) "0" else price}${if (isLowest) "起" else ""}"
    }
}
