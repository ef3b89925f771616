package com.ixvivex.ui.pro

/** Default content type of grid items: none. */
object GridItemsDefaultContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every value, so all items share one content type.
     */
    final override operator fun invoke(value: Any?): Nothing? = null
}
