package ad.network;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * The buffered stream {@link OutputStreams#buffer} returns.
 */
public class BufferedOutput extends BufferedOutputStream {
    public BufferedOutput(OutputStream out) {
        super(out);
    }
}
