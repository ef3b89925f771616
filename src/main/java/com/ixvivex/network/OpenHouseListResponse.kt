package com.ixvivex.network

/** A paged list of open houses. */
data class OpenHouseListResponse(
    val openHouses: List<OpenHouseData>,
    val total: Int,
    val page: Int,
    val pageSize: Int,
)
