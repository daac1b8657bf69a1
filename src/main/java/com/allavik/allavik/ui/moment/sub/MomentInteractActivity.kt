/*
 * Gives BaseActivity its layout resource and keeps the base setupView unchanged, adding no
 * behavior of its own.
 */
package com.allavik.allavik.ui.moment.sub

import com.allavik.allavik.R
import com.allavik.allavik.ui.BaseActivity

class MomentInteractActivity : BaseActivity() {

    companion object {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_moment_interact
    }

    override fun setupView() {
        super.setupView()
    }
}
