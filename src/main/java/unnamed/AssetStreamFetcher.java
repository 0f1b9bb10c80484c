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
        return openStream(assetManager, path);
    }

    @Override
    protected void close(InputStream data) throws IOException {
        closeStream(data);
    }

    protected InputStream openStream(AssetManager assetManager, String path) throws IOException {
        return assetManager.open(path);
    }

    protected void closeStream(InputStream inputStream) throws IOException {
        inputStream.close();
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }
}
