package ad.network;

import static org.junit.Assert.assertFalse;

import com.oblelor.mulapp.dualspace.account.SignedApp;
import com.oblelor.mulapp.framework.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedApp.class)
public class ImageCacheTest {
    @Test
    public void removingStaleFilesOfAFolderThatIsGoneDoesNothing() {
        File dir = new File(ImageCache.imagePathForName("a.jpg")).getParentFile();
        FileUtils.deleteFile(dir);
        ImageCache.removeStaleFiles(new HashSet());
        assertFalse(dir.exists());
    }
}
