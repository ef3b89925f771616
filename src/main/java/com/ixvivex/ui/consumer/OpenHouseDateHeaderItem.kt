package com.ixvivex.ui.consumer

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** Date separator item in the open house list. */
@Composable
internal fun LazyItemScope.OpenHouseDateHeaderItem(date: String?) {
    // Throws NullPointerException when date is null, so callers must pass a date.
    DateHeader(date!!)
}
