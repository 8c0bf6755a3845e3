// Stand-in for StatusBarUtil (not served by the registries): colours the activity's status bar.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {
    public static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    /**
     * Sets the status bar to color darkened by statusBarAlpha (0 keeps the colour, 255 makes it
     * black).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    private static int darken(int color, int alpha) {
        if (alpha == 0) return color;
        float keep = 1 - alpha / 255f;
        return Color.argb(255,
                (int) (Color.red(color) * keep + 0.5),
                (int) (Color.green(color) * keep + 0.5),
                (int) (Color.blue(color) * keep + 0.5));
    }
}
