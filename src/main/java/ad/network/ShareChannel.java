/*
 * Data holder for one share target: an id, an optional extra string, a display label, an icon, and
 * a weight that stays 100 unless a constructor sets it.
 */
package ad.network;

import android.graphics.drawable.Drawable;

public class ShareChannel {
    public String channelId;
    public String extra;
    public String label;
    public Drawable icon;
    public int weight = 100;

    public ShareChannel() {
    }

    public ShareChannel(String channelId, int weight) {
        this.channelId = channelId;
        this.weight = weight;
    }


    public ShareChannel(String channelId, int weight, String extra) {
        this.channelId = channelId;
        this.extra = extra;
        this.weight = weight;
    }

}
