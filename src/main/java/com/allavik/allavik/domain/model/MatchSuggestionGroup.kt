/*
 * Collects suggestions under one title, keeping the list's order.
 */
package com.allavik.allavik.domain.model

data class MatchSuggestionGroup(
        val title       : String,
        val suggestions : ArrayList<MatchSuggestion>
)
