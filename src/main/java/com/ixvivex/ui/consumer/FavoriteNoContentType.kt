package com.ixvivex.ui.consumer

// Default per-item value: none.
object FavoriteNoContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item, null included, yields null.
     */
    override fun invoke(item: Any?): Any? = null
}
