/*
 * Declares the Retrofit HTTP contract for the app's backend: each suspend method maps to one
 * relative endpoint path. @Body objects are serialized as request bodies, @Path values are
 * substituted into the URL, and @Query values are appended as parameters. Retrofit builds the
 * implementation at runtime, so every path resolves against the base URL of the Retrofit instance
 * that creates it. Endpoints cover sign-in, property search, saved searches, favorites, profile,
 * pro dashboard, virtual tours, messaging, AI chat, leads and clients. Calls share no state with
 * each other, and a non-2xx reply surfaces as an exception from the suspending call rather than as
 * a returned value.
 */
package com.ixvivex.network

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Some methods share a verb and path and differ only in the body type that is serialized:
 * updateTourSettings and updateVirtualTour both PATCH api/virtualtours/{id}, and createLead and
 * createManualLead both POST api/leads.
 */
interface ApiService {

    @POST("api/mobile/auth")
    suspend fun mobileAuth(@Body request: MobileAuthRequest): MobileAuthResponse

    @POST("api/otp/send")
    suspend fun sendOtp(@Body request: OtpSendRequest): OtpSendResponse

    @POST("api/magic-link/send")
    suspend fun sendMagicLink(@Body request: MagicLinkSendRequest): MagicLinkSendResponse

    @GET("api/auth/session")
    suspend fun getSession(): SessionResponse

    /**
     * Every filter is an optional query parameter, and Retrofit leaves null values out of the URL.
     * A call with only city = "Austin" therefore requests
     * api/properties?page=1&limit=20&city=Austin. Number-like filters such as minPrice and beds
     * are typed as strings, so the caller decides their text format.
     */
    @GET("api/properties")
    suspend fun searchProperties(
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20,
        @Query("city") city: String? = null,
        @Query("zip") zip: String? = null,
        @Query("neighborhood") neighborhood: String? = null,
        @Query("address") address: String? = null,
        @Query("search") search: String? = null,
        @Query("minPrice") minPrice: String? = null,
        @Query("maxPrice") maxPrice: String? = null,
        @Query("beds") beds: String? = null,
        @Query("baths") baths: String? = null,
        @Query("types") types: String? = null,
        @Query("status") status: String? = null,
        @Query("sort") sort: String? = null,
        @Query("minSqft") minSqft: String? = null,
        @Query("maxSqft") maxSqft: String? = null
    ): PropertySearchResponse

    /**
     * With the default encoded = false, Retrofit URL-encodes the id, so an id containing a slash
     * stays in one path segment instead of splitting the path.
     */
    @GET("api/properties/{id}")
    suspend fun getPropertyDetail(@Path("id") id: String): PropertyDetailResponse

    @GET("api/saved-searches")
    suspend fun getSavedSearches(): SavedSearchesResponse

    @POST("api/saved-searches")
    suspend fun createSavedSearch(@Body request: SavedSearchCreateRequest): SavedSearchCreateResponse

    /**
     * Update and delete name one saved search by the id in the path. Create posts to the
     * collection path without one.
     */
    @PUT("api/saved-searches/{id}")
    suspend fun updateSavedSearch(@Path("id") id: String, @Body request: SavedSearchUpdateRequest): SavedSearchUpdateResponse

    @DELETE("api/saved-searches/{id}")
    suspend fun deleteSavedSearch(@Path("id") id: String): SavedSearchDeleteResponse

    @GET("api/favorites")
    suspend fun getFavorites(): FavoriteResponse

    /**
     * Adding and removing a favorite send the same FavoriteToggleRequest body to the same path,
     * differing only in HTTP method.
     */
    @POST("api/favorites")
    suspend fun addFavorite(@Body request: FavoriteToggleRequest): FavoriteAddResponse

    @HTTP(method = "DELETE", path = "api/favorites", hasBody = true)
    suspend fun removeFavorite(@Body request: FavoriteToggleRequest): FavoriteDeleteResponse

    @GET("api/user/profile")
    suspend fun getProfile(): UserProfileResponse

    /**
     * Sends a PATCH with a ProfileUpdateRequest to the same path that getProfile reads.
     */
    @PATCH("api/user/profile")
    suspend fun updateProfile(@Body request: ProfileUpdateRequest): ProfileUpdateResponse

    @GET("api/recommendations")
    suspend fun getRecommendations(): RecommendationResponse

    /**
     * Declared with no return type, so the caller learns only success or failure. The listing id
     * travels in the query string, and the POST carries no body.
     */
    @POST("api/properties/views")
    suspend fun recordPropertyView(@Query("listingId") listingId: String)

