/*
 * Decides whether the current install passes three separate checks, each driven by a rule list
 * from the caller: an id whitelist, a country filter based on the device locale, and a second id
 * filter. Both ids are read through PrefsStore.getMetaData using the Context given at
 * construction. Country lookups need that Context; with the no-argument constructor it is null, so
 * getCountryCode catches the resulting exception and yields null. The country and id filters share
 * one scheme. Entries that start with a decrypted prefix are blacklist items and the rest are
 * whitelist items. If any whitelist entries exist, the blacklist is ignored.
 */
package com.sdk.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sdk.log.AppLog;
import com.app.config.util.PrefsStore;
import com.talrelia.vist.ad.StringCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelFilter {
    private Context context;

    public ChannelFilter() {
    }

    public ChannelFilter(Context context) {
        this.context = context;
    }

    /**
     * Returns true without looking at the list when the decrypted tag is loggable at VERBOSE.
     * Otherwise it fails only if a non-null list lacks the app id, so a null list passes.
     */
    public boolean passesWhitelist(List<String> inList) {
        boolean passes = true;
        String debugTag = StringCipher.decrypt("");
        boolean isDebug = Log.isLoggable(debugTag, Log.VERBOSE);
        AppLog.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + isDebug);
        if (!isDebug) {
            String applicationId = getAppId();
            AppLog.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + applicationId);
            // A null app id fails here unless the list itself holds a null entry.
            if (inList != null && ! inList.contains(applicationId)) {
                passes = false;
            }
        }

        return passes;
    }

    /**
     * A null or empty list passes. Example: for rules ["us", prefix+"fr"] the whitelist is ["us"],
     * so "us" passes and "fr" fails. The "fr" entry is never consulted, because a whitelist
     * exists.
     */
    public boolean passesCountryFilter(List<String> inList) {
        boolean passes = true;
        String countryValue = getCountryCode();
        AppLog.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + countryValue);
        if (inList != null && ! inList.isEmpty()) {
            List<String> whiteCountries = new ArrayList<>();
            List<String> blackCountries = new ArrayList<>();
            for ( String inItem : inList) {
                if (inItem != null) {
                    if (inItem.startsWith(StringCipher.decrypt(""))) {
                        blackCountries.add(inItem);
                    } else {
                        whiteCountries.add(inItem);
                    }
                }
            }

            if (whiteCountries.size() > 0) {
                boolean contains = whiteCountries.contains(countryValue);
                if (!contains) {
                    passes = false;
                }
            } else if (blackCountries.size() > 0) {
                // Blacklist entries keep their prefix, so the country code gets the same prefix
                // before lookup instead of the entries being stripped.
                boolean contains = blackCountries.contains(StringCipher.decrypt("") + countryValue);
                if (contains) {
                    passes = false;
                }
            }
        }

        return passes;
    }

    /**
     * Uses the same whitelist and blacklist scheme as passesCountryFilter, matched against the
     * value from getDeviceId.
     */
    public boolean passesAppFilter(List<String> inList) {
        boolean passes = true;
        String device_id = getDeviceId();
        AppLog.verbose(StringCipher.decrypt(""), StringCipher.decrypt("") + device_id);
        if (inList != null && ! inList.isEmpty()) {
            List<String> whiteApps = new ArrayList<>();
            List<String> blackApps = new ArrayList<>();
            for ( String inItem : inList) {
                if (inItem != null) {
                    if (inItem.startsWith(StringCipher.decrypt(""))) {
                        blackApps.add(inItem);
                    } else {
                        whiteApps.add(inItem);
                    }
                }
            }

            if (whiteApps.size() > 0) {
                boolean contains = whiteApps.contains(device_id);
                if (!contains) {
                    passes = false;
                }
            } else if (blackApps.size() > 0) {
                boolean contains = blackApps.contains(StringCipher.decrypt("") + device_id);
                if (contains) {
                    passes = false;
                }
            }
        }

        return passes;
    }

    /**
     * Returns null on any lookup failure.
     */
    private String getAppId() {
        String applicationId = null;
        try {
            applicationId = PrefsStore.getMetaData(this.context, StringCipher.decrypt(""));
        } catch (Exception e) {
            applicationId = null;
        }
        return applicationId;
    }

    private String getDeviceId() {
        String device_id = null;
        try {
            device_id = PrefsStore.getMetaData(this.context, StringCipher.decrypt(""));
        } catch (Exception e) {
            device_id = null;
        }
        return device_id;
    }

    /**
     * Takes the first configured locale on API 24 and later and the single legacy locale before
     * that. A non-empty code is lowercased with the English locale, so rules must be lowercase,
     * for example "US" becomes "us".
     */
    private String getCountryCode() {
        String countryCode = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                countryCode = this.context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                countryCode = this.context.getResources().getConfiguration().locale.getCountry();
            }
        } catch (Exception ex) {
            AppLog.error(StringCipher.decrypt(""), StringCipher.decrypt("") + ex);
            countryCode = null;
        }

        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode.toLowerCase(Locale.ENGLISH);
        }
        return countryCode;
    }

}
