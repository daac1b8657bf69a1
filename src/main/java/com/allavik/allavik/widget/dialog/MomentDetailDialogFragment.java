/*
 * Builds the action sheet for a moment: one visibility toggle chosen by isPublic, then a red
 * delete item.
 */
package com.allavik.allavik.widget.dialog;

import java.util.ArrayList;

/**
 * 梦的详情的dialog
 */
public class MomentDetailDialogFragment extends BottomDialogFragment {
    public static final String DELETE = "删除";
    public static final String SET_PUBLIC = "设为公开动态";
    public static final String SET_SELF = "设为私密动态";

    public static BottomDialogFragment newInstance(int isPublic,BottomDialogFragmentListener listener) {

        ArrayList<DialogItem> dialogItems = new ArrayList<>();
        // Only 0 counts as private and offers SET_PUBLIC; any other value offers SET_SELF.
        // Example: isPublic = 1 gives [SET_SELF, DELETE].
        if (isPublic == 0) {
            dialogItems.add(new DialogItem(SET_PUBLIC, STYLE_NORMAL));
        } else {
            dialogItems.add(new DialogItem(SET_SELF, STYLE_NORMAL));
        }
        dialogItems.add(new DialogItem(DELETE, STYLE_RED));

        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance(dialogItems);
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

}