    /**
     * Unlike searchProperties, suggestions are requested through a POST body rather than query
     * parameters.
     */
    @POST("api/search/suggestions")
    suspend fun searchSuggestions(@Body request: SuggestionRequest): SuggestionResponse

    // Pro Dashboard
    @GET("api/pro/dashboard")
    suspend fun getDashboardData(): DashboardResponse

    /**
     * Called without an argument, this sends days=30.
     */
    @GET("api/pro/analytics")
    suspend fun getAnalytics(@Query("days") days: Int = 30): AnalyticsResponse

    // Tour creation - MLS
    @POST("api/mls/verify")
    suspend fun verifyMls(@Body request: MlsVerifyRequest): MlsVerifyResponse

    /**
     * Sends the listing id as a query parameter rather than as a path segment.
     */
    @GET("api/virtualtours/validate-listing")
    suspend fun validateListing(@Query("listingId") listingId: String): ValidateListingResponse

    /**
     * Pages with page and pageSize, whereas searchProperties uses limit. With no arguments it
     * sends page=1&pageSize=20 and no city or date filters.
     */
    @GET("api/openhouses")
    suspend fun getOpenHouses(
        @Query("city") city: String? = null,
        @Query("dateFrom") dateFrom: String? = null,
        @Query("dateTo") dateTo: String? = null,
        @Query("page") page: Int = 1,
        @Query("pageSize") pageSize: Int = 20
    ): OpenHouseListResponse

    // Tour CRUD
    @POST("api/virtualtours")
    suspend fun createVirtualTour(@Body request: VirtualTourCreateRequest): VirtualTourCreateResponse

    // Image upload - multipart/form-data with a single file part
    @Multipart
    @POST("api/virtualtours/{id}/images")
    suspend fun uploadImage(
        @Path("id") id: String,
        @Part file: MultipartBody.Part
    ): ImageUploadResponse

    // ===== Existing tour editing =====

    // PATCH /api/virtualtours/{id}/slides - slide list updates
    @PATCH("api/virtualtours/{id}/slides")
    suspend fun updateSlides(
        @Path("id") id: String,
        @Body request: SlidesUpdateRequest
    ): SlidesUpdateResponse

    // PATCH /api/virtualtours/{id} - tour settings
    @PATCH("api/virtualtours/{id}")
    suspend fun updateTourSettings(
        @Path("id") id: String,
        @Body request: TourSettingsUpdate
    ): TourSettingsResponse

    // GET /api/music-tracks - list of available music tracks
    @GET("api/music-tracks")
    suspend fun getMusicTracks(): List<MusicTrack>

    // ===== Full tour object CRUD =====

    // GET /api/virtualtours - all tours
    @GET("api/virtualtours")
    suspend fun getVirtualTours(): List<VirtualTourListItem>

    // GET /api/virtualtours/{id} - full tour detail
    @GET("api/virtualtours/{id}")
    suspend fun getTourDetail(@Path("id") id: String): TourDetailResponse

    // PATCH /api/virtualtours/{id} - update tour fields
    @PATCH("api/virtualtours/{id}")
    suspend fun updateVirtualTour(
        @Path("id") id: String,
        @Body request: VirtualTourPatchRequest
    ): VirtualTourPatchResponse

    // DELETE /api/virtualtours/{id} - delete a tour
    @DELETE("api/virtualtours/{id}")
    suspend fun deleteVirtualTour(@Path("id") id: String): DeleteTourResponse

    // GET /api/virtualtours/{id}/video - video status
    @GET("api/virtualtours/{id}/video")
    suspend fun getTourVideo(@Path("id") id: String): TourVideoResponse

    // GET /api/virtualtours/{id}/narration - narration settings
    @GET("api/virtualtours/{id}/narration")
    suspend fun getNarration(@Path("id") id: String): NarrationGetResponse

    // PATCH /api/virtualtours/{id}/narration - update narration settings
    @PATCH("api/virtualtours/{id}/narration")
    suspend fun updateNarration(
        @Path("id") id: String,
        @Body request: NarrationUpdateRequest
    ): NarrationUpdateResponse

    // GET /api/virtualtours/{id}/tasks - list tasks
    @GET("api/virtualtours/{id}/tasks")
    suspend fun getTourTasks(@Path("id") id: String): TourTasksResponse

    // POST /api/virtualtours/{id}/tasks - create task
    @POST("api/virtualtours/{id}/tasks")
    suspend fun createTourTask(
        @Path("id") id: String,
        @Body request: TourTaskCreateRequest
    ): TourTaskCreateResponse

    // ===== Messages =====

