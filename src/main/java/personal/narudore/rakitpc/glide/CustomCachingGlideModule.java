/*
 * Configures Glide, through the generated app module, to keep its image disk cache in the app's
 * internal cache directory with a size cap.
 */
package personal.narudore.rakitpc.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class CustomCachingGlideModule extends AppGlideModule {
    @Override
    public final void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // The cap is 30 * 1024 * 1024 = 31,457,280 bytes.
        builder.setDiskCache( new InternalCacheDiskCacheFactory( context, 30 * 1024 * 1024 ) ); // 30 MB
    }
}
