/*
 * Both methods read the current display metrics. For any unit but "pixel", null included since
 * equals is called on the literal, they divide pixels by density and round: 1080 px at density 3.0
 * gives 360.
 */
package selvedor.independencedaydpmaker.VideoPlayer;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The display's size, in pixels for the unit "pixel", otherwise in dp.
 */
public class ScreenUtil {

    public static int getDeviceWidth(Context context, String unit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "pixel".equals(unit) ? metrics.widthPixels : Math.round(metrics.widthPixels / metrics.density);
    }

    public static int getDeviceHeight(Context context, String unit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return "pixel".equals(unit) ? metrics.heightPixels : Math.round(metrics.heightPixels / metrics.density);
    }
}
