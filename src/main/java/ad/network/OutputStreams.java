package ad.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class OutputStreams {
    private OutputStreams() {
    }

    /**
     * Opens the file for appending, so a download resumed with a Range request continues it.
     */
    public static OutputStream fileSink(File file) throws IOException {
        return new FileOutputStream(file, true);
    }

    public static BufferedOutput buffer(OutputStream out) {
        return new BufferedOutput(out);
    }
}
