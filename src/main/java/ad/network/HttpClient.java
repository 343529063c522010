package ad.network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs {@link HttpRequest}s over HttpURLConnection with fixed timeouts. Redirects are followed
 * here rather than by the connection, so http to https hops are followed too.
 */
public class HttpClient {
    private static final int CONNECT_TIMEOUT_MS = 15 * 1000;
    private static final int READ_TIMEOUT_MS = 30 * 1000;
    private static final int MAX_REDIRECTS = 5;

    public Call newCall(HttpRequest request) {
        return new Call(request);
    }

    public static class Call {
        private final HttpRequest request;

        Call(HttpRequest request) {
            this.request = request;
        }

        /**
         * Blocks until the response headers arrive; call it off the main thread. A non-2xx code is
         * returned as a response, not thrown.
         */
        public HttpResponse execute() throws IOException {
            URL url = new URL(request.url);
            String method = request.method;
            byte[] body = request.body;
            for (int redirects = 0; ; redirects++) {
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
                conn.setReadTimeout(READ_TIMEOUT_MS);
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod(method);
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                boolean redirect = (code >= 301 && code <= 303) || code == 307 || code == 308;
                if (!redirect || location == null) {
                    return new HttpResponse(conn, code);
                }
                conn.disconnect();
                if (redirects == MAX_REDIRECTS) {
                    throw new IOException("Too many redirects: " + request.url);
                }
                url = new URL(url, location);
                // 303, and 301/302 after a POST, continue as a GET without the body.
                if (code == 303 || (code <= 302 && "POST".equals(method))) {
                    method = "GET";
                    body = null;
                }
            }
        }
    }
}
