package com.brabebex.models

/**
 * Download progress: the stage (1 map file, 2 map file done, 5 place data), whether the stage is
 * done, and the total and current sizes in bytes.
 */
data class DownloadModel(val stage: Int, val done: Boolean, val total: Long, val current: Long)
