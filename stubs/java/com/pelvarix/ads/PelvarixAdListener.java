// Stand-in for the Vpon ad SDK's Pelvarix wrapper types (no registry serves it).
package com.pelvarix.ads;

public interface PelvarixAdListener {
    void onPelvarixReceiveAd(PelvarixAd ad);

    void onPelvarixFailedToReceiveAd(PelvarixAd ad, PelvarixAdRequest.PelvarixErrorCode errorCode);

    void onPelvarixPresentScreen(PelvarixAd ad);

    void onPelvarixLeaveApplication(PelvarixAd ad);

    void onPelvarixDismissScreen(PelvarixAd ad);
}
