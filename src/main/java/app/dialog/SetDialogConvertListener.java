/*
 * Convert callback that setDiglogView uses; it hands the converted ShDialogView to the owning
 * view's onDialogViewReady.
 */
package app.dialog;

import android.content.Context;

import com.dornebex.util.widget.ShDialogView;

class SetDialogConvertListener implements ShDialogView.ConvertListener {

    final BaseDialogView view;

    SetDialogConvertListener(BaseDialogView view) {
        this.view = view;
    }

    @Override
    public void onConvert(Context mContext, ShDialogView mDialogView) {
        view.onDialogViewReady(mDialogView);
    }
}
