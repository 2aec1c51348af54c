package com.up366.mobile;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's InetAddresses takes any name for a numeric address, which makes the OSS SDK treat its
 * endpoint ("localhost:port") as an IP; a device tells names and addresses apart, as this does.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+") || address.contains(":");
    }
}
