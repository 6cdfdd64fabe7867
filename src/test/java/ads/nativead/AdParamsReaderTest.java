/*
 * Checks that AdParamsReader asks its host function with each getter's code and expected type. It
 * also checks the fallback to 0 and null when there is no function or the function answers null.
 */
package ads.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.SparseArray;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdParamsReaderTest {
    @Test
    public void asksTheGetterByCode() {
        Map<String, Integer> extras = Map.of("w", 640);
        AdParamsSource reader = new AdParamsReader((SparseArray<Object> request) -> {
            int code = (int) request.get(-99999987);
            // 271034 is the extras code, the only one asked with Map.class instead of int.class.
            if (code == 271034) {
                assertSame(Map.class, request.get(-99999985));
                return extras;
            }
            assertSame(int.class, request.get(-99999985));
            // Answering the code minus 271000 lets each assertion show which code was asked; for
            // example, 271027 gives 27.
            return code - 271000;
        });
        assertEquals(21, reader.getValue271021());
        assertEquals(27, reader.getValue271027());
        assertEquals(33, reader.getValue271033());
        assertSame(extras, reader.getExtras());
    }

    @Test
    public void noGetterOrNoValueGivesDefaults() {
        AdParamsSource none = new AdParamsReader(null);
        assertEquals(0, none.getValue271025());
        assertNull(none.getExtras());
        AdParamsSource empty = new AdParamsReader(request -> null);
        assertEquals(0, empty.getValue271030());
        assertNull(empty.getExtras());
    }
}
