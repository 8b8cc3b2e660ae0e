package com.eldetia.common.utils

//弹框优先级
const val AD_PRIORITY = 1 //首启弹框
/**
 * Each dialog kind has a distinct value, running from one to eight.
 */
const val EV_PRIORITY = 2 //紧急事件弹框
const val LIVE_PRIORITY = 3 //校内直播
const val PASSWORD_CLASSROOM = 4 //密码教室
const val UPGRADE_PRIORITY = 5
const val PROPERTY_SELECT = 6
const val SHOW_AI_HINT = 7 //AI提示
const val UPDATE_APP = 8 //检查更新

/**
 * A dialog that waits its turn in DialogManager's queue: the lower getPriority(), the sooner.
 */
interface OrderDialog {
    fun isShowing(): Boolean

    fun show()

    /** The queue's listener, to be called when the dialog goes away. */
    fun setOnDismissListener(listener: () -> Unit)

    fun getPriority(): Int
}

/**
 * The home pop-ups, one at a time: a queued dialog shows when none is showing, the next when it is
 * dismissed. Dialogs queued with show = false wait for queueSort, which puts the queue in priority
 * order and starts it.
 */
class DialogManager private constructor() {
    companion object {
        @JvmField
        val instance = DialogManager()

        fun getInstance(): DialogManager = instance
    }

    private val queue = ArrayList<OrderDialog>()
    private var current: OrderDialog? = null

    fun pushToQueue(dialog: OrderDialog, show: Boolean = true) {
        dialog.setOnDismissListener { if (current === dialog) nextTask() }
        queue += dialog
        if (show && current?.isShowing() != true) nextTask()
    }

    fun isShowing() = current?.isShowing() == true

    fun queueSort() {
        queue.sortBy { it.getPriority() }
        if (current?.isShowing() != true) nextTask()
    }

    fun nextTask() {
        current = if (queue.isEmpty()) null else queue.removeAt(0)
        current?.show()
    }
}
