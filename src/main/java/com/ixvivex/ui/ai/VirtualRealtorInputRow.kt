/*
 * Renders the chat input row as a Compose component whose state holders are all owned by the
 * caller. The microphone button marks listening state and launches a free-form speech recognition
 * intent through the supplied launcher, so the result is handled wherever that launcher was
 * registered. The text field reads and writes the shared input state. The send button hands the
 * current text, together with every shared state holder and the coroutine scope, to sendMessage.
 * Both buttons are disabled while loading. The mic is also disabled while listening, and send is
 * also disabled while the text is blank.
 */
package com.ixvivex.ui.ai

import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

internal class VirtualRealtorInputRow(
  private val speechLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
  private val listening: MutableState<Boolean>,
  private val loading: MutableState<Boolean>,
  private val input: MutableState<String>,
  private val coroutineScope: CoroutineScope,
  private val error: MutableState<String?>,
  private val messages: MutableState<List<ChatMessage>>,
  private val sessionId: MutableState<String?>,
  private val dailyRemaining: MutableIntState,
) {
  @Composable
  operator fun invoke() {
    Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
      // Listening is set before the launch, so the mic button disables itself at once and a second
      // tap cannot open another recognizer.
      IconButton(
        onClick =
          {
            setListening(listening, true)
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
              putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
              putExtra(RecognizerIntent.EXTRA_PROMPT, "Ask your Virtual Realtor...")
            }
            speechLauncher.launch(intent)
          },
        enabled = !isLoading(loading) && !isListening(listening),
      ) { VoiceIcon(listening)() }

      // weight(1f) gives the field whatever width is left after both buttons and the spacer.
      OutlinedTextField(
        value = inputText(input),
        onValueChange = { setInputText(input, it) },
        modifier = Modifier.weight(1f),
        placeholder = { InputPlaceholder() },
        maxLines = 3,
        shape = RoundedCornerShape(24.dp),
      )
      Spacer(Modifier.width(8.dp))
      // The text is read at click time, so the message sent is whatever the field holds when the
      // button is tapped.
      IconButton(
        onClick =
          {
            val msg = inputText(input)
            sendMessage(coroutineScope, loading, input, error, messages, sessionId, dailyRemaining, msg)
          },
        enabled = !inputText(input).isBlank() && !isLoading(loading),
      ) { SendIcon() }
    }
  }
}
