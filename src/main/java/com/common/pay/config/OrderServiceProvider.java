/*
 * getDefault returns a new ComOrderService on each call rather than a shared one; useVersionHeader
 * is a public static flag, false by default.
 */
package com.common.pay.config;

import pay.order.ComOrderService;
import pay.order.OrderService;

/**
 * 默认订单服务：服务器下单与校验（ComOrderService）。useVersionHeader 为 true 时订单状态查询带 pver=3.0。
 */
public class OrderServiceProvider {

    public static boolean useVersionHeader = false;

    public static OrderService getDefault() {
        return new ComOrderService();
    }
}
