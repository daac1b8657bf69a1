/*
 * Holds one moment for the domain layer and builds moments from database rows. createMomentByDB
 * reads the row's own fields and looks up the display name and avatar through the shared
 * DatabaseManager instance, keyed by the row's emAccount. It also gathers the nine picture columns
 * into one list. createMomentsFromDB applies it to each row in turn.
 */
package com.allavik.allavik.domain.model

import com.allavik.lib.database.DatabaseManager
import com.allavik.lib.database.dao.Moment as DataBaseMoment

/**
 * 朋友圏 Moments
 * momentId
 * emAccount 朋友圈属者 User EMAccount
 * name 朋友圈属者名字
 * avatar 朋友圈属者头像
 * timestamp 朋友圈发表时间戳
 * content 朋友圈发表文字内容
 * pictures 朋友圈发表图片列表
 * likes 朋友圈点赞列表
 * comments 朋友圈评论列表
 */
data class Moment(val momentId: Long,
                  val emAccount: String,
                  val name: String,
                  val avatar: String,
                  val timestamp: Long,
                  val content: String?,
                  val pictures: List<String>?,
                  val likes: List<Like>?,
                  val comments: List<Comment>?
){

    companion object{

        /**
         * Turns one row into a Moment; a null display name or avatar from the lookup is replaced
         * with an empty string.
         */
        fun createMomentByDB(momentDB: DataBaseMoment):Moment{
            val name = DatabaseManager.instance.getDisplayName(momentDB.emAccount)
            val avatar = DatabaseManager.instance.getAvatarUrl(momentDB.emAccount)
            val picturesDB = ArrayList<String>()
            // Picture columns are added in slot order, skipping null and blank ones; e.g. picture0
            // = "a", picture1 = " ", picture2 = "c" gives ["a", "c"].
            momentDB.picture0?.also { if(it.isNotBlank()) picturesDB.add(it) }
            momentDB.picture1?.also { if(it.isNotBlank()) picturesDB.add(it) }
            momentDB.picture2?.also { if(it.isNotBlank()) picturesDB.add(it) }
            momentDB.picture3?.also { if(it.isNotBlank()) picturesDB.add(it) }
            momentDB.picture4?.also { if(it.isNotBlank()) picturesDB.add(it) }
            momentDB.picture5?.also { if(it.isNotBlank()) picturesDB.add(it) }
            momentDB.picture6?.also { if(it.isNotBlank()) picturesDB.add(it) }
            momentDB.picture7?.also { if(it.isNotBlank()) picturesDB.add(it) }
            momentDB.picture8?.also { if(it.isNotBlank()) picturesDB.add(it) }

            // Likes and comments are not read from the row, so every Moment built here has both
            // lists empty, never null.
            val likes = ArrayList<Like>()
            val comments = ArrayList<Comment>()

            return Moment(momentDB.momentId,momentDB.emAccount,name ?: "",avatar ?: "",momentDB.timestamp,momentDB.content,picturesDB,likes,comments)
        }

        /**
         * A null input yields an empty list; otherwise the output keeps input order with one
         * Moment per row.
         */
        fun createMomentsFromDB(momentsDB:List<DataBaseMoment>?):List<Moment>{

            val moments = ArrayList<Moment>()

            momentsDB?.also {
                for(momentDb in momentsDB){
                    moments.add(createMomentByDB(momentDb))
                }
            }

            return moments
        }
    }


    /**
     * Multi-line dump of every field; the lists print through their elements' own toString.
     */
    override fun toString(): String {
        return "Moment" +
                "\nMomentId   =   $momentId " +
                "\nEMAccount  =   $emAccount " +
                "\nName       =   $name" +
                " \n Avatar     =   $avatar" +
                " \n Timestamp  =   $timestamp" +
                " \n Content    =   $content" +
                " \n Pictures   =   $pictures " +
                "\nLikes      =   $likes" +
                " \n Comments   =   $comments" +
                " "
    }
}
