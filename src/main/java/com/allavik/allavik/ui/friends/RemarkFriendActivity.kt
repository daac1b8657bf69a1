/*
 * Screen for editing the remark name the current user keeps for one friend. start passes the
 * friend's account as an intent extra. initViews reads that extra and the stored remark before
 * setupView uses mFriendRemark as the edit field's hint, so initViews must run first. Typing
 * enables tv_next only for a new, non-blank value. Clicking it sends the remark to the server and,
 * on a successful reply, writes it to the local database.
 */
package com.allavik.allavik.ui.friends

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.support.v7.widget.Toolbar
import android.text.TextWatcher
import android.view.ContextMenu
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.allavik.allavik.R
import com.allavik.allavik.domain.AllavikDomain
import com.allavik.allavik.network.ApiClient
import com.allavik.allavik.net.error.ProgressObserver
import com.allavik.allavik.ui.SwipeBackActivity
import com.allavik.allavik.widget.HyperEditText
import com.allavik.lib.database.DatabaseManager
import io.reactivex.android.schedulers.AndroidSchedulers

class RemarkFriendActivity : SwipeBackActivity(), View.OnClickListener, TextWatcher {

    /**
     * The extra key here must match the one initViews reads, or the !! there throws.
     */
    companion object Launcher {
        fun start(context: Context, emAccount: String) {
            val intent = Intent(context, RemarkFriendActivity::class.java)
            intent.putExtra("extra_intent_em_id", emAccount)
            context.startActivity(intent)
        }
    }

    /**
     * Both are set in initViews, and reading either before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFriendEMAccount: String
    private lateinit var mFriendRemark: String

    /**
     * For example, with a stored remark "Bob", typing "Bob" or "   " leaves the button disabled,
     * while "Bobby" enables it; with no stored remark, only the fallback hint text itself keeps it
     * disabled.
     */
    override fun afterTextChanged(editable: Editable?) {
        // Only allow saving a non-blank remark that differs from the current one
        findViewById<TextView>(R.id.tv_next)!!.isEnabled =
                if (editable != null && editable.isNotBlank() && editable.toString() != mFriendRemark) true
        else false
    }

    override fun initViews() {
        super.initViews()
        // Throws NullPointerException if the activity was started without the extra, that is, not
        // through start.
        mFriendEMAccount = intent.getStringExtra("extra_intent_em_id")!!
        // When no remark is stored, the fallback text serves both as the hint and as the value
        // afterTextChanged compares against.
        mFriendRemark = DatabaseManager.instance.getFriendRemark(mFriendEMAccount) ?: "请设置备注名"
    }

    private fun updateRemark() {
        // The text is read once at click time and captured by the observer, so the value written
        // locally is exactly the one sent.
        val remark = findViewById<HyperEditText>(R.id.edit_text)!!.editableText.toString()
        ApiClient.getInstance().setFriendName(AllavikDomain.instance.currentAuthentication,
                AllavikDomain.instance.currentEMAccount, mFriendEMAccount, remark)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressObserver<Boolean>(this, true) {
                    override fun onSuccess(t: Boolean?) {
                        // Only an explicit false stops here; a null reply falls through and is
                        // saved like true.
                        if (t == false) {
                            return
                        }
                        // mFriendRemark keeps its old value, so later edits are still compared
                        // against the remark loaded at start.
                        DatabaseManager.instance.updatePeer(mFriendEMAccount, true, remark)
                    }

                    // On failure the local database is left unchanged and only a toast is shown.
                    override fun onFailure(message: String) {
                        Toast.makeText(this@RemarkFriendActivity, "修改失败", Toast.LENGTH_SHORT).show()
                    }

                })
    }

    override fun onClick(v: View?) {
        // v's id is matched against tv_next's id; any other view, or a null view, does nothing.
        when (v?.id) {
            findViewById<TextView>(R.id.tv_next)!!.id -> updateRemark()
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun setupView() {
        super.setupView()
        setSupportActionBar(findViewById(R.id.tool_bar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // No parent screen is declared, so the up arrow simply closes this one.
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener { finish() }

        findViewById<HyperEditText>(R.id.edit_text)!!.hint = mFriendRemark
        findViewById<HyperEditText>(R.id.edit_text)!!.addTextChangedListener(this)
        findViewById<TextView>(R.id.tv_next)!!.setOnClickListener(this)

        // The button starts disabled and is enabled only by afterTextChanged.
        findViewById<TextView>(R.id.tv_next)!!.isEnabled = false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_remark_friend
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
}
