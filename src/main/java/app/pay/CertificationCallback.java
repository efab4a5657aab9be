/*
 * Handles the outcome of the identity-certification view raised when pay initialisation fails. On
 * success it opens the under-age view on the paying activity. Cancel does nothing.
 */
package app.pay;

import app.underage.UnderAgeRequest;

import com.dornebex.certification.LoginUnderAgeListener;
import com.dornebex.util.SdkSettings;

class CertificationCallback implements LoginUnderAgeListener {
    final PayInitCallback outer;



    CertificationCallback(PayInitCallback outer) {
        this.outer = outer;
    }


    @Override
    public void onSuccess() {
        UnderAgeRequest underAgeRequest = new UnderAgeRequest(outer.payActivity);
        underAgeRequest.requestShowUnderAgeView(SdkSettings.imsi, null, false);
    }

    @Override
    public void onCancelClick() {

    }
}
