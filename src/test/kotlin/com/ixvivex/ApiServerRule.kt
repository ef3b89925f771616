package com.ixvivex

import androidx.test.core.app.ApplicationProvider
import com.ixvivex.data.AuthRepository
import com.ixvivex.data.SessionManager
import com.ixvivex.network.ApiClient
import com.ixvivex.network.OtpSendRequest
import com.ixvivex.ui.common.SearchFilters
import com.ixvivex.ui.common.SearchStateHolder
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Starts a fresh stand-in API server (stubs/api-server.js) on a free port for each test and points ApiClient at
 * it. [signInPhone] signs that seeded user in before the activity starts (a saved session and its cookie), as a
 * user who signed in earlier.
 */
class ApiServerRule(private val signInPhone: String? = null) : ExternalResource() {
    lateinit var url: String
    private lateinit var process: Process
    private val output = CopyOnWriteArrayList<String>()

    override fun before() {
        resetSearchState()
        process = ProcessBuilder("node", "stubs/api-server.js", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start()
        val reader = process.inputStream.bufferedReader()
        url = reader.readLine()
        Thread { reader.lineSequence().forEach { output.add(it) } }.apply { isDaemon = true }.start()
        ApiClient.init(ApplicationProvider.getApplicationContext(), url)
        if (signInPhone != null) signIn(signInPhone)
    }

    override fun after() {
        process.destroy()
    }

    /** The last one-time code the server's SMS stand-in printed for [phone]. */
    fun lastOtp(phone: String): String {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            output.lastOrNull { it.startsWith("OTP for $phone:") }?.let { return it.substringAfterLast(' ') }
            Thread.sleep(20)
        }
        error("no OTP printed for $phone")
    }

    private fun signIn(phone: String) = runBlocking {
        ApiClient.apiService.sendOtp(OtpSendRequest(phone))
        val session = AuthRepository().loginWithOtp(phone, lastOtp(phone)).getOrThrow()
        SessionManager(ApplicationProvider.getApplicationContext()).saveSession(session)
    }

    companion object {
        /** The search state outlives an activity, as in one process; each test starts as a new process does. */
        fun resetSearchState() = with(SearchStateHolder) {
            searchText = ""; activeSearchType = null; activeSearchValue = null; properties = emptyList(); totalCount = 0
            currentPage = 1; filters = SearchFilters(); selectedSort = ""; recommendations = emptyList()
            favoriteIds = emptySet(); scrollIndex = 0; scrollOffset = 0; initialized = false
        }

        const val CONSUMER_PHONE = "+15551234567"
        const val PRO_PHONE = "+15557654321"
    }
}
