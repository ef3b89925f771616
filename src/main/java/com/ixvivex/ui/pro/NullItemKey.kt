package com.ixvivex.ui.pro

import kotlin.jvm.internal.Lambda

/**
 * Returns null for every item, whatever its value or type.
 */
object NullItemKey : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = null
}
