/*
 * Route that queries given gifts through a callback and reports a sent gift by its order number.
 */
package com.common.route.givengift;

import com.common.route.givengift.callback.GetGivenGiftCallback;
import route.Route;

public interface GivenGiftProvider extends Route {
    void getQryGivenGift(GetGivenGiftCallback callback);
    void upSendGivenGiftResult(String orderNo);
}
