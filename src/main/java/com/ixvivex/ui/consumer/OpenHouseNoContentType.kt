package com.ixvivex.ui.consumer

/** Default content type for list items: none. */
object OpenHouseNoContentType : (Any?) -> Any? {
    /**
     * Returning null gives every item the same unset content type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
