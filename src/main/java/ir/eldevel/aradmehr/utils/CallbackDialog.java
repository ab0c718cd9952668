/*
 * Each button hands over the dialog it belongs to, so the handler can dismiss it.
 */
package ir.eldevel.aradmehr.utils;

import android.app.Dialog;

public interface CallbackDialog {

    void onPositiveClick(Dialog dialog);

    void onNegativeClick(Dialog dialog);
}
