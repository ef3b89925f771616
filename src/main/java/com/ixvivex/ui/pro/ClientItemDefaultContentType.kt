package com.ixvivex.ui.pro

/**
 * Gives every item a null content type, ignoring the value passed in.
 */
object ClientItemDefaultContentType : (Any?) -> Void? {

    override fun invoke(item: Any?): Void? {
        return null
    }
}
