// Stand-in for the CSJ ad SDK's ad slot and its builder (b_3): the slot id and what the request asks for.
package a5;

import ads.nativead.j_2;

public final class b_2 {
    String codeId;
    int count = 1;
    int imageWidth;
    int imageHeight;
    float expressWidth;
    float expressHeight;
    j_2 mediationSlot;
    int orientation;
    w_2 loadType;
    String userId;
    int rewardAmount;
    String rewardName;

    public static final class b_3 {
        private final b_2 slot = new b_2();

        /** Slot id. */
        public b_3 g(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /** Number of ads. */
        public b_3 b(int count) {
            slot.count = count;
            return this;
        }

        /** Image size in px. */
        public b_3 l(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        /** Express view size in dp (height 0: automatic). */
        public b_3 i(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        /** Mediation settings. */
        public b_3 o(j_2 mediationSlot) {
            slot.mediationSlot = mediationSlot;
            return this;
        }

        /** Orientation. */
        public b_3 q(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        /** Load type. */
        public b_3 d(w_2 loadType) {
            slot.loadType = loadType;
            return this;
        }

        /** User id of the reward. */
        public b_3 w(String userId) {
            slot.userId = userId;
            return this;
        }

        /** Reward amount. */
        public b_3 s(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        /** Reward name. */
        public b_3 t(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public b_2 a() {
            return slot;
        }
    }
}
