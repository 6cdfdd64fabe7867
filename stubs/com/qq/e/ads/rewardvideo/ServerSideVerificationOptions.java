// Stand-in for the GDT ad SDK's ServerSideVerificationOptions: the user id that a reward is verified for.
package com.qq.e.ads.rewardvideo;

public final class ServerSideVerificationOptions {
    final String userId;

    ServerSideVerificationOptions(String userId) {
        this.userId = userId;
    }

    public static final class Builder {
        private String userId;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(userId);
        }
    }
}
