/*
 * Adapts Uri models to a loader for UrlModel. handles accepts only the http and https schemes.
 * buildLoadData converts the Uri to its string form, wraps it in a UrlModel and passes it to the
 * wrapped loader. StreamFactory builds one wired to the loader for UrlModel to InputStream.
 */
package loader;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import load.Options;

public class UriLoader implements ModelLoader {
    private static final Set supportedSchemes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

    private final ModelLoader modelLoader;

    public UriLoader(ModelLoader modelLoader) {
        this.modelLoader = modelLoader;
    }

    @Override
    public boolean handles(Object model) { return handlesUri((Uri)model); }

    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options options) {
        return buildLoadDataForUri((Uri)model, width, height, options);
    }

    public LoadData buildLoadDataForUri(Uri uri, int width, int height, Options options) {
        UrlModel urlModel = new UrlModel(uri.toString());
        return modelLoader.buildLoadData(urlModel, width, height, options);
    }

    public boolean handlesUri(Uri uri) {
        // Matching is exact and case-sensitive. A Uri without a scheme yields null, which the set
        // never contains, so that Uri is rejected.
        return supportedSchemes.contains(uri.getScheme());
    }

    public static class StreamFactory implements ModelLoaderFactory {
        @Override
        public ModelLoader build(MultiModelLoaderFactory multiFactory) {
            return new UriLoader(multiFactory.build(UrlModel.class, InputStream.class));
        }
    }
}
