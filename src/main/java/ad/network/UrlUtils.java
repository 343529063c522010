package ad.network;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtils {
    private UrlUtils() {
    }

    /**
     * Returns the URL when the text is an absolute http(s) URL with a host, else null.
     */
    public static URL parse(String url) {
        if (url == null) {
            return null;
        }
        try {
            URL parsed = new URL(url);
            String protocol = parsed.getProtocol();
            if (("http".equals(protocol) || "https".equals(protocol)) && !parsed.getHost().isEmpty()) {
                return parsed;
            }
        } catch (MalformedURLException e) {
            // not a URL
        }
        return null;
    }
}
