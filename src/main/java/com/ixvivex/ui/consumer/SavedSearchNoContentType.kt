package com.ixvivex.ui.consumer

import kotlin.jvm.internal.Lambda

// Default content type: every item gets null.
object SavedSearchNoContentType : Lambda<Void?>(1), Function1<Any?, Void?> {
    /**
     * A single shared instance serves every list.
     */
    override fun invoke(p0: Any?): Nothing? = null
}
