/*
 * Builds the action sheet for the picture viewer, with the items depending on whether the picture
 * can be deleted.
 */
package com.allavik.allavik.widget.dialog;

import java.util.ArrayList;

/**
 * 梦图片查看page的dialog
 */
public class PicturePageDialogFragment extends BottomDialogFragment {
    public static final String DELETE = "删除";
    public static final String SET_PUBLIC = "设为公开动态";
    public static final String SET_SELF = "设为私密动态";
    public static final String SAVE_IMG = "保存图片";

    //设为公开或私密和保存和删除
    public static BottomDialogFragment newInstance(int isPublic,BottomDialogFragmentListener listener,boolean canDelete) {
        ArrayList<DialogItem> dialogItems = new ArrayList<>();
        // With canDelete true there are three items: the visibility toggle, save, and a red
        // delete. With false there is only save. Example: isPublic = 0 and canDelete = true give
        // [SET_PUBLIC, SAVE_IMG, DELETE].
        if (canDelete) {
            // As in the moment sheet, only 0 counts as private.
            if (isPublic == 0) {
                dialogItems.add(new DialogItem(SET_PUBLIC, STYLE_NORMAL));
            } else {
                dialogItems.add(new DialogItem(SET_SELF, STYLE_NORMAL));
            }
            dialogItems.add(new DialogItem(SAVE_IMG, STYLE_NORMAL));
            dialogItems.add(new DialogItem(DELETE, STYLE_RED));
        } else {//只能保存
            dialogItems.add(new DialogItem(SAVE_IMG, STYLE_NORMAL));
        }

        BottomDialogFragment dialogFragment = BottomDialogFragment.newInstance(dialogItems);
        dialogFragment.setListener(listener);
        return dialogFragment;
    }

}
