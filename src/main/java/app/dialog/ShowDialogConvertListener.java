/*
 * Convert callback that showDiglogView uses; like the set listener, it passes the converted
 * ShDialogView to onDialogViewReady.
 */
package app.dialog;

import android.content.Context;

import com.dornebex.util.widget.ShDialogView;

class ShowDialogConvertListener implements ShDialogView.ConvertListener {

    final BaseDialogView view;

    ShowDialogConvertListener(BaseDialogView view) {
        this.view = view;
    }

    @Override
    public void onConvert(Context mContext, ShDialogView mDialogView) {
        view.onDialogViewReady(mDialogView);
    }
}
