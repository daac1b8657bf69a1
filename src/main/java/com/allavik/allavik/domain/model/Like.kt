/*
 * Records who liked a moment and when.
 */
package com.allavik.allavik.domain.model

/**
 * 点赞 Like
 * fromEMAccount 点赞人的 EMAccount
 * timestamp 点赞时间戳
 */

data class Like(val fromEMAccount: String,
                val timestamp: Long){

    /**
     * Prints the account and timestamp on separate labelled lines after a "Like" header.
     */
    override fun toString(): String {
        return "Like" +
                "\n EMAccount  =   $fromEMAccount'" +
                "\n Timestamp  =   $timestamp" +
                ")"
    }

}
