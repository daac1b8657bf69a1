/*
 * Holds two private int message codes, 0 and 1, and nothing else.
 */
package com.allavik.allavik.widget.progressdialog;

public class ProgressDialogUtils {
    private static final int MSG_SHOW_PROGRESSDIALG = 0;
    private static final int MSG_DISMISS_PROGRESSDIALOG = 1;
}
