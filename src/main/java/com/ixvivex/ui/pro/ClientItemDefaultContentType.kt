package com.ixvivex.ui.pro

import kotlin.jvm.internal.Lambda

/**
 * Gives every item a null content type, ignoring the value passed in.
 */
object ClientItemDefaultContentType : Lambda<Void?>(1), (Any?) -> Void? {

    override fun invoke(item: Any?): Void? {
        return null
    }
}
