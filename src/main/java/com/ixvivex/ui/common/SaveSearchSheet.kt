package com.ixvivex.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver matches a Button content slot, so it passes in directly.
 */
private val doneButtonLabel: @Composable RowScope.() -> Unit = { Text("Done") }

private val searchNameLabel: @Composable () -> Unit = { Text("Search Name") }

private val searchExampleHint: @Composable () -> Unit = { Text("e.g. Boston 3-bed homes") }

private val instantLabel: @Composable () -> Unit = { Text("Instant") }
