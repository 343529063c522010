/*
 * Wraps the open connection and the status code that HttpClient.Call settled on after following
 * redirects. The code chooses the stream Body reads, and header reads straight from the
 * connection.
 */
package ad.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The status, headers and body of an executed {@link HttpRequest}. The body of a 4xx/5xx reply
 * is its error stream, empty when there is none.
 */
public class HttpResponse {
    private final HttpURLConnection connection;
    private final int code;
    private final Body body = new Body();

    HttpResponse(HttpURLConnection connection, int code) {
        this.connection = connection;
        this.code = code;
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public String header(String name, String defaultValue) {
        String value = connection.getHeaderField(name);
        return value != null ? value : defaultValue;
    }

    public Body body() {
        return body;
    }

    public class Body {
        public InputStream byteStream() throws IOException {
            // Codes below 400 read the normal stream, including a 3xx returned without a Location
            // header; HttpURLConnection's getInputStream throws for 4xx/5xx, hence the error
            // stream.
            if (code < 400) {
                return connection.getInputStream();
            }
            InputStream error = connection.getErrorStream();
            // getErrorStream gives null when there is no error body, so an empty stream is used
            // and string() returns "".
            return error != null ? error : new ByteArrayInputStream(new byte[0]);
        }

        /**
         * Reads the whole body as UTF-8 and closes it.
         */
        public String string() throws IOException {
            InputStream in = byteStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8 * 1024];
                int length;
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                // Decoding once at the end keeps a multibyte character that is split across two
                // chunks intact.
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        }
    }
}
