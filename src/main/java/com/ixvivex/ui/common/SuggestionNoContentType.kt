package com.ixvivex.ui.common

/** Default content-type function for the suggestions list; always yields null. */
internal object SuggestionNoContentType : (Any?) -> Nothing? {
    /**
     * Every suggestion gets the same null type, so none are told apart by type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
