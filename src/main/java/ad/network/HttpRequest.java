/*
 * Describes one request for HttpClient.Call, which reads these package-private fields directly.
 * The Builder gathers the values and build snapshots them into a new object.
 */
package ad.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request for {@link HttpClient}: a URL, a method (GET unless post is called), headers
 * and an optional body.
 */
public class HttpRequest {
    final String url;
    final String method;
    final Map<String, String> headers;
    final byte[] body;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        // Headers are copied, so later Builder changes don't reach a built request; the body array
        // is shared, not copied.
        headers = new LinkedHashMap<>(builder.headers);
        body = builder.body;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private byte[] body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder get() {
            method = "GET";
            // Clears any body a previous post set; the Content-Type header that post added stays.
            body = null;
            return this;
        }

        public Builder post(String contentType, byte[] body) {
            method = "POST";
            this.body = body;
            // Goes through header, so a second post replaces Content-Type but keeps its place in
            // the insertion-ordered map.
            return header("Content-Type", contentType);
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
