/*
 * App-wide Glide setup. applyOptions sets default requests to prefer RGB_565 decoding and to
 * encode as JPEG at quality 100, and sets a 20 MB LRU memory cache. registerComponents replaces
 * the loader for GlideUrl to InputStream with one backed by OkHttp, so image downloads go through
 * that client and its disk cache.
 */
package de.cyvonor.swr3.ccc.api.cover

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import java.io.InputStream
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Default glide config.
 * Provide okHttp client to load images from https
 */
@Suppress("UNUSED")
@GlideModule
class CustomGlideModule : AppGlideModule() {
    /**
     * Evaluates to 20,971,520 bytes; the same number sizes both the memory cache and the OkHttp
     * disk cache.
     */
    private val memoryCacheSizeBytes = 1024 * 1024 * 20 // 20mb

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDefaultRequestOptions(
            RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .encodeFormat(Bitmap.CompressFormat.JPEG).encodeQuality(100)
        )
            .setMemoryCache(LruResourceCache(memoryCacheSizeBytes.toLong()))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // set https loader
        val okHttpClient =
        OkHttpClient()
            .newBuilder()
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
            .cache(Cache(context.getCacheDir(), memoryCacheSizeBytes.toLong()))
            .build()

        // replace drops the loaders already registered for this model and data pair, so only the
        // OkHttp loader handles GlideUrl.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(okHttpClient)
        )
    }
}
