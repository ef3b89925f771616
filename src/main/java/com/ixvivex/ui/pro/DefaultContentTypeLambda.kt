package com.ixvivex.ui.pro

import kotlin.jvm.internal.Lambda

object DefaultContentTypeLambda : Lambda<Void?>(1), (Any?) -> Void? {

    /**
     * Gives every item a null content type, ignoring the argument.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }
}
