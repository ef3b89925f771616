/*
 * Bottom sheet where the search filters are edited before they take effect. A remembered draft
 * starts from the filters passed in. Every field change or chip tap replaces the draft with a
 * copy() that differs in one field, so other fields are kept. All values are strings, which
 * doSearch later turns to null when blank. Nothing reaches the caller until Apply.
 */
package com.ixvivex.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Shared by the min and max fields of both the price row and the size row.
 */
private val minLabel: @Composable () -> Unit = { Text("Min") }

private val dollarSign: @Composable () -> Unit = { Text("$") }

private val maxLabel: @Composable () -> Unit = { Text("Max") }

private val resetButtonLabel: @Composable RowScope.() -> Unit = { Text("Reset") }

private val applyButtonLabel: @Composable RowScope.() -> Unit = { Text("Apply") }

/**
 * Edits a copy of the filters: price range, size, beds and baths. Reset empties the copy, Apply
 * hands it back; dismissing the sheet drops it.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
internal fun SearchFilterSheet(filters: SearchFilters, onDismiss: () -> Unit, onApply: (SearchFilters) -> Unit) {
    // remember has no key, so a new filters argument while the sheet stays open would not reset
    // the draft. The caller composes the sheet only while it is shown, so each opening starts from
    // its current filters.
    var draft by remember { mutableStateOf(filters) }
    // Number only picks the keyboard layout; the fields still store whatever text arrives.
    val number = KeyboardOptions(keyboardType = KeyboardType.Number)
    // Opened fully, so the form and its buttons are in reach at once.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        // Scrolls so the lower fields and the buttons stay reachable when the form is taller than
        // the sheet.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            priceRangeLabel()
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Prices are stored exactly as typed, with the dollar sign only shown as a prefix.
                OutlinedTextField(draft.minPrice, { draft = draft.copy(minPrice = it) }, Modifier.weight(1f), label = minLabel, prefix = dollarSign, singleLine = true, keyboardOptions = number)
                OutlinedTextField(draft.maxPrice, { draft = draft.copy(maxPrice = it) }, Modifier.weight(1f), label = maxLabel, prefix = dollarSign, singleLine = true, keyboardOptions = number)
            }
            divider()
            Text("Size (sq ft)", style = MaterialTheme.typography.bodyLarge)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Size bounds use the same min and max labels without a prefix.
                OutlinedTextField(draft.minSqft, { draft = draft.copy(minSqft = it) }, Modifier.weight(1f), label = minLabel, singleLine = true, keyboardOptions = number)
                OutlinedTextField(draft.maxSqft, { draft = draft.copy(maxSqft = it) }, Modifier.weight(1f), label = maxLabel, singleLine = true, keyboardOptions = number)
            }
            divider()
            bedsLabel()
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Any is selected whenever beds is blank. A numbered chip stores only its digit:
                // tapping "3+" sets beds to "3".
                FilterChip(selected = draft.beds.isBlank(), onClick = { draft = draft.copy(beds = "") }, label = anyBedsLabel)
                (1..4).forEach { n ->
                    FilterChip(selected = draft.beds == "$n", onClick = { draft = draft.copy(beds = "$n") }, label = { Text("$n+") })
                }
            }
            // Unlike beds, baths has no Any chip.
            bathsLabel()
            // A second tap on the selected chip clears the baths filter.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                (1..4).forEach { n ->
                    FilterChip(selected = draft.baths == "$n", onClick = { draft = draft.copy(baths = if (draft.baths == "$n") "" else "$n") }, label = { Text("$n+") })
                }
            }
            // Reset only replaces the draft and leaves the sheet open. Apply passes the draft to
            // onApply without closing the sheet here; closing is up to the caller.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { draft = SearchFilters() }, modifier = Modifier.weight(1f), content = resetButtonLabel)
                Button(onClick = { onApply(draft) }, modifier = Modifier.weight(1f), content = applyButtonLabel)
            }
        }
    }
}
