/*
 * Static helpers that size a dialog window against the visible display frame, anchor it at the
 * bottom, clear the dim behind it, make its background transparent and wire its close button. The
 * two preset methods differ only in width share. Both presets require the inflated view to contain
 * a button with id btnClose.
 */
package com.brivofen.gota.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brivofen.armytycoon.R;

public class DialogsUtils {

    public static void setCommonDialogBehaviour(
            Dialog dialog,
            View view,
            CloseDialogCallBack closeDialogCallBack) {
        // Full width and 90% height, so a 1000x2000 visible frame gives 1000 by 1779 pixels once
        // 21 pixels are cut from the height.
        setDialogLocationAndSize(dialog, 1.0f, 0.9f);
        setDialogCloseAction(dialog, view, closeDialogCallBack);
        setTransperentDialog(dialog);
    }

    public static void setPopupDialogBehaviour(
            Dialog dialog,
            View view,
            CloseDialogCallBack closeDialogCallBack) {
        // Same as the common preset but 70% wide, so the same 1000x2000 frame gives 700 by 1779
        // pixels.
        setDialogLocationAndSize(dialog, 0.7f, 0.9f);
        setDialogCloseAction(dialog, view, closeDialogCallBack);
        setTransperentDialog(dialog);
    }

    public static void setTransperentDialog(Dialog dialog) {
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public static void setDialogLocationAndSize(Dialog dialog,
                                                float widthPercentage,
                                                float heightPercentage) {
        Rect displayRectangle = new Rect();
        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The frame is the area visible to this window; the int casts truncate each scaled side
        // before 21 pixels come off the height.
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        window.setLayout((int) (displayRectangle.width() * widthPercentage),
                (int) (displayRectangle.height() * heightPercentage) - 21);

        // Pushes the bottom gravity set on params back to the window.
        dialog.getWindow().setAttributes(params);
    }

    private static void setDialogCloseAction(
            Dialog dialog,
            View view,
            CloseDialogCallBack closeDialogCallBack) {
        final Button btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is optional; when present it runs before the dialog is cancelled.
                if (closeDialogCallBack != null) {
                    closeDialogCallBack.onClosed();
                }
                dialog.cancel();
            }
        });
    }
}
