package com.ixvivex.ui.pro

object DefaultContentTypeLambda : (Any?) -> Void? {

    /**
     * Gives every item a null content type, ignoring the argument.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }
}
