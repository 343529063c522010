package ad.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void rangedGetResumesPartialFile() throws Exception {
        File files = tmp.newFolder("data", "files");
        Files.write(new File(files, "a.bin").toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));
        File part = tmp.newFile("a.part");
        Files.write(part.toPath(), "0123".getBytes(StandardCharsets.UTF_8));
        LocalServer server = new LocalServer();
        server.setDataDir(files.getParentFile());
        server.start();
        try {
            HttpRequest request = new HttpRequest.Builder().url(server.baseUrl() + "/files/a.bin")
                    .get()
                    .header("Range", "bytes=" + part.length() + "-")
                    .build();
            HttpResponse response = new HttpClient().newCall(request).execute();
            assertEquals(206, response.code());
            assertEquals("6", response.header("Content-Length", ""));
            InputStream in = response.body().byteStream();
            BufferedOutput out = OutputStreams.buffer(OutputStreams.fileSink(part));
            byte[] buffer = new byte[4];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.close();
        } finally {
            server.stop();
        }
        assertEquals("0123456789", new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void urlParseTakesOnlyAbsoluteHttpUrls() {
        assertNotNull(UrlUtils.parse("http://127.0.0.1:1/a"));
        assertNull(UrlUtils.parse("a"));
    }
}
