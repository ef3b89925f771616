package com.ixvivex.ui.pro

/** Default content type lambda: every item gets a null content type. */
object LeadItemDefaultContentType : Function1<Any?, Any?> {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
