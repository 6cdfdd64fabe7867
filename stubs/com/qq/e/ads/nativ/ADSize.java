// Stand-in for the GDT ad SDK's ADSize: the width (dp) and height (dp, -2 for automatic) of an express ad.
package com.qq.e.ads.nativ;

public final class ADSize {
    public final int width;
    public final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
