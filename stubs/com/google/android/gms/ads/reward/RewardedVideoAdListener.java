// Stand-in for Google Mobile Ads' RewardedVideoAdListener: the rewarded video events; here only
// onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL) comes, and onRewarded never does.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
