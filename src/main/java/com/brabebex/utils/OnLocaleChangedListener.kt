package com.brabebex.utils

/**
 * Listener to notify whenever app locale changed
 */
interface OnLocaleChangedListener {

    /**
     * Called after app locale changed
     */
    fun onAfterLocaleChanged()

    /**
     * Called before app locale changed
     */
    fun onBeforeLocaleChanged()
}
