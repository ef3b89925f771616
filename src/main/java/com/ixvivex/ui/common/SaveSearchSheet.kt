/*
 * Bottom sheet that collects a name and an Instant choice for saving the current search. Both live
 * only in this sheet's remembered state. The caller composes the sheet only while it is open, so
 * they start empty and off each time. Done is the only path that passes them out, while Cancel and
 * dismissing just call onDismiss.
 */
package com.ixvivex.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The RowScope receiver matches the content slot of Button.
 */
private val doneButtonLabel: @Composable RowScope.() -> Unit = { Text("Done") }

private val searchNameLabel: @Composable () -> Unit = { Text("Search Name") }

private val searchExampleHint: @Composable () -> Unit = { Text("e.g. Boston 3-bed homes") }

private val instantLabel: @Composable () -> Unit = { Text("Instant") }

/**
 * Names the search about to be saved; "Instant" asks for an e-mail alert as soon as a listing
 * matches. Done hands the name and that choice to onSave.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun SaveSearchSheet(onDismiss: () -> Unit, onSave: (name: String, instant: Boolean) -> Unit) {
    var name by remember { mutableStateOf("") }
    var instant by remember { mutableStateOf(false) }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The name is kept exactly as typed while editing.
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = searchNameLabel, placeholder = searchExampleHint, singleLine = true)
            // Each tap flips the choice; it is only read when Done is pressed.
            FilterChip(selected = instant, onClick = { instant = !instant }, label = instantLabel)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
                TextButton(onClick = onDismiss, content = CancelText)
                // Trims before handing over, so "  Boston " arrives as "Boston". An empty or
                // all-space name arrives as an empty string. The sheet does not close itself; the
                // caller decides that in onSave.
                Button(onClick = { onSave(name.trim(), instant) }, content = doneButtonLabel)
            }
        }
    }
}
