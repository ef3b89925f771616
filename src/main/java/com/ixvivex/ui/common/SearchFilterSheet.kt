package com.ixvivex.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private val minLabel: @Composable () -> Unit = { Text("Min") }

private val dollarSign: @Composable () -> Unit = { Text("$") }

private val maxLabel: @Composable () -> Unit = { Text("Max") }

/**
 * Same text as dollarSign but a separate value; changing one leaves the other.
 */
private val dollarSign2: @Composable () -> Unit = { Text("$") }

/**
 * Likewise separate from minLabel, as maxLabel2 is from maxLabel.
 */
private val minLabel2: @Composable () -> Unit = { Text("Min") }

private val maxLabel2: @Composable () -> Unit = { Text("Max") }

private val resetButtonLabel: @Composable RowScope.() -> Unit = { Text("Reset") }

private val applyButtonLabel: @Composable RowScope.() -> Unit = { Text("Apply") }
