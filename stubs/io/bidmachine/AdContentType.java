// Stand-in for the BidMachine SDK (io.bidmachine): plain; only the members the project calls.
package io.bidmachine;

public enum AdContentType {
    All, Static, Video
}
