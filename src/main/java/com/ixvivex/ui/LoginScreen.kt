package com.ixvivex.ui

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.ixvivex.data.AuthRepository
import com.ixvivex.data.UserSession
import com.ixvivex.data.countries
import com.ixvivex.data.defaultCountry
import kotlinx.coroutines.launch

private suspend fun verifyMagicLink(
    authRepository: AuthRepository,
    token: String,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    onLoginSuccess: (UserSession) -> Unit
) {
    isLoading.value = true
    val result = authRepository.verifyMagicLink(token)
    isLoading.value = false
    if (result.isSuccess) {
        onLoginSuccess(result.getOrThrow())
    } else {
        errorMessage.value = result.exceptionOrNull()?.message ?: "Magic link verification failed"
    }
}

/**
 * Phone: country and number, send code, enter code. Email: send a magic link; the server's dev
 * link, shown once sent, verifies its token. A token from the launching link is verified at once.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(
    authRepository: AuthRepository,
    onLoggedIn: (UserSession) -> Unit,
    magicLinkToken: String?,
) {
    val scope = rememberCoroutineScope()
    var method by remember { mutableStateOf(LoginMethod.PHONE) }
    var country by remember { mutableStateOf(defaultCountry) }
    var countryMenuOpen by remember { mutableStateOf(false) }
    var phone by remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    val isOtpSent = remember { mutableStateOf(false) }
    val magicLinkSent = remember { mutableStateOf(false) }
    val devMagicLink = remember { mutableStateOf<String?>(null) }
    val errorMessage = remember { mutableStateOf("") }
    val fullPhoneNumber = country.dialCode + phone.filter { it.isDigit() }

    LaunchedEffect(magicLinkToken) {
        if (magicLinkToken != null) verifyMagicLink(authRepository, magicLinkToken, isLoading, errorMessage, onLoggedIn)
    }

    // Each action clears the last error and shows loading; the pieces end loading and report.
    fun start(action: suspend () -> Unit) {
        errorMessage.value = ""
        isLoading.value = true
        scope.launch { action() }
    }

    Scaffold(topBar = { TopAppBar(title = { Text("Sign In") }) }) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            TabRow(selectedTabIndex = method.ordinal) {
                LoginMethod.entries.forEach { m ->
                    Tab(
                        selected = method == m,
                        onClick = { method = m },
                        text = { Text(when (m) { LoginMethod.PHONE -> "Phone"; LoginMethod.EMAIL -> "Email" }) },
                    )
                }
            }
            when (method) {
                LoginMethod.PHONE -> if (!isOtpSent.value) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Box {
                            OutlinedButton(onClick = { countryMenuOpen = true }) { Text("${country.flag} ${country.dialCode}") }
                            DropdownMenu(expanded = countryMenuOpen, onDismissRequest = { countryMenuOpen = false }) {
                                countries.forEach { c ->
                                    DropdownMenuItem(
                                        text = { Text("${c.flag} ${c.name} ${c.dialCode}") },
                                        onClick = { country = c; countryMenuOpen = false },
                                    )
                                }
                            }
                        }
                        OutlinedTextField(
                            value = phone,
                            onValueChange = { phone = it },
                            modifier = Modifier.weight(1f),
                            label = { Text("Phone number") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        )
                    }
                    Button(
                        onClick = { start { sendOtp(authRepository, fullPhoneNumber, isLoading, isOtpSent, errorMessage) } },
                        enabled = phone.isNotBlank() && !isLoading.value,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Send Code") }
                } else {
                    Text("Enter the code sent to $fullPhoneNumber")
                    OutlinedTextField(
                        value = code.value,
                        onValueChange = { code.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Verification code") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    )
                    Button(
                        onClick = { start { loginWithOtp(authRepository, fullPhoneNumber, code, isLoading, errorMessage, onLoggedIn) } },
                        enabled = code.value.isNotBlank() && !isLoading.value,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Verify") }
                }
                LoginMethod.EMAIL -> if (!magicLinkSent.value) {
                    OutlinedTextField(
                        value = email.value,
                        onValueChange = { email.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Email") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                    )
                    Button(
                        onClick = { start { sendMagicLink(authRepository, email, isLoading, magicLinkSent, devMagicLink, errorMessage) } },
                        enabled = email.value.isNotBlank() && !isLoading.value,
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Send Magic Link") }
                } else {
                    Text("Check ${email.value} for your sign-in link.")
                    devMagicLink.value?.let { link ->
                        TextButton(
                            onClick = {
                                Uri.parse(link).getQueryParameter("token")?.let { token ->
                                    start { verifyMagicLink(authRepository, token, isLoading, errorMessage, onLoggedIn) }
                                }
                            },
                            enabled = !isLoading.value,
                        ) { Text(link) }
                    }
                }
            }
            if (isLoading.value) CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
            if (errorMessage.value.isNotEmpty()) Text(errorMessage.value, color = MaterialTheme.colorScheme.error)
        }
    }
}
