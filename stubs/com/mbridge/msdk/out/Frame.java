// Stand-in for the Mintegral SDK (com.mbridge.msdk.out.Frame): a frame of native campaigns (never delivered here).
package com.mbridge.msdk.out;

public class Frame {
}
