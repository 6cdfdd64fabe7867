/*
 * Creates GdtFeedAdPlatformView instances for the view type gdt_feed_ad_view, reading adId and
 * width from the creation map that Flutter sends.
 */
package app.ad.feed;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class GdtFeedAdViewFactory extends PlatformViewFactory {
    /**
     * This is the view type string Flutter uses to choose this factory.
     */
    @NotNull
    public static final String VIEW_TYPE = "gdt_feed_ad_view";

    /**
     * StandardMessageCodec.INSTANCE is the codec that decodes the creation args passed into create.
     */
    public GdtFeedAdViewFactory() {
        super(StandardMessageCodec.INSTANCE);
    }

    @Override
    @NotNull
    public PlatformView create(@NotNull Context context, int viewId, @Nullable Object args) {
        Number widthNumber;
        Intrinsics.checkNotNullParameter(context, "context");
        // If args is not a map, or an entry has the wrong type, the defaults apply: adId becomes
        // "" and width becomes 0.0.
        Map map = args instanceof Map ? (Map) args : null;
        Object adIdValue = map != null ? map.get("adId") : null;
        String adId = adIdValue instanceof String ? (String) adIdValue : null;
        if (adId == null) {
            adId = "";
        }
        Object widthValue = map != null ? map.get("width") : null;
        // Any Number is accepted, so a width of 320 sent as an integer becomes 320.0.
        if (widthValue instanceof Number) {
            widthNumber = (Number) widthValue;
        } else {
            widthNumber = null;
        }
        return new GdtFeedAdPlatformView(context, adId, viewId, widthNumber != null ? widthNumber.doubleValue() : 0.0d);
    }
}
