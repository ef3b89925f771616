package com.ixvivex.ui.common

/** Default content-type function for the recommendations list; always yields null. */
internal object RecommendationNoContentType : (Any?) -> Nothing? {
    /**
     * Every item gets the same null type, so none are told apart by type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
