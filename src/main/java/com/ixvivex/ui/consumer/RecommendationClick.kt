/*
 * Binds one recommendation to a callback that takes a listing id, turning it into a no-argument
 * click handler that passes that recommendation's listingId.
 */
package com.ixvivex.ui.consumer

import com.ixvivex.network.RecommendedProperty
import kotlin.Unit

/** Opens the listing of the given recommendation. */
@Suppress("DEPRECATION")
internal class RecommendationClick(
    private val onPropertyClick: (String) -> Unit,
    private val rec: RecommendedProperty
) : Function0<Unit> {
    override fun invoke() = this.onPropertyClick(
        this.rec.listingId
    )
}
