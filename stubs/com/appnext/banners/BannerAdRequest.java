// Stand-in for the Appnext SDK (com.appnext.banners): a banner request; the app sets nothing on it.
package com.appnext.banners;

public class BannerAdRequest {
}
