/*
 * Shows errors, dialogs and snackbar messages for one Activity. It decides per error type whether
 * to show an AlertDialog, show a toast, or only record the error through TrackingAnalytics. The
 * showingDialog flag lets only one dialog be shown at a time: it is set after show() and cleared
 * by the dismiss listener, and any onError or onDialog call that arrives meanwhile is dropped.
 * DialogHandler forwards its calls to the manager registered for the current Activity.
 */
package de.cyvonor.swr3.ccc.errors;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;

import de.cyvonor.android.impl.TboApplication;
import de.cyvonor.swr3.app_implementation.common.R;
import de.cyvonor.swr3.ccc.errors.impl.ConnectionError;
import de.cyvonor.swr3.ccc.errors.impl.CriticalConnectionError;
import de.cyvonor.swr3.ccc.errors.impl.GeoBlockingError;
import de.cyvonor.swr3.ccc.errors.impl.server.UpdateAppError;
import de.cyvonor.swr3.tracking.TrackingAnalytics;

import timber.log.Timber;

public class DialogManager {

    @NonNull
    private Context context;

    @NonNull
    private View rootView;

    public Context getContext() {
        return context;
    }

    /**
     * True when a dialog is shown
     */
    private boolean showingDialog;

    public DialogManager(@NonNull Activity activity) {
        Timber.d("this %d", this.hashCode());
        this.context = activity;
        // The root of the window's decor view is the anchor that onToast hands to ToastUi.
        this.rootView = activity.getWindow().getDecorView().getRootView();
    }

    public void onError(de.cyvonor.swr3.ccc.errors.base.Error error) {

        Timber.e("onError %s | this %d", error.toString(), this.hashCode());
        Timber.e("onError | showingDialog is %s", showingDialog);

        // Drops every error, including connection toasts, while a dialog is open.
        if (showingDialog) return;

        if (error instanceof UpdateAppError) {
            onDialog(new AppUpdateDialog(() -> {
                String appPackageName = TboApplication.getAppContext().getPackageName();
                try {
                    // Tries the store app's market: URI first. If no activity can handle it, it
                    // opens the same page in a browser through the https URL.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                return null;
            }, () -> null));
        } else if (error instanceof ConnectionError) {
            // A connection error while the network is up is only tracked, not shown. While
            // offline, the user gets a no-connection toast instead.
            if (TboApplication.getNetworkMonitor().getNetworkActive()) {
                TrackingAnalytics.trackInvisibleError(error);
            } else {
                onToast(new SwrToast.NoConnectionToast());
            }
        } else if (error instanceof CriticalConnectionError && TboApplication.getNetworkMonitor().getNetworkActive()) {
            TrackingAnalytics.trackInvisibleError(error);
        } else if (!(error instanceof GeoBlockingError) || ((GeoBlockingError) error).shouldBeVisible()) {
            AlertDialog alertDialog = createBasicDialog(error);
            alertDialog.setCancelable(false);
            alertDialog.show();
            TrackingAnalytics.trackVisibleError(error);
            showingDialog = true;
            Timber.e("onError | showingDialog set true");
            // The listener is attached after show(), but it still clears the flag whenever the
            // dialog is later dismissed.
            alertDialog.setOnDismissListener(dialog -> showingDialog = false);
        }
    }

    void onDialog(@NonNull SwrDialog dialog) {
        if (showingDialog) return;
        AlertDialog alertDialog = createDialog(dialog);
        alertDialog.setCancelable(false);
        // Android's Dialog turns cancelable back on when touch-outside cancelling is enabled, so
        // after this call the dialog can be closed by tapping outside it.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        showingDialog = true;
        alertDialog.setOnDismissListener(d -> showingDialog = false);
    }

    /**
     * Does not check showingDialog, so snackbars still appear while a dialog is open.
     */
    void onToast(@NonNull SwrToast swrToast) {
        ToastUi.INSTANCE.show(rootView, this.context.getString(swrToast.getMessageRes()), Snackbar.LENGTH_LONG);
    }

    @SuppressLint("NewApi")
    private AlertDialog createBasicDialog(@NonNull de.cyvonor.swr3.ccc.errors.base.Error error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(error.getTitle(context));
        // Falls back to the label "Ok" when the error gives no button text. This button dismisses
        // the dialog before running the error's click action.
        builder.setPositiveButton(error.getOk(context) != null ? error.getOk(context) : "Ok", (dialogInterface, i) -> {
            dialogInterface.dismiss();
            error.getOkClick().invoke();
        });
        String errorMessage = error.getMessage(context);
        // A null or empty message is replaced by the generic error string resource.
        builder.setMessage(TextUtils.isEmpty(errorMessage) ? context.getString(R.string.generic_error_message) : errorMessage);
        return builder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog createDialog(@NonNull SwrDialog swrDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        String message = swrDialog.getMessage(context);
        String title = swrDialog.getTitle(context);
        String positive = swrDialog.getPositiveText(context);
        String negative = swrDialog.getNegativeText(context);
        builder.setMessage(message);
        builder.setTitle(title);
        // Unlike the error dialog, this runs the click action first and dismisses afterwards.
        builder.setPositiveButton(positive, (dialogInterface, i) -> {
            swrDialog.getPositiveClick().invoke();
            dialogInterface.dismiss();
        });
        // The negative and neutral buttons are added only when both their text and their click
        // handler are non-null.
        if (swrDialog.getNegativeClick() != null && swrDialog.getNegativeText(context) != null) {
            builder.setNegativeButton(negative, (dialogInterface, i) -> {
                swrDialog.getNegativeClick().invoke();
                dialogInterface.dismiss();
            });
        }
        if (swrDialog.getNeutralText(context) != null && swrDialog.getNeutralClick() != null) {
            builder.setNeutralButton(swrDialog.getNeutralText(context), (dialogInterface, i) -> {
                swrDialog.getNeutralClick().invoke();
                dialogInterface.dismiss();
            });
        }
        return builder.create();
    }
}
