package params;

import java.util.Map;

/**
 * The host's init parameters handed to a bridge's onInit; may be null.
 */
public class InitParams {
    /**
     * values itself is null when the host supplied no init params.
     */
    public final Map<String, Object> values;

    public InitParams(Map<String, Object> values) {
        this.values = values;
    }
}
