package app.ad.feed;

import android.content.Context;

import fa.o_2;

import ja.h_2;
import ja.i_2;

import java.util.Map;

import ke.l_2;
import ke.m_2;

import xb.m0;
import xb.x_2;

public final class GdtFeedAdViewFactory extends i_2 {
    @l_2
    public static final Companion Companion = new Companion(null);
    @l_2
    public static final String VIEW_TYPE = "gdt_feed_ad_view";

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(x_2 defaultConstructorMarker) {
            this();
        }
    }

    /**
     * o_2.b is the codec that decodes the creation args passed into a.
     */
    public GdtFeedAdViewFactory() {
        super(o_2.b);
    }

    @Override
    @l_2
    public h_2 a(@l_2 Context context, int viewId, @m_2 Object args) {
        Number number;
        m0.p(context, "context");
        Map map = (Map) (args instanceof Map ? (Map) args : null);
        Object adIdValue = map != null ? map.get("adId") : null;
        String adId = adIdValue instanceof String ? (String) adIdValue : null;
        // A missing adId becomes an empty string. The platform view then finds no active ad and
        // shows an empty container.
        if (adId == null) {
            adId = "";
        }
        Object widthValue = map != null ? map.get("width") : null;
        if (widthValue instanceof Number) {
            number = (Number) widthValue;
        } else {
            number = null;
        }
        // Any numeric width (int or double from Flutter) is widened to double. If no width is
        // given, 0.0 is passed.
        return new GdtFeedAdPlatformView(context, adId, viewId, number != null ? number.doubleValue() : 0.0d);
    }
}
