package bhakti.sagar.dholak;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class Utils {

    /** A context that carries a framework dialog theme, for the app's dialogs. */
    public static Context getDialogTheme(Context context) {
        return new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }
}
