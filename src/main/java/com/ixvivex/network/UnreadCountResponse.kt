package com.ixvivex.network

/**
 * A null count is distinct from zero; callers choose the fallback.
 */
data class UnreadCountResponse(
    val count: Int?
)
