/*
 * Turns a per-item key function into a lookup by list position.
 */
package com.ixvivex.ui.pro

/**
 * Indexes outside items throw, just as the List lookup does.
 */
class LeadDetailItemKey(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
