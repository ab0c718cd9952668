/*
 * Builds untitled, non-cancelable Dialogs tied to one Activity from the app's info and warning
 * layouts. Both public builders get their window from buildDialogView, and fill sets the title,
 * text, icon and positive button. The warning builder then adds the negative button. The int
 * overload turns resource ids into strings and delegates to the String overload.
 */
package ir.eldevel.aradmehr.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.eldevel.aradmehr.R;

/**
 * Builds the app's info and warning dialogs. The caller shows the returned dialog; each button
 * hands it to the callback, which decides whether to dismiss it.
 */
public class DialogUtils {

    private Activity activity;

    public DialogUtils(Activity activity) {
        this.activity = activity;
    }

    private Dialog buildDialogView(int layout) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The dialog cannot be cancelled, so back presses and taps outside do nothing; it stays
        // open until a callback dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * A title of -1 leaves the title out.
     */
    public Dialog buildDialogWarning(int title, int content, int bt_text_pos, int bt_text_neg, int drawable, final CallbackDialog callback) {
        // A title of -1 becomes null, which makes fill hide the title view. The other three ids
        // must be valid string resources, because getString throws on an unknown id.
        String str_title = title == -1 ? null : activity.getString(title);
        return buildDialogWarning(str_title, activity.getString(content), activity.getString(bt_text_pos), activity.getString(bt_text_neg), drawable, callback);
    }

    public Dialog buildDialogWarning(String title, String content, String bt_text_pos, String bt_text_neg, int drawable, final CallbackDialog callback) {
        final Dialog dialog = buildDialogView(R.layout.dialog_warning);
        fill(dialog, title, content, bt_text_pos, drawable, callback);
        // Only the warning layout is looked up for bt_negative; buildDialogInfo never touches it.
        Button bt_negative = dialog.findViewById(R.id.bt_negative);
        bt_negative.setText(bt_text_neg);
        bt_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNegativeClick(dialog);
            }
        });
        return dialog;
    }

    public Dialog buildDialogInfo(String title, String content, String bt_text_pos, int drawable, final CallbackDialog callback) {
        final Dialog dialog = buildDialogView(R.layout.dialog_info);
        fill(dialog, title, content, bt_text_pos, drawable, callback);
        return dialog;
    }

    private void fill(final Dialog dialog, String title, String content, String bt_text_pos, int drawable, final CallbackDialog callback) {
        TextView tv_title = dialog.findViewById(R.id.title);
        // GONE rather than INVISIBLE, so a missing title takes no space in the layout.
        if (title == null) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
        }
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(drawable);
        Button bt_positive = dialog.findViewById(R.id.bt_positive);
        bt_positive.setText(bt_text_pos);
        bt_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPositiveClick(dialog);
            }
        });
    }
}
