/*
 * Gives activities a static status-bar helper that each activity calls with itself; nothing is
 * kept between calls.
 */
package ir.eldevel.aradmehr.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import ir.eldevel.aradmehr.R;

public class Tools {

    /**
     * Colours the status bar like the toolbar, from Lollipop on.
     */
    public static void systemBarLolipop(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            // The window paints the colour passed to setStatusBarColor only once this flag tells
            // it to draw the system bar backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(act.getResources().getColor(R.color.colorPrimaryDark));
        }
    }
}
