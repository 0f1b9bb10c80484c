/*
 * Checks that AssetStreamFetcher hands an asset's stream to onDataReady, and hands an IOException
 * to onLoadFailed when the asset is missing. The callback only stores what it gets in data and
 * failure, and the test reads them right after loadData returns, so it relies on the fetcher
 * answering on the calling thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetStreamFetcherTest {
    private InputStream data;
    private Exception failure;

    private void load(String assetPath) {
        new AssetStreamFetcher(RuntimeEnvironment.getApplication().getAssets(), assetPath)
                .loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
                    @Override
                    public void onDataReady(InputStream stream) {
                        data = stream;
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        failure = e;
                    }
                });
    }

    @Test
    public void handsTheAssetStreamOnOrFails() throws Exception {
        load("txt_font.otf");
        // a TrueType font starts with version 1.0
        assertEquals(0x00, data.read());
        assertEquals(0x01, data.read());
        assertEquals(null, failure);

        // Cleared so the missing-asset case can't pass on the stream left over from the first
        // load; failure is still null at this point.
        data = null;
        load("missing.ttf");
        assertEquals(null, data);
        assertTrue(failure instanceof IOException);
    }
}
