/*
 * Builds and shows an AlertDialog list anchored at the bottom of the window, one row per
 * ItemType's text. One click listener serves both the rows and the optional cancel button. It
 * turns the button's negative id into items.length, so a caller tells cancel from a row by
 * comparing the index with the array length.
 */
package com.welbelix.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

/**
 * An action sheet: a list of texts at the bottom of the screen. A tap reports the item's index
 * and closes the sheet.
 */
public class MMAlert {

    public enum ActionSheetStyle {
        ACTIONSHEET_STYLE_TEXT
    }

    public static class ItemType {
        public String item;
    }

    public interface OnAlertSelectId {
        void onClick(int whichButton);
    }

    public static ItemType newItemType() {
        return new ItemType();
    }

    /**
     * With a cancel text, a cancel button closes the sheet and reports items.length, one past
     * the last item. With null there is no such button.
     */
    public static AlertDialog showAlert(Context context, String title, ActionSheetStyle style, final ItemType[] items,
                                        String cancel, final OnAlertSelectId listener) {
        // Texts keep the items' order, so a row's index is the same as its ItemType's index.
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = items[i].item;
        }
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rows report 0 and up. The negative button's id is below zero and becomes
                // items.length, so with three items cancel reports 3.
                listener.onClick(which < 0 ? items.length : which);
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(texts, onClick);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, onClick);
        }
        AlertDialog dialog = builder.create();
        // The gravity is set on the created dialog's window before show, so the sheet opens at the
        // bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        return dialog;
    }
}
