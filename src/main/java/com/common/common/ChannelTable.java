package com.common.common;

/**
 * Carrier keyword -> channel name pairs (parallel arrays) read by CommonUtil.getChannelName. The
 * build ships no pairs.
 */
public class ChannelTable {
    /**
     * Entry i of keywords pairs with entry i of names; keep both arrays the same length.
     */
    public static String[] keywords = {};
    public static String[] names = {};
}
