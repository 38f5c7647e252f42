/*
 * Shows a long Android toast that puts a fixed failure message in front of the given error text.
 */
package de.cyvonor.android.impl.crashes;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void notifyError(Context ctx, Throwable error) {
        // Passes error.toString(), so a null Throwable throws a NullPointerException here instead
        // of showing a toast.
        notifyError(ctx, error.toString());
    }
    public static void notifyError(Context ctx, String error) {

        Toast.makeText(ctx,"Failure while getting data! " + error,Toast.LENGTH_LONG).show();
    }
    public static void notifyDebug(Context ctx, String debug) {
    }

}
