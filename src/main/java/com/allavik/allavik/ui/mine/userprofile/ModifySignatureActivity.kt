/*
 * Lets the user edit their signature and save it to the server. setupView wires up the text field
 * and the next button, and shows the stored signature or a default prompt as the hint.
 * afterTextChanged keeps the button enabled only for non-blank text and caps input once it reaches
 * 300 bytes. Tapping next sends the text through ApiClient; only on success is it written to the
 * local database and the in-memory profile, so a failed request leaves both unchanged.
 */
package com.allavik.allavik.ui.mine.userprofile

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.allavik.allavik.R
import com.allavik.allavik.domain.AllavikDomain
import com.allavik.allavik.network.ApiClient
import com.allavik.allavik.net.error.ProgressObserver
import com.allavik.allavik.ui.BaseActivity
import com.allavik.lib.database.DatabaseManager
import io.reactivex.android.schedulers.AndroidSchedulers

class ModifySignatureActivity : BaseActivity(), TextWatcher {

    /**
     * Zero means no cap is fixed; any other value is the character limit applied to the field.
     */
    private var maxLength = 0

    override fun setupView() {
        super.setupView()

        val editText = findViewById<EditText>(R.id.edit_text)!!
        editText.addTextChangedListener(this)

        // The current signature appears only as a hint, so the field starts empty and saving sends
        // only what was typed.
        var hintText = DatabaseManager.instance.getCurrentProfile().signature
        hintText = if (hintText.isNotEmpty()) {
            hintText
        } else {
            "设置个性签名"
        }
        editText.hint = hintText

        findViewById<TextView>(R.id.tv_next)!!.setOnClickListener {
            onNextClicked()
        }
    }

    private fun onNextClicked() {
        val editText = findViewById<EditText>(R.id.edit_text)!!
        val signature = editText.text.toString()

        // Results are observed on the main thread, so the toasts and profile updates run on the UI
        // thread.
        ApiClient.getInstance()
                .setSignature(AllavikDomain.instance.currentAuthentication, AllavikDomain.instance.currentEMAccount, signature)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressObserver<Boolean>(this, true) {
                    override fun onSuccess(data: Boolean) {
                        // Only the signature argument is non-null, so the other profile fields are
                        // passed as null.
                        DatabaseManager.instance.updateUserProfile(AllavikDomain.instance.currentEMAccount,
                                null, null, null,
                                null, null, null, signature)

                        // Keeps the in-memory profile in step with the database copy.
                        AllavikDomain.instance.currentUserProfile.signature = signature

                        Toast.makeText(this@ModifySignatureActivity, "修改成功", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFailure(errorMessage: String?) {
                        Toast.makeText(this@ModifySignatureActivity, "修改失败", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun getLayoutId(): Int = R.layout.activity_modify_signature

    override fun afterTextChanged(editable: Editable?) {
        val tvNext = findViewById<TextView>(R.id.tv_next)!!
        // Whitespace-only text counts as blank and disables the button.
        tvNext.isEnabled = !(editable == null || editable.isBlank())

        // Once the text reaches 300 bytes, lock the input length at the current character count
        if (editable.toString().toByteArray().size >= 300) {
            // The cap is fixed only on first reaching the limit, so later edits at or above 300
            // bytes keep that same count.
            if (maxLength == 0) {
                maxLength = editable.toString().length
            }
        } else {
            // Dropping below 300 bytes clears the stored cap.
            maxLength = 0
        }
        if (maxLength != 0) {
            val editText = findViewById<EditText>(R.id.edit_text)!!
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Do nothing
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Do nothing
    }
}
