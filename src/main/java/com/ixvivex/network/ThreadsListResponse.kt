/*
 * Holds a list of thread items with optional total count, page number and page size values.
 */
package com.ixvivex.network

data class ThreadsListResponse(val threads: List<ThreadItem>, val total: Int?, val page: Int?, val pageSize: Int?)
