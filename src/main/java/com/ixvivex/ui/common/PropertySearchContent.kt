package com.ixvivex.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bathtub
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A null contentDescription marks the icon as decorative, so screen readers skip it; every icon in
 * this file follows that rule.
 */
internal val homeIcon: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Home, contentDescription = null, modifier = Modifier.size(18.dp))
}

/**
 * As a top-level val, each slot is one lambda instance reused on every composition rather than a
 * new lambda per call.
 */
internal val bedsLabel: @Composable () -> Unit = {
    Text("Beds")
}

internal val anyBedsLabel: @Composable () -> Unit = {
    Text("Any beds")
}

internal val bathsLabel: @Composable () -> Unit = {
    Text("Baths")
}

// Placeholder row shown while results are loading
internal val placeholderItem: @Composable LazyItemScope.(Int) -> Unit = { _ ->
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .height(72.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
    )
}

internal val bathIcon: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Bathtub, contentDescription = null, modifier = Modifier.size(18.dp))
}

/**
 * The LazyItemScope receiver lets this be passed straight to item { } in a lazy list.
 */
internal val listDivider: @Composable LazyItemScope.() -> Unit = {
    HorizontalDivider()
}

internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(80.dp))
}

internal val starIcon: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(18.dp))
}

internal val openHomesOnlyLabel: @Composable () -> Unit = {
    Text("Open homes only")
}

internal val priceLabel: @Composable () -> Unit = {
    Text("Price")
}

internal val priceRangeLabel: @Composable () -> Unit = {
    Text("Price range")
}

/**
 * Same content as listDivider but with no receiver, so it fits plain () -> Unit slots.
 */
internal val divider: @Composable () -> Unit = {
    HorizontalDivider()
}

/**
 * Unlike the other icons, this has no RowScope receiver, so it suits () -> Unit slots rather than
 * Row content.
 */
internal val scheduleIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Schedule, contentDescription = null, modifier = Modifier.size(18.dp))
}

internal val listedWithinLabel: @Composable () -> Unit = {
    Text("Listed within")
}

internal val agentLabel: @Composable () -> Unit = {
    Text("Agent")
}
