/*
 * Holds the response's gift list, exposed only through a getter.
 */
package com.common.common.givengift.bean;

import java.util.List;

public class GivenGiftData {
    private List<GivenGift> giftList;

    public List<GivenGift> getGiftList() {
        return giftList;
    }
}
