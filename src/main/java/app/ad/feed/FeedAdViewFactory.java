/*
 * Builds one FeedAdPlatformView for each Flutter view request, taking the ad id from the creation
 * args decoded by StandardMessageCodec.
 */
package app.ad.feed;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * 单个信息流广告视图工厂
 */
public final class FeedAdViewFactory extends PlatformViewFactory {

    @NotNull
    public static final String VIEW_TYPE = "feed_ad_view";

    public FeedAdViewFactory() {
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    @NotNull
    public PlatformView create(@NotNull Context context, int id, @Nullable Object args) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Any args that are not a String, including null, become an empty id instead of failing.
        // The view is still created, but it finds an ad only if one is stored under that id.
        String adId = (args instanceof String)
                ? (String) args
                : null;

        if (adId == null) {
            adId = "";
        }

        return new FeedAdPlatformView(context, adId, id);
    }

}
