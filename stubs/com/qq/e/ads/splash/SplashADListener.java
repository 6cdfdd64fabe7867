// Stand-in for the GDT ad SDK's SplashADListener: the events of a splash ad.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADLoaded(long expireTimestamp);

    void onADPresent();

    void onADExposure();

    void onADClicked();

    void onADDismissed();

    void onADTick(long millisUntilFinished);

    void onNoAD(AdError error);
}
