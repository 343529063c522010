package com.d.a.config;

import android.content.Context;

import com.app.core.config.model.ToggleSettings;
import com.synovan.sdk.log.Logger;
import com.talrelia.vist.ad.AdParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's settings, read once from the placements file shipped in assets: each placement tag maps to
 * {"network", "unit"}, and the "promo" list holds the house ads, keyed by AdParams' field names; PromoAdBinder
 * reads those fields crosswise (url as the title, title as the cover...), so each value sits under the field it is read from.
 */
public class ConfigManager {
    private static final String PLACEMENTS_FILE = "ad_placements.json";
    private static ConfigManager instance;
    private JSONObject placements = new JSONObject();
    private final List<AdParams> list = new ArrayList<>();
    private final ToggleSettings settings = new ToggleSettings();

    private ConfigManager(Context context) {
        try (InputStream in = context.getAssets().open(PLACEMENTS_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            placements = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Logger.warn("ConfigManager", "no placements: " + e);
        }
        JSONArray promo = placements.optJSONArray("promo");
        for (int i = 0; promo != null && i < promo.length(); i++) {
            JSONObject item = promo.optJSONObject(i);
            if (item == null) {
                continue;
            }
            AdParams ad = new AdParams();
            ad.setTitle(item.optString("title", null));
            ad.setDescription(item.optString("description", null));
            ad.setUrl(item.optString("url", null));
            ad.setIconUrl(item.optString("iconUrl", null));
            ad.setPackageName(item.optString("packageName", null));
            ad.setClickUrl(item.optString("clickUrl", null));
            ad.setImageUrl(item.optString("imageUrl", null));
            ad.setSlotId(item.optString("slotId", null));
            ad.setClickable(item.optBoolean("clickable"));
            list.add(ad);
        }
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The placements file: placement tags, each with its network and unit, and the "promo" list. */
    public JSONObject getPlacements() {
        return placements;
    }

    public List<AdParams> getList() {
        return list;
    }

    public ToggleSettings getSettings() {
        return settings;
    }
}
