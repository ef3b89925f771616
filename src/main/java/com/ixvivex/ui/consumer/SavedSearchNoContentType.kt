package com.ixvivex.ui.consumer

// Default content type: every item gets null.
object SavedSearchNoContentType : (Any?) -> Nothing? {
    /**
     * A single shared instance serves every list.
     */
    override fun invoke(item: Any?): Nothing? = null
}
