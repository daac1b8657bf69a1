/*
 * Lets a fragment claim a back press: BackPressHelper stops routing once onBackPressed returns
 * true.
 */
package com.allavik.allavik.ui

interface BackPressListener {
    fun onBackPressed(): Boolean
}
