/*
 * Checks DialogManager's queue with Pop, a fake OrderDialog that records its priority in shown
 * when shown and calls the manager's listener when dismissed. Dialogs pushed with false are only
 * queued, queueSort shows the first in priority order, and each dismissal shows the next, so AD,
 * LIVE, UPGRADE and then the later UPDATE_APP appear one at a time.
 */
package com.eldetia.common.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class DialogManagerTest {
    private val shown = ArrayList<Int>()

    /**
     * Inner so show can append to the test's shown list.
     */
    private inner class Pop(private val priority: Int) : OrderDialog {
        var showing = false
        private var dismissed: (() -> Unit)? = null
        override fun isShowing() = showing
        override fun show() {
            showing = true
            shown += priority
        }
        // The manager's listener is what makes it move on to the next queued dialog.
        override fun setOnDismissListener(listener: () -> Unit) {
            dismissed = listener
        }
        override fun getPriority() = priority
        fun dismiss() {
            showing = false
            dismissed?.invoke()
        }
    }

    @Test
    fun homePopUpsShowOneAtATimeInPriorityOrderOnceSorted() {
        val manager = DialogManager.instance
        val upgrade = Pop(UPGRADE_PRIORITY)
        val ad = Pop(AD_PRIORITY)
        val live = Pop(LIVE_PRIORITY)
        // With false nothing is shown yet, as the empty check below confirms.
        manager.pushToQueue(upgrade, false)
        manager.pushToQueue(live, false)
        manager.pushToQueue(ad, false)
        assertEquals(emptyList<Int>(), shown)
        manager.queueSort()
        assertEquals(listOf(AD_PRIORITY), shown)
        // Pushed with the default argument while the ad is showing, it waits in the queue instead
        // of appearing.
        manager.pushToQueue(Pop(UPDATE_APP))
        assertEquals(listOf(AD_PRIORITY), shown)
        ad.dismiss()
        live.dismiss()
        upgrade.dismiss()
        assertEquals(listOf(AD_PRIORITY, LIVE_PRIORITY, UPGRADE_PRIORITY, UPDATE_APP), shown)
    }
}
