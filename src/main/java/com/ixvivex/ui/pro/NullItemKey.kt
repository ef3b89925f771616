/*
 * A key function that ignores its argument and always returns null.
 */
package com.ixvivex.ui.pro

object NullItemKey : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = null
}
