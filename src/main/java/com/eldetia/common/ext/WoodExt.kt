package com.eldetia.common.ext

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.eldetia.common.entity.wood.GoodsData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows an integral goods order in a dialog: one "label：value" line per pair, then the goods row
 * (name x count).
 */
fun Context.showThreeGoodList(list: List<Pair<String, String?>>, goods: GoodsData) {
    val lines = list.map { "${it.first}：${it.second.orEmpty()}" } +
            "${goods.goodsName.orEmpty()} x ${goods.goodsNum}"
    AlertDialog.Builder(this)
        .setItems(lines.toTypedArray(), null)
        .setPositiveButton(android.R.string.ok, null)
        .show()
}

/**
 * A time in milliseconds as "yyyy-MM-dd HH:mm:ss".
 */
fun Long.timeFormat(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(this))
