/*
 * Stand-in for Google Mobile Ads (no registry serves the SDK): this stand-in never serves an ad.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The targeting of one ad request, made with {@link Builder}.
 */
public final class AdRequest {

    /** The error code a load reports when no ad is there to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final List<String> testDevices;
    private final boolean childDirected;

    private AdRequest(Builder builder) {
        testDevices = new ArrayList<>(builder.testDevices);
        childDirected = builder.childDirected;
    }

    public static final class Builder {

        private final List<String> testDevices = new ArrayList<>();
        private boolean childDirected;

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            childDirected = tagForChildDirectedTreatment;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
