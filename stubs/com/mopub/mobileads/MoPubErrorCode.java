// Stand-in for the MoPub SDK (com.mopub.mobileads): why a load failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
