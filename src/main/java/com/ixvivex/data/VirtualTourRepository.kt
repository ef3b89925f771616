/*
 * Wraps the listings and virtual-tour API calls, running each on the IO dispatcher and turning
 * both thrown exceptions and server-reported errors into a failed Result instead of throwing.
 * Callers create a tour to get its id and then pass that id to uploadImages. That method copies
 * each content Uri into a temporary cache file, uploads it, and patches the tour with the URLs the
 * server returned.
 */
package com.ixvivex.data

import android.content.Context
import android.net.Uri
import com.ixvivex.network.ApiClient
import com.ixvivex.network.ApiService
import com.ixvivex.network.ListingData
import com.ixvivex.network.VirtualTourCreateRequest
import com.ixvivex.network.VirtualTourPatchRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class VirtualTourRepository(private val context: Context) {
    
    /**
     * One shared client instance; the context is used only for the cache directory and the content
     * resolver.
     */
    private val api: ApiService = ApiClient.apiService

    suspend fun getListings(): Result<List<ListingData>> = withContext(Dispatchers.IO) {
        try {
            val response = api.getListings()
            Result.success(response.listings)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun createTour(listingId: String, template: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            val req = VirtualTourCreateRequest(
                listingId = listingId,
                template = template
            )
            val resp = api.createVirtualTour(req)
            // A success flag with a null tour still counts as a failure.
            if (resp.success && resp.virtualTour != null) {
                Result.success(resp.virtualTour.id)
            } else {
                Result.failure(Exception(resp.error ?: "Creation failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun uploadImages(tourId: String, uris: List<Uri>): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val urls = mutableListOf<String>()
            for (uri in uris) {
                val file = getFileFromUri(uri)
                if (file != null) {
                    val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                    val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
                    // The temp file is deleted whether or not the upload throws; a thrown error
                    // skips the remaining uris and the patch step.
                    val resp = try { api.uploadImage(tourId, body) } finally { file.delete() }
                    // Uploads that return no URL are skipped silently, so with 3 uris and 1 URL
                    // the tour is patched with that one URL and the result is success.
                    if (resp.imageUrl != null) {
                        urls.add(resp.imageUrl)
                    }
                }
            }
            
            if (urls.isEmpty()) {
                return@withContext Result.failure(Exception("No images were successfully uploaded"))
            }

            // Update tour with images
            val patchReq = VirtualTourPatchRequest(selectedImages = urls)
            val updateResp = api.updateVirtualTour(tourId, patchReq)
            if (updateResp.success) {
                Result.success(true)
            } else {
                Result.failure(Exception(updateResp.error ?: "Failed to update tour images"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun getFileFromUri(uri: Uri): File? {
        return try {
            val file = File.createTempFile("upload", ".jpg", context.cacheDir)
            // This is a fallback for temp files that are never removed by the delete in
            // uploadImages.
            file.deleteOnExit()
            // If the stream can't be opened, the (empty) temp file is still returned
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                file.outputStream().use { output ->
                    inputStream.copyTo(output)
                }
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            // A null here makes uploadImages skip this uri.
            null
        }
    }
}
