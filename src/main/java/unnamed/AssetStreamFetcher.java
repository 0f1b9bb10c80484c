/*
 * Glide data fetcher that opens an asset path through the AssetManager as an InputStream and
 * closes that stream when Glide releases it; the AssetPathFetcher base class decides when each of
 * these hooks runs.
 */
package unnamed;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamFetcher extends AssetPathFetcher<InputStream> {
    public AssetStreamFetcher(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @Override
    protected InputStream loadResource(AssetManager assetManager, String path) throws IOException {
        return assetManager.open(path);
    }

    @Override
    protected void close(InputStream data) throws IOException {
        data.close();
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        // Tells Glide which data type this fetcher produces.
        return InputStream.class;
    }
}
