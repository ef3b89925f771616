/*
 * Click handler that passes a property's listingId to onPropertyClick, and does nothing if either
 * is null.
 */
package com.ixvivex.ui.common

import com.ixvivex.network.PropertyData

internal class PropertyClickAction(
    private val property: PropertyData,
    private val onPropertyClick: ((String) -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        property.listingId?.let { onPropertyClick?.invoke(it) }
    }
}
