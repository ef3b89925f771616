/*
 * A reusable click handler that, when invoked, makes its fixed index the selected slide.
 */
package com.ixvivex.ui.pro

internal class SelectSlideAction(
    private val index: Int,
    private val selectedIndex: androidx.compose.runtime.MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedIndex.intValue = index
    }
}
