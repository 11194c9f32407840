/*
 * Three states an exploratory price request can have.
 */
package com.utils;

/**
 * 探价请求状态
 */
public enum ExploratoryPriceRequestStatus {
    DEFAULT, REQUEST, REQUEST_SUCCESS
}
