/*
 * Forwards redeem-code operations to the RedeemProvider found through ServiceLocator. Each call
 * looks up the provider again and passes its arguments and callback through unchanged. When no
 * provider is registered, the call does nothing and the callback is never invoked. Callers
 * therefore cannot tell a missing provider from a pending reply.
 */
package app.redeem;

import com.common.route.redeem.RedeemCallback;
import com.common.route.redeem.RedeemProvider;

import router.ServiceLocator;

/**
 * 兑换码接口
 */
public class RedeemHelper {

    public static void getAllRedeemInfo(RedeemCallback response) {
        RedeemProvider provider = ServiceLocator.getInstance().getProvider(RedeemProvider.class);
        if (provider != null) {
            provider.redeemGetAllInfo(response);
        }
    }

    public static void redeemByOffCode(String group, String officalCode, RedeemCallback response) {
        RedeemProvider provider = ServiceLocator.getInstance().getProvider(RedeemProvider.class);
        if (provider != null) {
            provider.redeemOffCode(group, officalCode, response);
        }
    }

    public static void verifyRedeemCode(String groupCode, RedeemCallback response) {
        RedeemProvider provider = ServiceLocator.getInstance().getProvider(RedeemProvider.class);
        if (provider != null) {
            provider.redeemVerifyCode(groupCode, response);
        }
    }

    public static void fetchRedeemCode(String redeemCode, RedeemCallback response) {
        RedeemProvider provider = ServiceLocator.getInstance().getProvider(RedeemProvider.class);
        if (provider != null) {
            provider.redeemGetCode(redeemCode, response);
        }
    }
}
