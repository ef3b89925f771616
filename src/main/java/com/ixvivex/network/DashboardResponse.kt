package com.ixvivex.network

/**
 * Dashboard summary: counts plus today's follow-ups, own listings and recent activities
 */
data class DashboardResponse(
    val myListingsCount: Int,           // Total listings
    val clientsCount: Int,              // Total clients
    val newLeadsCount: Int,             // New leads
    val favoritesCount: Int,            // Favorited listings
    val savedSearchesCount: Int,        // Saved searches
    val todayFollowUps: List<DashboardFollowUp>,
    val myListings: List<DashboardListing>,
    val recentActivities: List<DashboardActivity>
)
