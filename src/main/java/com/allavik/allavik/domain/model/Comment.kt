package com.allavik.allavik.domain.model

/**
 * 评论 Comment
 * commentId 评论ID
 * commentSequence 评论楼层
 * replyEMAccount 回复人的 EMAccount
 * targetEMAccount 目标人的 EMAccount
 * timestamp 评论时间戳
 * content 评论内容
 */

data class Comment(val commentId:Long,
                   val commentSequence:String,
                   val replyEMAccount:String,
                   val targetEMAccount:String,
                   val timestamp:Long,
                   val content:String){

    /**
     * Leaves out commentId and commentSequence, so two comments differing only there print the
     * same; equality still compares all six fields.
     */
    override fun toString(): String {
        return "Comment " +
                "\n replyEMAccount  =   $replyEMAccount " +
                "\ntargetEMAccount =   $targetEMAccount " +
                "\nTimestamp       =   $timestamp " +
                "\nContent         =   $content"
    }

}
