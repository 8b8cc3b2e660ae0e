/*
 * Shows a scrollable message list whose rows each get a right-side swipe menu, and fades a top
 * background image as the page scrolls. Each row's menu depends on its entry in data: only entries
 * equal to "1" get the extra "mark as read" item, and every row gets the delete item. The adapter
 * reads the same data list, so the menu creator's position index lines up with the adapter's rows.
 */
package com.eldetia.user.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityMessageBinding
import com.eldetia.user.databinding.ItemRecentMessageBinding
import com.yanzhenjie.recyclerview.SwipeMenuItem

class MessageActivity: BaseActivity<EmptyViewModel, ActivityMessageBinding>() {
    override val viewModel: EmptyViewModel by viewModels()
    override fun layoutId(): Int = R.layout.activity_message

    /**
     * 22 entries, and only index 1 is "1", so only the second row gets two menu items.
     */
    val data = listOf<String>("", "1", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "",
        "", "")
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.recyclerview.layoutManager = LinearLayoutManager(this)
        // 设置监听器。
        mBinding.recyclerview.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            // 各种文字属性设置。
            if (data[position] == "1") {
                // Added before the delete item, so on a "1" row it sits to its left, 88dp wide.
                val openItem = SwipeMenuItem(this)
                    .setBackgroundColor(getColorFromRes(R.color.color_6a707c))
                        .setText("标为已读")
                            .setTextColor(Color.WHITE)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                                    .setWidth(getDimensFromRes(R.dimen.dp_88))
                                        // 添加菜单到右侧。
                                        rightMenu.addMenuItem(openItem)
            }

            // Added on every row, 60dp wide, so a "1" row's menu is 148dp wide in all.
            val closeItem = SwipeMenuItem(this)
                .setBackgroundColor(getColorFromRes(R.color.color_ff4d07))
                    .setText("删除")
                        .setTextColor(Color.WHITE)
                             .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                                    .setWidth(getDimensFromRes(R.dimen.dp_60))
                                            // 添加菜单到右侧。
                                            rightMenu.addMenuItem(closeItem)
        }

        mBinding.recyclerview.adapter = msgAdapter


        // Posted so the reset runs after the pending layout, leaving the page at the top when it
        // opens.
        mBinding.scrollView.post() { mBinding.scrollView.scrollTo(0, 0) }
        mBinding.scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            Log.e("==", "distanceY=${scrollY}")
            // Ratio of scroll distance to the top tab's height, e.g. 100px scrolled over a 200px
            // tab gives 0.5, so alpha becomes 0.5.
            var factor = scrollY.toFloat() / mBinding.clTopTab.measuredHeight
            // Clamped so alpha never goes below 0; 300px over 200px gives 1.0, which fully hides
            // the image.
            factor =  if (factor > 1) { 1.0f } else { factor }
            mBinding.ivTopbg.alpha = 1.0f - factor
        }
    }




    /**
     * Built on first access without synchronization, and uses data as its item source.
     */
    private val msgAdapter by lazy(LazyThreadSafetyMode.NONE) {
        BaseAdapter<String, ItemRecentMessageBinding>(R.layout.item_recent_message,
            { data },
            { it },
            { _, _, _ -> })
    }

}
