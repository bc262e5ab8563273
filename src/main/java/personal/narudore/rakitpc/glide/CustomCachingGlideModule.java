package personal.narudore.rakitpc.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;

import cache.SizedDiskCacheFactory;

import modules.BaseAppModule;

public class CustomCachingGlideModule extends BaseAppModule {
    @Override
    public final void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Caps the disk cache at 30 * 1024 * 1024 = 31,457,280 bytes.
        builder.h = new SizedDiskCacheFactory( context, 30 * 1024 * 1024 ); // 30 MB
    }
}
