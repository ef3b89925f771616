/*
 * Gives every item the same null content type.
 */
package com.ixvivex.ui.pro

object LeadDetailNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
