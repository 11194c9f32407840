package app.welbevia;

import static org.junit.Assert.assertEquals;

import com.common.route.statistic.firebase.FIAMProvider;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.ranklist.RankListBridge;
import app.redeem.RedeemHelper;
import router.ServiceLocator;

public class BridgesTest {

    @Test
    public void bridgesDoNothingWithoutAProviderAndForwardOnceOneIsRegistered() {
        // no registrar installs a redeem, rank-list or in-app messaging provider: the calls end quietly
        RedeemHelper.getAllRedeemInfo(null);
        RedeemHelper.redeemByOffCode("group", "code", null);
        RankListBridge.queryRank("token", "app", null);
        FiamBridge.sendEvent("level_up");

        final List<String> seen = new ArrayList<>();
        ServiceLocator.getInstance().register(FIAMProvider.class, new FIAMProvider() {
            @Override
            public void registerFIAMListener() {
                seen.add("listener");
            }

            @Override
            public void triggerEvent(String eventName) {
                seen.add(eventName);
            }

            @Override
            public void setWelbeViaOpenState(boolean isOpen) {
                seen.add("open=" + isOpen);
            }
        });
        FiamBridge.registerListener();
        FiamBridge.sendEvent("level_up");
        FiamBridge.setInAppOpenState(false);
        assertEquals("[listener, level_up, open=false]", seen.toString());
    }
}
