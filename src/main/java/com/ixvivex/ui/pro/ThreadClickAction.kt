/*
 * A click callback that sends the captured thread's id to onThreadClick each time it is invoked.
 */
package com.ixvivex.ui.pro

import com.ixvivex.network.ThreadItem

class ThreadClickAction(val onThreadClick: (String) -> Unit, private val thread: ThreadItem) : Function0<Unit> {
    override fun invoke() {
        onThreadClick(thread.id)
    }
}
