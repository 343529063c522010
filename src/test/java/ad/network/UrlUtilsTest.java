/*
 * Checks that UrlUtils.parse returns a value for an absolute http URL with host and port, and null
 * for a bare string such as "a".
 */
package ad.network;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void parseTakesOnlyAbsoluteHttpUrls() {
        assertNotNull(UrlUtils.parse("http://127.0.0.1:1/a"));
        assertNull(UrlUtils.parse("a"));
    }
}
