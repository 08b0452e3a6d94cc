// Stand-in for Google Mobile Ads (not served by Maven Central): state of one mediation adapter.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
