/*
 * Builds a sectioned list of friend invitations from the local database for a RecyclerView.
 * Loading wraps each stored invitation and sorts the wraps by timestamp. isExpired then splits
 * them into recent and older groups, which are flattened into one list with a header row before
 * each group that has members. getItemViewType hands each row's type to onCreateViewHolder, and
 * onBindViewHolder fills the holder and forwards taps, with the invitation's emAccount, to the
 * listener. setListener must be called before any row is tapped, and refresh reloads and redraws
 * everything.
 */
package com.allavik.allavik.ui.friends.invitations

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.content.Context
import android.graphics.Color
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allavik.allavik.R
import com.allavik.lib.database.DatabaseManager
import com.allavik.lib.database.dao.Invitation
import com.hyphenate.easeui.widget.EaseImageView
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class InvitationsAdapter(private var mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row types; these values go out of getItemViewType and into onCreateViewHolder, so a new type
     * needs a case there.
     */
    companion object {
        const val INVITATION_ITEM = 0
        const val RECENT_DATE_ITEM = 1
        const val OLD_DATE_ITEM = 2
    }

    /**
     * Every invitation in timestamp order; only used while building mSortedInvitations.
     */
    private lateinit var mInvitations: ArrayList<InvitationWrap>

    /**
     * The rows actually shown: header wraps carry a null invitation, and invitation wraps a
     * non-null one.
     */
    private lateinit var mSortedInvitations: ArrayList<InvitationWrap>

    /**
     * lateinit, so a tap before setListener throws UninitializedPropertyAccessException.
     */
    private lateinit var mInvitationItemClickListener: OnInvitationItemListener

    /**
     * Runs in the constructor so the row count is ready before the RecyclerView asks for it.
     */
    init {
        loadInvitations()
    }

    /**
     * Both lists are rebuilt from scratch on each call, so refresh never duplicates rows.
     */
    private fun loadInvitations() {
        mInvitations = ArrayList<InvitationWrap>()
        val invitations = DatabaseManager.instance.getInvitations()
        // A null result leaves the list empty, which gives zero rows and no headers.
        invitations?.forEach {
            mInvitations.add(InvitationWrap(INVITATION_ITEM, it))
        }

        mSortedInvitations = ArrayList<InvitationWrap>()
        val recentInvitations = ArrayList<InvitationWrap>()
        val oldInvitations = ArrayList<InvitationWrap>()
        // Ascending order, so the oldest invitation comes first within each group.
        Collections.sort(mInvitations, InvitationComparator())
        mInvitations.forEach {
            val timestamp = it.invitation!!.timestamp
            // A timestamp later than now counts as recent.
            if (isExpired(timestamp)) {
                oldInvitations.add(it)
            } else {
                recentInvitations.add(it)
            }
        }

        // A header is added only for a group with members; three recent and no old invitations
        // give four rows: one header and three items.
        if (recentInvitations.size > 0) {
            mSortedInvitations.add(InvitationWrap(RECENT_DATE_ITEM, null))
            mSortedInvitations.addAll(recentInvitations)
        }

        if (oldInvitations.size > 0) {
            mSortedInvitations.add(InvitationWrap(OLD_DATE_ITEM, null))
            mSortedInvitations.addAll(oldInvitations)
        }
    }

    /**
     * Sorting runs before headers are added, because a header wrap has a null invitation and would
     * throw on the !!.
     */
    inner class InvitationComparator : Comparator<InvitationWrap> {
        override fun compare(o1: InvitationWrap, o2: InvitationWrap): Int {
            val first = o1.invitation!!.timestamp
            return first.compareTo(o2.invitation!!.timestamp)
        }
    }

    override fun getItemCount(): Int = mSortedInvitations.size

    override fun getItemViewType(position: Int) = mSortedInvitations[position].type

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DateViewHolder) {
            // Both header types share DateViewHolder, so the label is chosen from the row type.
            if (mSortedInvitations[position].type == RECENT_DATE_ITEM) {
                holder.dateView.text = "近一周"
            } else {
                holder.dateView.text = "一周前"
            }
        } else if (holder is InvitationViewHolder) {
            val item = mSortedInvitations[position]
            Glide.with(mContext)
                    .load(item.invitation!!.avatar)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.allavik_default_avatar_little)
                    .error(R.drawable.allavik_default_avatar_little)
                    .into(holder.avatar)
            holder.nicknameView.text = item.invitation!!.name
            holder.universityView.text = item.invitation!!.university

            // Expiry is checked before allowed, so an accepted invitation past the limit shows the
            // expired label.
            if (isExpired(item.invitation!!.timestamp)) {
                holder.statusView.text = "已过期"
                holder.statusView.setTextColor(Color.parseColor("#C7C7C7"))
                holder.statusView.isClickable = false
                holder.statusView.background = null
            } else if (item.invitation!!.allowed) {
                holder.statusView.text = "已接受"
                holder.statusView.setTextColor(Color.parseColor("#C7C7C7"))
                holder.statusView.isClickable = false
                holder.statusView.background = null
            } else {
                // Only a pending, unexpired invitation gets a clickable add button that reports
                // through onAddClick.
                holder.statusView.text = "添加"
                holder.statusView.isClickable = true
                holder.statusView.background = ResourcesCompat.getDrawable(mContext.resources, R.drawable.selector_common_button_bg, null)
                holder.statusView.setOnClickListener {
                    mInvitationItemClickListener.onAddClick(it, item.invitation!!.emAccount)
                }
            }

            holder.itemView.setOnClickListener {
                mInvitationItemClickListener.onItemClick(it, item.invitation!!.emAccount)
            }

            // The listener's Boolean result decides whether the long press is consumed.
            holder.itemView.setOnLongClickListener {
                mInvitationItemClickListener.onItemLongClick(it, item.invitation!!.emAccount)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            INVITATION_ITEM -> {
                val itemView = inflater.inflate(R.layout.item_invitations_list_invitation, parent, false)
                return InvitationViewHolder(itemView)
            }
            RECENT_DATE_ITEM, OLD_DATE_ITEM -> {
                val itemView = inflater.inflate(R.layout.item_invitations_list_date, parent, false)
                return DateViewHolder(itemView)
            }
            else -> throw IllegalArgumentException("invalid item type")
        }
    }

    fun setListener(listener: OnInvitationItemListener) {
        this.mInvitationItemClickListener = listener
    }

    fun refresh() {
        loadInvitations()
        notifyDataSetChanged()
    }

    // An invitation is expired once it is more than seven days old
    private fun isExpired(timestamp: Long): Boolean {
        // Measured against the device clock on each call, so a row can move between groups from
        // one refresh to the next.
        val interval = System.currentTimeMillis() - timestamp
        // A timestamp ahead of this device's clock is recent, not an error.
        if (interval < 0) {
            return false
        }
        // Integer division by 86,400,000 ms drops the remainder: 7.5 days old gives 7 and stays
        // recent; 8 days old gives 8 and is expired.
        val days = interval / (1000 * 60 * 60 * 24)
        return days > 7
    }

    inner class InvitationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes a layout without these ids fail when the holder is created rather than
         * during binding.
         */
        val avatar = itemView.findViewById<EaseImageView>(R.id.iv_stranger_avatar)!!

        val nicknameView = itemView.findViewById<TextView>(R.id.tv_stranger_nickname)!!

        val universityView = itemView.findViewById<TextView>(R.id.tv_stranger_university)!!

        val statusView = itemView.findViewById<TextView>(R.id.tv_invitation_status)!!
    }

    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateView = itemView.findViewById<TextView>(R.id.tv_invitations_data)!!
    }

    data class InvitationWrap(val type: Int, val invitation: Invitation?)

    /**
     * Each callback receives the tapped view and the invitation's emAccount.
     */
    interface OnInvitationItemListener {
        fun onItemClick(itemView: View, emAccount: String)

        fun onItemLongClick(itemView: View, emAccount: String): Boolean

        fun onAddClick(addView: View, emAccount: String)
    }
}
