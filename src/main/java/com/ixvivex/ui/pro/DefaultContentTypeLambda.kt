/*
 * Returns null as the content type for whatever item is passed in.
 */
package com.ixvivex.ui.pro

object DefaultContentTypeLambda : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
