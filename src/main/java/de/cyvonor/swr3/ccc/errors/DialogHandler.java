/*
 * Acts as an injected singleton relay that forwards errors, dialogs and toasts to whichever
 * DialogManager is currently registered. When none is registered, it logs a warning and drops the
 * request.
 */
package de.cyvonor.swr3.ccc.errors;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class DialogHandler {

    private DialogManager simpleUiDialogManager;

    @Inject
    public DialogHandler() {
    }

    public void onError(de.cyvonor.swr3.ccc.errors.base.Error error) {
        if (simpleUiDialogManager != null) {
            simpleUiDialogManager.onError(error);
        } else {
            Timber.w("onError() | no errorDialogManager");
        }
    }

    /**
     * Replaces the manager when none is set, when null is passed (which clears it), or when the
     * new one belongs to a different Context. A second manager for the same Context is ignored and
     * the first one stays.
     */
    public void setCurrentManager(DialogManager manager) {

        if (simpleUiDialogManager == null || manager == null ||
                simpleUiDialogManager.getContext() != manager.getContext()) {
            this.simpleUiDialogManager = manager;
        }
    }

    public void unregister() {
        this.simpleUiDialogManager = null;
    }

    public void onDialog(SwrDialog dialog) {
        if (simpleUiDialogManager != null) {
            simpleUiDialogManager.onDialog(dialog);
        } else {
            Timber.w("onDialog() | no errorDialogManager");
        }
    }

    public void onToast(SwrToast toast) {
        if (simpleUiDialogManager != null) {
            simpleUiDialogManager.onToast(toast);
        } else {
            Timber.w("onToast() | no dialogManager");
        }
    }
}
