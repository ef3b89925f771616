/*
 * Wraps the authentication API calls as suspend functions that run on the IO dispatcher and return
 * Kotlin Result values instead of throwing. Each method sends one request, maps a success flag or
 * an ok-plus-user response to a value, and turns the server error, or a fallback text when it is
 * null, into a failed Result. Exceptions from the network or parsing are caught and returned as
 * failures. Phone OTP and magic-link logins share the mobileAuth endpoint, told apart by the mode
 * string, and user payloads become UserSession through toSession.
 */
package com.ixvivex.data

import com.ixvivex.network.ApiClient
import com.ixvivex.network.MagicLinkSendRequest
import com.ixvivex.network.MlsVerifyRequest
import com.ixvivex.network.MobileAuthRequest
import com.ixvivex.network.OtpSendRequest
import com.ixvivex.network.UserData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository for authentication operations.
 */
class AuthRepository {
    /**
     * Read from ApiClient once at construction and reused for every call.
     */
    private val api = ApiClient.apiService

    suspend fun sendOtp(phone: String): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val resp = api.sendOtp(OtpSendRequest(phone))
            if (resp.success) Result.success(true)
            else Result.failure(Exception(resp.error ?: "Failed to send OTP"))
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun loginWithOtp(phone: String, code: String): Result<UserSession> = withContext(Dispatchers.IO) {
        try {
            val resp = api.mobileAuth(MobileAuthRequest(mode = "phone-otp", phone = phone, code = code))
            // Success needs both ok == true and a non-null user; a null or false ok, or a missing
            // user, yields a failure with the server error or "Login failed".
            if (resp.ok == true && resp.user != null) Result.success(resp.user.toSession())
            else Result.failure(Exception(resp.error ?: "Login failed"))
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun sendMagicLink(email: String): Result<String?> = withContext(Dispatchers.IO) {
        try {
            val resp = api.sendMagicLink(MagicLinkSendRequest(email))
            // The link in the response may be null, so a success result does not guarantee a link
            // value.
            if (resp.success) Result.success(resp.devMagicLink)
            else Result.failure(Exception(resp.error ?: "Failed to send magic link"))
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun verifyMagicLink(token: String): Result<UserSession> = withContext(Dispatchers.IO) {
        try {
            val resp = api.mobileAuth(MobileAuthRequest(mode = "magic-link", token = token))
            if (resp.ok == true && resp.user != null) Result.success(resp.user.toSession())
            else Result.failure(Exception(resp.error ?: "Magic link verification failed"))
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun fetchSession(): Result<UserSession> = withContext(Dispatchers.IO) {
        try {
            val session = api.getSession()
            if (session.user != null) Result.success(session.user.toSession())
            else Result.failure(Exception("No session found"))
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun markNotNew(): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val resp = api.markNotNew()
            if (resp.success) Result.success(true)
            else Result.failure(Exception(resp.error ?: "Failed"))
        } catch (e: Exception) { Result.failure(e) }
    }

    suspend fun verifyMls(mlsId: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val resp = api.verifyMls(MlsVerifyRequest(mlsId))
            // A missing role on success falls back to the string "professional".
            if (resp.success) Result.success(resp.role ?: "professional")
            else Result.failure(Exception(resp.error ?: "MLS verification failed"))
        } catch (e: Exception) { Result.failure(e) }
    }
}

/**
 * Fills defaults for missing fields, giving an empty name and isNewUser false, and lowercases role
 * so "Agent" becomes "agent".
 */
private fun UserData.toSession() = UserSession(
    id = id,
    name = name ?: "",
    email = email,
    phone = phone,
    role = role.lowercase(),
    isNewUser = isNewUser ?: false,
    firstName = firstName,
    lastName = lastName,
    company = company,
    license = license
)
