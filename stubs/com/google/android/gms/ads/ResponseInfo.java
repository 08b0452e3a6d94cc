// Stand-in for Google Mobile Ads (not served by Maven Central): where a loaded ad came from.
package com.google.android.gms.ads;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "stand-in";
    }
}
