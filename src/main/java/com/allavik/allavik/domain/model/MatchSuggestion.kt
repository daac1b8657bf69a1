/*
 * Pairs a suggestion title with an integer hot value.
 */
package com.allavik.allavik.domain.model

data class MatchSuggestion(
        val title    : String,
        val hot:     Int
)
