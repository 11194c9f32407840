// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): plain; only the members the project calls.
// The bidder token is a random id made once per process.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    private static final String TOKEN = UUID.randomUUID().toString();

    public static String getBidderToken(Context context) {
        // Gives one random id for the whole process, not a token the real SDK builds.
        return TOKEN;
    }
}
