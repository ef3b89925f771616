/*
 * Fetches a tour's video whenever virtualTourId changes and shows a spinner, an error or the
 * player. The URL choice turns a response without a playable URL into an error message. The else
 * branch therefore always has a URL to play.
 */
package com.ixvivex.ui.pro

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvivex.network.ApiClient

/**
 * Plays a tour's video. The route carries the public virtualTourId (the tour-ready notification's
 * link), which the video endpoint takes in place of the tour's id, so it plays signed out too.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TourPlayerScreen(virtualTourId: String, onBack: () -> Unit) {
    val api = ApiClient.apiService
    var videoUrl by remember { mutableStateOf<String?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    var isLoading by remember { mutableStateOf(true) }

    // Keyed on virtualTourId, so a new id cancels the running fetch and starts another.
    LaunchedEffect(virtualTourId) {
        try {
            // The explicit videoUrl wins. Otherwise the first inner map of videoUrls is asked for
            // "landscape". With videoUrl null and videoUrls {"a": {"landscape": "u1"}}, the result
            // is "u1". If that first map has no "landscape" key, the result is null.
            val video = api.getTourVideo(virtualTourId)
            // The same choice as the detail screen: the explicit URL, else the landscape one.
            videoUrl = video.videoUrl ?: video.videoUrls?.values?.firstOrNull()?.get("landscape")
            // A missing URL is turned into an error.
            if (videoUrl == null) errorMessage = "The video is not ready yet"
        } catch (e: Exception) {
            errorMessage = e.message ?: "Failed to load the video"
        }
        // Cleared after success and after a caught failure, which ends the spinner in either case.
        isLoading = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Tour Preview") },
                navigationIcon = { TourDetailBackButton(onBack) },
            )
        }
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // The else branch runs only when errorMessage is null. Every path that leaves videoUrl
            // null sets errorMessage, so the videoUrl!! there holds.
            when {
                isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                errorMessage != null -> Text(
                    errorMessage!!,
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.error,
                )
                else -> Box(Modifier.padding(16.dp)) { VideoPreviewCard(videoUrl = videoUrl!!) }
            }
        }
    }
}
