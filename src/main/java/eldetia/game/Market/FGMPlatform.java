package eldetia.game.Market;

import com.cyvonor.pelmenex.MSDKClient;

import eldetia.game.base.BaseActivity;

/**
 * The game's side of the platform: the ad wrappers hand their results to the game through it
 * (1 shown or rewarded, 0 not ready).
 */
public class FGMPlatform {
    public static BaseActivity activity;
    private final MSDKClient sdkClient;

    public FGMPlatform(MSDKClient sdkClient) {
        this.sdkClient = sdkClient;
    }

    public static void Ad_sendRewarded(int result) {
        GameEngine.runJS("Ad_sendRewarded(" + result + ")");
    }

    public static void Ad_sendInterstitial(int result) {
        GameEngine.runJS("Ad_sendInterstitial(" + result + ")");
    }
}