    // GET /api/messages/threads - list threads (with filter/search/page)
    @GET("api/messages/threads")
    suspend fun getMessageThreads(
        @Query("filter") filter: String? = null,
        @Query("search") search: String? = null,
        @Query("page") page: Int = 1
    ): ThreadsListResponse

    // GET /api/messages/threads/{id} - thread detail
    @GET("api/messages/threads/{id}")
    suspend fun getThreadDetail(@Path("id") id: String): ThreadDetailResponse

    // POST /api/messages/threads/{id}/reply - send a reply
    @POST("api/messages/threads/{id}/reply")
    suspend fun replyToThread(@Path("id") id: String, @Body request: ReplyRequest): ReplyResponse

    // POST /api/messages/threads - create thread
    @POST("api/messages/threads")
    suspend fun createThread(@Body request: CreateThreadRequest): CreateThreadResponse

    // PATCH /api/messages/threads/{id} - update thread status
    @PATCH("api/messages/threads/{id}")
    suspend fun updateThreadStatus(@Path("id") id: String, @Body request: ThreadStatusRequest): ClientSimpleResponse

    // GET /api/messages/unread-count - total unread messages
    @GET("api/messages/unread-count")
    suspend fun getUnreadCount(): UnreadCountResponse

    // ===== AI Chat =====
    @POST("api/ai/chat")
    suspend fun aiChat(@Body request: AiChatRequest): AiChatResponse

    /**
     * Uses the same path as aiChat, but as a GET with no body, so the two calls are told apart
     * only by method.
     */
    @GET("api/ai/chat")
    suspend fun aiChatHistory(): AiChatHistoryResponse

    // ===== Voice Presets =====
    @GET("api/virtualtours/{id}/voices")
    suspend fun getVoicePresets(
        @Path("id") id: String,
        @Query("lang") lang: String
    ): VoicePresetsResponse

    /**
     * A POST that sends neither a body nor any parameters.
     */
    @POST("api/user/mark-not-new")
    suspend fun markNotNew(): MarkNotNewResponse

    // ===== CRM + Leads =====
    @GET("api/leads/notes")
    suspend fun getLeadNotes(@Query("leadId") leadId: String): LeadNotesResponse

    /**
     * Notes are read by leadId in the query string and added through a request body on the same
     * path.
     */
    @POST("api/leads/notes")
    suspend fun addLeadNote(@Body request: LeadNoteCreateRequest): LeadNoteCreateResponse

    @POST("api/leads")
    suspend fun createLead(@Body request: LeadCreateRequest): LeadCreateResponse

    @POST("api/leads")
    suspend fun createManualLead(@Body request: LeadManualCreateRequest): LeadCreateResponse

    /**
     * All five filters are optional strings that are dropped when null. followUpToday is therefore
     * sent as whatever text the caller passes, not as a typed boolean.
     */
    @GET("api/leads")
    suspend fun getLeads(
        @Query("status") status: String? = null,
        @Query("filter") filter: String? = null,
        @Query("search") search: String? = null,
        @Query("source") source: String? = null,
        @Query("followUpToday") followUpToday: String? = null
    ): LeadsListResponse

    /**
     * The path carries no id, so the lead to change can only be identified inside
     * LeadUpdateRequest.
     */
    @PATCH("api/leads")
    suspend fun updateLead(@Body request: LeadUpdateRequest): LeadUpdateResponse

    // ===== Clients =====
    @GET("api/pro/clients")
    suspend fun getClients(
        @Query("search") search: String? = null,
        @Query("status") status: String? = null,
        @Query("page") page: Int = 1
    ): ClientsListResponse

    /**
     * With status left null, no query parameter is sent at all.
     */
    @GET("api/pro/clients/invitations")
    suspend fun getInvitations(
        @Query("status") status: String? = null
    ): InvitationsResponse

    /**
     * Invites several addresses in one call. The response reports outcomes per address as
     * ClientInviteResult entries.
     */
    @POST("api/pro/clients/invite")
    suspend fun inviteClients(@Body request: ClientInviteRequest): ClientInviteResponse

    @HTTP(method = "DELETE", path = "api/pro/clients", hasBody = true)
    suspend fun removeClient(@Body request: ClientDeleteRequest): ClientSimpleResponse

    /**
     * updateClientStatus, removeClient and updateThreadStatus all parse their replies into
     * ClientSimpleResponse.
     */
    @PATCH("api/pro/clients")
    suspend fun updateClientStatus(@Body request: ClientStatusRequest): ClientSimpleResponse

    /**
     * Sends no paging or filter parameters.
     */
    @GET("api/pro/listings")
    suspend fun getListings(): ListingResponse
}
