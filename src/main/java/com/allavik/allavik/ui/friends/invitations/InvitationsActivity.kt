/*
 * Lists the user's friend invitations and lets the user accept or delete them. setupView builds
 * the InvitationsAdapter with this activity as its listener and marks invitations read in the
 * database. initListeners creates mPoint, which dispatchTouchEvent updates on each finger-down, so
 * the long-press menu opens where the user touched. mPoint must exist before the first touch
 * arrives. Accept and delete call the server with the current authentication and account. On
 * success they update DatabaseManager and refresh the adapter; on failure they only show a toast.
 */
package com.allavik.allavik.ui.friends.invitations

import android.annotation.SuppressLint
import android.graphics.Point
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import com.allavik.allavik.R
import com.allavik.allavik.domain.AllavikDomain
import com.allavik.allavik.helper.LogUtils
import com.allavik.allavik.helper.ToastUtils
import com.allavik.allavik.network.ApiClient
import com.allavik.allavik.net.error.ProgressObserver
import com.allavik.allavik.ui.SwipeBackActivity
import com.allavik.allavik.widget.hypertitlebar.HyperTitleBar
import com.allavik.lib.database.DatabaseManager
import com.allavik.modulewidget.FloatMenu2
import io.reactivex.android.schedulers.AndroidSchedulers

class InvitationsActivity : SwipeBackActivity(), InvitationsAdapter.OnInvitationItemListener {
    /**
     * Assigned in setupView and used by the network callbacks to reload the list after database
     * changes.
     */
    private lateinit var mInvitationsAdapter: InvitationsAdapter
    @SuppressLint("CheckResult")
    private fun markInvitationsRead() {
        // Runs when the list is set up, so opening the screen marks invitations read whether or
        // not each one is scrolled into view.
        DatabaseManager.instance.markInvitationsRead()
    }

    /**
     * A plain click only logs; accepting goes through onAddClick.
     */
    override fun onItemClick(view: View, emAccount: String) {
        LogUtils.logTagged("InvitationsActivity", "onInvitationItemClicked")
    }

    override fun onItemLongClick(view: View, emAccount: String): Boolean {
        LogUtils.logTagged("InvitationsActivity", "onInvitationItemLongClicked")
        // A fresh menu anchored on the pressed row is built on each long press, with a single
        // entry at position 0.
        FloatMenu2(this, view).apply {
            val items = mutableListOf<FloatMenu2.FloatMenuItem2>()
            items.add(FloatMenu2.FloatMenuItem2(0, "删除通知"))
            setItems(items)

            setOnItemClickListener(object : FloatMenu2.FloatMenuClickListener {
                override fun onItemClick(position: Int, item: View?) {
                    // Position 0 is the only entry, the delete action.
                    if (0 == position) {
                        ApiClient.getInstance().deleteFriendInvitation(AllavikDomain.instance.currentAuthentication,
                                AllavikDomain.instance.currentEMAccount, emAccount)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : ProgressObserver<Boolean>(this@InvitationsActivity, true) {
                                    override fun onSuccess(t: Boolean?) {
                                        // Only a true reply removes the invitation; false or null
                                        // leave both the database and the list untouched.
                                        if (t == true) {
                                            // The local row is removed before refresh so that the
                                            // adapter reloads without it.
                                            DatabaseManager.instance.removeInvitation(emAccount)
                                            mInvitationsAdapter.refresh()
                                        }
                                    }

                                    override fun onFailure(message: String) {
                                        Toast.makeText(this@InvitationsActivity, "操作失败", Toast.LENGTH_SHORT).show()
                                    }

                                })
                    }
                }
            })

            // mPoint holds the raw coordinates of the latest ACTION_DOWN, which is the touch that
            // started this long press.
            show(mPoint)
        }


        // Returning true consumes the long press.
        return true
    }

    override fun onAddClick(view: View, emAccount: String) {
        LogUtils.logTagged("InvitationsActivity", "onAcceptButtonClicked")
        ApiClient.getInstance()
                .agreeFriend(AllavikDomain.instance.currentAuthentication,
                        AllavikDomain.instance.currentEMAccount,
                        emAccount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressObserver<Boolean?>(this, true) {
                    // Unlike delete, any successful reply, including false or null, is treated as
                    // accepted.
                    override fun onSuccess(t: Boolean?) {
                        LogUtils.logMessage("InvitationsActivity onSuccess : $t")
                        // Marks the invitation accepted, then records the sender as a friend with
                        // no remark.
                        DatabaseManager.instance.updateInvitation(emAccount, true)
                        DatabaseManager.instance.updatePeer(emAccount, true, null)
                        // The new friend's profile is the one the invitation carries.
                        DatabaseManager.instance.queryInvitation(emAccount)?.let {
                            // Fields the invitation does not carry are passed as null.
                            DatabaseManager.instance.updateUserProfile(emAccount, it.name, it.avatar, it.gender, null, it.university, null, null)
                        }
                        // Refreshes only after every database write, so the list shows the
                        // accepted state.
                        mInvitationsAdapter.refresh()
                    }

                    override fun onFailure(message: String) {
                        LogUtils.logMessage("acceptInvitation onFailure : ${message}")
                        ToastUtils.showFormattedToast(this@InvitationsActivity, "添加失败")
                    }
                })
    }

    override fun setupView() {
        super.setupView()
        val layoutManager = LinearLayoutManager(this)
        val adapter = InvitationsAdapter(this)
        adapter.setListener(this)

        findViewById<RecyclerView>(R.id.rv_invitations)!!.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_invitations)!!.adapter = adapter


        this.mInvitationsAdapter = adapter

        markInvitationsRead()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_invitations
    }

    /**
     * Created in initListeners and overwritten in place on each finger-down rather than
     * reallocated.
     */
    private lateinit var mPoint: Point
    /**
     * Id given to the delete item of mFloatMenu.
     */
    private val deleteItemId = 9527

    private lateinit var mFloatMenu: FloatMenu2

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Remember where the finger went down so the float menu can open there
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            // rawX and rawY are screen coordinates, truncated toward zero, so a touch at 120.7 is
            // stored as 120.
            mPoint.x = ev.rawX.toInt()
            mPoint.y = ev.rawY.toInt()
        }
        // The event is always passed on, so children still get the touch; this override only
        // observes it.
        return super.dispatchTouchEvent(ev)
    }

    override fun initListeners() {
        super.initListeners()
        mPoint = Point()
        val item = FloatMenu2.FloatMenuItem2(deleteItemId, "删除通知")
        mFloatMenu = FloatMenu2(this)
        mFloatMenu.setItems(listOf(item))

        // The title bar's back icon closes the screen directly.
        findViewById<HyperTitleBar>(R.id.title_bar)!!.backIV
                .setOnClickListener { finish() }
    }
}
