package com.ixvivex.ui.pro

/**
 * Gives every item a null content type, ignoring the value passed in.
 */
object ClientItemDefaultContentType : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
