package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Replacement for Toasty (not served by the registries): a warning is a plain Toast of that text
 * and length.
 */
public class Toasty {

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
