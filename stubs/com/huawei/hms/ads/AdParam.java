// Stand-in for the Huawei ads SDK's AdParam: the options of an ad request, and the load error codes.
package com.huawei.hms.ads;

public final class AdParam {
    public static final class ErrorCode {
        public static final int INNER = 0;
        public static final int INVALID_REQUEST = 1;
    }

    /**
     * Unlike the Huawei SDK's builder, this one takes no options.
     */
    public static final class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
