/*
 * Copies a picked image into a cache temp file and uploads it for the tour as multipart field
 * "file". When a URL comes back, it appends a new slide and selects it. The saving flag spans the
 * whole run, and any exception becomes a snackbar message rather than propagating.
 */
package com.ixvivex.ui.pro

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.ixvivex.network.ApiService
import com.ixvivex.network.TourSlide
import com.ixvivex.ui.common.SnackbarManager

import java.io.File
import java.io.FileOutputStream

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

internal suspend fun uploadSlideImage(
  context: Context, uri: Uri,
  api: ApiService, tourId: String,
  isSaving: MutableState<Boolean>,
  slides: MutableState<List<TourSlide>>,
  selectedIndex: MutableIntState,
) {
  isSaving.value = true
  try {
    val file = File.createTempFile("upload", ".jpg", context.cacheDir)
    // If no stream is returned, the empty temp file is still uploaded.
    context.contentResolver.openInputStream(uri)?.use { input ->
      FileOutputStream(file).use { output -> input.copyTo(output) }
    }
    val body = file.asRequestBody("image/*".toMediaTypeOrNull())
    val part = MultipartBody.Part.createFormData("file", file.name, body)
    // The temp copy goes whether the upload succeeds or throws.
    val resp = try { api.uploadImage(tourId, part) } finally { file.delete() }
    if (resp.imageUrl != null) {
      slides.value = slides.value + TourSlide(resp.imageUrl, "upload", false, null, null, null, null,
          null, null, null, null, "auto", "none", "pending")
      // Points at the appended slide: with three slides before, the new one is index 3.
      selectedIndex.intValue = slides.value.size - 1
    }
  } catch (e: Exception) { SnackbarManager.show("Failed to upload image") }
  isSaving.value = false
}
