/*
 * Shows a modal bottom sheet with fields for name, phone, email and message and a small sum
 * question, and posts them as a lead for one listing. The request runs in the composition's
 * coroutine scope. On success it calls onSent. On a refusal or an exception it shows a message
 * under the form and enables the button again. Contact fields are written to the store before the
 * request starts, so they are kept for the next sheet even when sending fails.
 */
package com.ixvivex.ui.consumer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.ixvivex.data.ContactInfoStore
import com.ixvivex.network.ApiClient
import com.ixvivex.network.LeadCreateRequest
import com.ixvivex.network.PropertyDetailData
import kotlinx.coroutines.launch
import kotlin.random.Random

/**
 * Sheet that sends the listing's agent a lead. Name, phone and email start from ContactInfoStore
 * and are stored again on send; a blank name is refused before anything is sent. The sum question
 * is made here and its expected answer goes with the lead for the server to compare.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ContactAgentSheet(
    property: PropertyDetailData,
    onDismiss: () -> Unit,
    onSent: () -> Unit
) {
    val context = LocalContext.current
    val api = ApiClient.apiService
    val scope = rememberCoroutineScope()
    // Remembered so the store is created once per sheet, not on every recomposition.
    val store = remember { ContactInfoStore(context) }
    // Read from the store only once, when the sheet first composes. Later changes to the store do
    // not reach these fields.
    var name by remember { mutableStateOf(store.name) }
    var phone by remember { mutableStateOf(store.phone) }
    var email by remember { mutableStateOf(store.email) }
    var message by remember { mutableStateOf("") }
    var answer by remember { mutableStateOf("") }
    // nextInt's upper bound is exclusive, so each operand is 1 to 9 and the sum is 2 to 18; 4 and
    // 7 ask for 11. Remembered so the question stays the same while the sheet is open.
    val question = remember { Random.nextInt(1, 10) to Random.nextInt(1, 10) }
    // Disables the button while a request is in flight, so repeated taps do not send more leads.
    var isSending by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // skipPartiallyExpanded opens the sheet fully at once, with no half-height stop.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)) {
        // Vertical scroll keeps every field and the button reachable when the keyboard or a small
        // screen leaves less height than the form needs.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text("Contact Agent", style = MaterialTheme.typography.titleLarge)
            // The same address string is sent with the lead as propertyAddress.
            Text(property.fullAddress(), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = ContactAgentSheetComposables.nameLabel,
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = phone,
                onValueChange = { phone = it },
                label = ContactAgentSheetComposables.phoneLabel,
                placeholder = ContactAgentSheetComposables.phonePlaceholder,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                label = ContactAgentSheetComposables.emailLabel,
                placeholder = ContactAgentSheetComposables.emailPlaceholder,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(
                value = message,
                onValueChange = { message = it },
                label = ContactAgentSheetComposables.messageLabel,
                placeholder = ContactAgentSheetComposables.messagePlaceholder,
                minLines = 3,
                modifier = Modifier.fillMaxWidth()
            )
            // Only the pair is shown. The expected sum is worked out from the same pair when
            // sending.
            Text("What is ${question.first} + ${question.second}?", style = MaterialTheme.typography.bodyMedium)
            OutlinedTextField(
                value = answer,
                onValueChange = { answer = it },
                label = ContactAgentSheetComposables.answerLabel,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            // Shown only while errorMessage is non-null, and each new send clears it.
            errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(
                onClick = {
                    if (name.isBlank()) {
                        // Only the name is checked here; phone, email and message may all be
                        // blank.
                        errorMessage = "Please enter your name"
                    } else {
                        isSending = true
                        errorMessage = null
                        // Trimmed values are what the store keeps, so leading and trailing spaces
                        // are never saved.
                        store.save(name.trim(), phone.trim(), email.trim())
                        // The coroutine outlives this click, but it is cancelled with the sheet's
                        // composition scope if the sheet leaves composition first.
                        scope.launch {
                            // Blank optional fields go out as null, not as empty strings.
                            // listingId falls back to id when it is missing. captchaExpected is
                            // the sum as text (4 + 7 sends "11") beside the trimmed answer.
                            try {
                                // A refused lead (wrong answer, blank name) comes back as 200 with
                                // success false and the reason in error.
                                val response = api.createLead(
                                    LeadCreateRequest(
                                        listingId = property.listingId ?: property.id,
                                        name = name.trim(),
                                        email = email.trim().ifBlank { null },
                                        phone = phone.trim().ifBlank { null },
                                        message = message.trim().ifBlank { null },
                                        propertyAddress = property.fullAddress(),
                                        listAgentMlsId = property.raw?.get("ListAgentMlsId") as? String,
                                        captchaAnswer = answer.trim(),
                                        captchaExpected = (question.first + question.second).toString()
                                    )
                                )
                                // On success false the server's error text is shown, or a fallback
                                // if it has none. The sheet stays open so the user can correct the
                                // form and send again.
                                if (response.success) onSent() else errorMessage = response.error ?: "Failed to send message"
                            } catch (e: Exception) {
                                // Network and parsing failures land here, and the exception
                                // message is shown as it is.
                                errorMessage = e.message ?: "Failed to send message"
                            }
                            // Reset after both outcomes, so the button is enabled again whenever
                            // the sheet is still showing.
                            isSending = false
                        }
                    }
                },
                enabled = !isSending,
                modifier = Modifier.fillMaxWidth(),
                content = ContactAgentSheetComposables.doneText
            )
        }
    }
}
