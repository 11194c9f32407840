/*
 * Turns any dismissal of the force-update dialog into a store jump: it reports the jump event,
 * then opens the market page for provider.upgradeAppId with the channel name when that ID is set,
 * else the app's own default market page.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtils;
import com.common.common.utils.MarketJumper;

class ForceUpdateDismissListener implements DialogInterface.OnDismissListener {
    final ForceUpdateStartRunnable runnable;

    ForceUpdateDismissListener(ForceUpdateStartRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reported before either branch, so each dismissal logs one jump whichever page opens.
        runnable.provider.reportJumpEvent();
        if (!TextUtils.isEmpty(runnable.provider.upgradeAppId)) {
            LogUtils.logWithTag(ForceUpdateProviderImpl.TAG, "onDismiss: 跳转指定的页面 " + runnable.provider.upgradeAppId);
            MarketJumper.jumpToMarket(runnable.activity, runnable.provider.upgradeAppId,
                    CommonUtil.getChannelName(), false);
        } else {
            LogUtils.logWithTag(ForceUpdateProviderImpl.TAG, "onDismiss:  跳转自己的商店页面 ");
            MarketJumper.jumpToMarketDefault(runnable.activity);
        }
    }
}
