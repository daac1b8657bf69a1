/*
 * Routes a back press through a FragmentManager. Each fragment in the manager's list that is
 * visible, has its user-visible hint set and implements BackPressListener gets the chance to
 * consume it. If none does, the manager's back stack is popped. handleActivityBack and
 * handleFragmentChildrenBack only choose the activity's support manager or a fragment's child
 * manager and delegate to handleBack. A false result tells the caller that nothing consumed the
 * press.
 */
package com.allavik.allavik.ui

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager

class BackPressHelper {
    companion object {
        /**
         * Gives every visible [BackPressListener] fragment the chance to consume the back press,
         * then falls back to popping the back stack.
         */
        fun handleBack(fragmentManager: FragmentManager): Boolean {
            val fragments = fragmentManager.fragments
            // With no fragments it returns false at once and never checks or pops the back stack.
            if (fragments.size == 0) {
                return false
            }
            // Fragments are asked in the manager's list order, and the first one that returns true
            // ends the loop, so later fragments never see the press.
            for (fragment in fragments) {
                if (tryHandleBack(fragment)) {
                    return true
                }

            }

            if (fragmentManager.backStackEntryCount > 0) {
                // The pop is queued rather than run immediately, but the press already counts as
                // handled.
                fragmentManager.popBackStack()
                return true
            }
            return false
        }

        fun tryHandleBack(fragment: Fragment): Boolean {
            // The && chain short-circuits, so onBackPressed is called only on a shown,
            // user-visible implementer, and the is check smart-casts the fragment for that call.
            return fragment.isVisible && fragment.userVisibleHint
                    && fragment is BackPressListener
                    && fragment.onBackPressed()
        }

        fun handleFragmentChildrenBack(fragment: Fragment): Boolean {
            val childFragmentManager = fragment.childFragmentManager
            return handleBack(childFragmentManager)
        }

        fun handleActivityBack(fragmentActivity: FragmentActivity): Boolean {
            val supportFragmentManager = fragmentActivity.supportFragmentManager
            return handleBack(supportFragmentManager)
        }

    }
}
