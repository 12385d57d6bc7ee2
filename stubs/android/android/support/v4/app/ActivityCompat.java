// Stand-in: replaces the old Android support library's ActivityCompat (not served); only checkSelfPermission.
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
