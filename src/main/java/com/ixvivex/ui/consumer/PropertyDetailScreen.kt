package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * As a top-level value, one lambda instance is reused on every recomposition; the RowScope
 * receiver fits row content slots such as button content.
 */
private val PropertyDetailScreen1: @Composable RowScope.() -> Unit = {
    Text("Sign In")
}

private val cancelText: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

private val signInRequiredTitle: @Composable () -> Unit = {
    Text("Sign in required")
}

private val signInRequiredText: @Composable () -> Unit = {
    Text("Please sign in to save favorites and access more features.")
}

/**
 * The auto-mirrored arrow flips in right-to-left layouts.
 */
private val backIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}

private val shareIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Share, contentDescription = "Share")
}

/**
 * The icon has no content description because the text beside it already names the action, and the
 * 8 dp spacer keeps the two apart in the row.
 */
private val PropertyDetailScreen10: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Email, contentDescription = null)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text("Contact Agent")
}

private val rateText: @Composable () -> Unit = {
    Text("Rate %")
}

private val yearsText: @Composable () -> Unit = {
    Text("Years")
}
