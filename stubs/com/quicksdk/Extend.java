// Stand-in for QuickSDK's Extend: the channel that this build stands for.
package com.quicksdk;

public class Extend {
    /** The stand-in's channel number. */
    private static final int CHANNEL_TYPE = 9;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
