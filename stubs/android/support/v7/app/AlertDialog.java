// Plain stand-in for the Android support library's android.support.v7.app.AlertDialog, written for
// this project with only the members it calls. It is the platform AlertDialog under this name.
package android.support.v7.app;

import android.content.Context;
import android.view.View;

/**
 * A dialog built from a custom view; show, dismiss and getWindow are the platform dialog's.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private View view;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context);
            if (view != null) {
                dialog.setView(view);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
