/*
 * Declares a single exploratory price mode, DEFAULT.
 */
package com.utils;

/**
 * 探价模式
 */
public enum ExploratoryPriceMode {
    DEFAULT
}
