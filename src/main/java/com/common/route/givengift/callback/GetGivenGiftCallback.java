/*
 * Receives the given-gift list as maps of string keys to objects.
 */
package com.common.route.givengift.callback;

import java.util.List;
import java.util.Map;

public interface GetGivenGiftCallback {
    void onGivenGiftCallback(List<Map<String, Object>> giftList);
}
