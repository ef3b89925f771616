/*
 * Creates a virtual tour through the API from the screen's state holders, either from typed
 * property details or from a listing id. In manual mode the tour is created first, then each
 * picked photo is copied to a cache file and uploaded under the new tour id, and finally the tour
 * is patched with the returned image URLs. Errors go to createError, success goes to onCreated
 * with the tour id, and isCreating is set to false at the end either way.
 */
package com.ixvivex.ui.pro

import android.net.Uri
import androidx.compose.runtime.MutableState
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Only ever sets isCreating to false, so raising it before the call is left to the caller.
 */
internal suspend fun createTour(
    api: com.ixvivex.network.ApiService,
    onCreated: (String) -> Unit,
    isManualMode: MutableState<Boolean>,
    uploadProgress: MutableState<String>,
    template: MutableState<String>,
    address: MutableState<String>,
    city: MutableState<String>,
    state: MutableState<String>,
    price: MutableState<String>,
    beds: MutableState<String>,
    baths: MutableState<String>,
    sqft: MutableState<String>,
    description: MutableState<String>,
    createError: MutableState<String?>,
    isCreating: MutableState<Boolean>,
    selectedImageUris: MutableState<List<Uri>>,
    context: android.content.Context,
    listingId: MutableState<String>,
) {
    try {
        if (isManualMode.value) {
            uploadProgress.value = "Creating tour..."
            // Blank optional text is sent as null. Numbers that don't parse are also sent as null
            // rather than failing; baths "2.5" is kept as a Double.
            val data = com.ixvivex.network.ManualPropertyData(
                address = address.value.trim(),
                city = city.value.trim().takeIf { it.isNotBlank() },
                state = state.value.trim().takeIf { it.isNotBlank() },
                price = price.value.toDoubleOrNull(),
                beds = beds.value.toIntOrNull(),
                baths = baths.value.toDoubleOrNull(),
                sqft = sqft.value.toIntOrNull(),
                description = description.value.trim().takeIf { it.isNotBlank() }
            )
            val request = com.ixvivex.network.VirtualTourCreateRequest(
                template = template.value,
                propertySource = "manual",
                manualPropertyData = data
            )

            val resp = api.createVirtualTour(request)
            // A response with success true but no tour is treated as a failure, so the id is read
            // only when a tour is present.
            if (resp.success && resp.virtualTour != null) {
                val tourId = resp.virtualTour.id
                val uploadedUrls = mutableListOf<String>()
                // Photos upload one at a time in picking order; with three photos the progress
                // text runs from "Uploading photo 1/3..." to "3/3...".
                selectedImageUris.value.forEachIndexed { index, uri ->
                    uploadProgress.value = "Uploading photo ${index + 1}/${selectedImageUris.value.size}..."
                    try {
                        // The content Uri is copied to a cache file because the multipart body is
                        // built from a File.
                        val tempFile = java.io.File.createTempFile("upload", ".jpg", context.cacheDir)
                        context.contentResolver.openInputStream(uri)?.use { input ->
                            tempFile.outputStream().use { output -> input.copyTo(output) }
                        }
                        val requestBody = tempFile.asRequestBody("image/*".toMediaTypeOrNull())
                        val part = MultipartBody.Part.createFormData("file", tempFile.name, requestBody)
                        // The cache copy goes whether the upload succeeds or throws.
                        val uploadResp = try { api.uploadImage(tourId, part) } finally { tempFile.delete() }
                        // A thrown error skips only that photo, so if photo 2 of 3 fails, the
                        // patch lists the other two URLs.
                        uploadResp.imageUrl?.let { uploadedUrls.add(it) }
                    } catch (_: Exception) { /* skip failed uploads */ }
                }
                // When no upload returned a URL, the patch is skipped, yet onCreated still runs.
                if (uploadedUrls.isNotEmpty()) {
                    uploadProgress.value = "Finalizing..."
                    api.updateVirtualTour(tourId, com.ixvivex.network.VirtualTourPatchRequest(selectedImages = uploadedUrls))
                }
                onCreated(tourId)
            } else {
                createError.value = resp.error ?: "Failed to create tour"
            }
        } else {
            // Listing mode sends only the trimmed listing id and template, and uploads no photos.
            val request = com.ixvivex.network.VirtualTourCreateRequest(
                listingId = listingId.value.trim(),
                template = template.value,
                propertySource = "mls"
            )

            val resp = api.createVirtualTour(request)
            if (resp.success && resp.virtualTour != null) {
                onCreated(resp.virtualTour.id)
            } else {
                createError.value = resp.error ?: "Failed to create tour"
            }
        }
    } catch (e: Exception) {
        // The exception message may be null, which leaves createError null.
        createError.value = e.message
    }
    isCreating.value = false
}
