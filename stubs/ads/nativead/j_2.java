// Stand-in for the CSJ ad SDK's mediation slot settings and their builder (b_2): named extra values.
package ads.nativead;

import java.util.HashMap;
import java.util.Map;

public final class j_2 {
    final Map<String, Object> extras;

    j_2(Map<String, Object> extras) {
        this.extras = extras;
    }

    public static final class b_2 {
        private final Map<String, Object> extras = new HashMap<>();

        /** Adds an extra value. */
        public b_2 d(String key, Object value) {
            extras.put(key, value);
            return this;
        }

        public j_2 a() {
            return new j_2(extras);
        }
    }
}
