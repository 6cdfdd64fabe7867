package app.ad.feed;

import android.content.Context;

import fa.o_2;

import ja.h_2;
import ja.i_2;

import ke.l_2;
import ke.m_2;

import xb.m0;
import xb.x_2;

/**
 * 单个信息流广告视图工厂
 */
public final class FeedAdViewFactory extends i_2 {

    @l_2
    public static final String VIEW_TYPE = "feed_ad_view";

    @l_2
    public static final Companion Companion = new Companion(null);

    /**
     * Flutter platform view factory registered under VIEW_TYPE.
     */
    public FeedAdViewFactory() {
        super(o_2.b);
    }

    @Override
    @l_2
    public h_2 a(@l_2 Context context, int id, @m_2 Object args) {
        m0.p(context, "context");
        // Creation params must be the adId string. Anything else becomes an empty id, and the view
        // shows no ad unless one is stored under that id.
        String adId = (args instanceof String)
                ? (String) args
                : null;

        if (adId == null) {
            adId = "";
        }

        // The Flutter view id becomes viewId, which names the height channel.
        return new FeedAdPlatformView(context, adId, id);
    }

    public static final class Companion {
        public Companion(x_2 marker) {
            this();
        }

        public Companion() {
        }
    }

}
