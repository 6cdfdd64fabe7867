/*
 * Serves a set of integer parameter getters and one map getter by building a small request and
 * passing it to one caller-supplied function. Each call makes a fresh SparseArray holding a
 * request code and the expected result type, applies the function, and casts what it returns. The
 * class keeps no state besides that function. All int getters share one shape and differ only in
 * their request code. A missing function or a null answer yields 0 for them, while the map getter
 * yields null in either case.
 */
package ads.nativead;

import android.util.SparseArray;

import com.byazt.si.SupportedCodes;

import java.util.Map;
import java.util.function.Function;

/**
 * Each getter asks the supplied function for a value: key -99999987 carries the
 * request code, key -99999985 the expected result type.
 */
@SupportedCodes(ids = {
        0, 83, 84, 85, 86, 21, 786
})
public class AdParamsReader implements AdParamsSource {

    // May be null, since the constructor does not check it; every getter then returns its default
    // without building a request.
    public final Function<SparseArray<Object>, Object> valueGetter;

    public AdParamsReader(Function<SparseArray<Object>, Object> valueGetter) {
        this.valueGetter = valueGetter;
    }

    @Override
    public int getValue271029() {
        if (valueGetter != null) {
            // A new request per call, so the function never sees entries left behind by another
            // getter.
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271029);
            request.put(-99999985, int.class);
            // The cast expects an Integer or null back for an int.class request; any other object
            // type makes it throw ClassCastException.
            Integer result = (Integer) valueGetter.apply(request);
            // Unboxing null would throw, so null maps to 0: a function returning null gives 0, one
            // returning 7 gives 7.
            return result != null ? result : 0;
        }
        // A result of 0 cannot tell apart a stored 0, a null answer and a missing function.
        return 0;
    }

    @Override
    public int getValue271025() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271025);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }

    @Override
    public int getValue271031() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271031);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }

    @Override
    public int getValue271026() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271026);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }

    @Override
    public int getValue271023() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271023);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }

    @Override
    public int getValue271032() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271032);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }

    @Override
    public int getValue271033() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271033);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }

    @Override
    public Map<String, Integer> getExtras() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271034);
            // Map.class replaces int.class as the expected type, and the code 271034 sits just
            // above the int getters' codes, which run from 271021 to 271033.
            request.put(-99999985, Map.class);
            // No null check and an unchecked cast to Map<String, Integer>, so a map with other
            // value types passes here and fails only where a value is used as an Integer.
            return (Map<String, Integer>) valueGetter.apply(request);
        }
        // Unlike the int getters, the default here is null, so callers must handle a null map.
        return null;
    }

    @Override
    public int getValue271028() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271028);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }

    @Override
    public int getValue271024() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271024);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }

    @Override
    public int getValue271021() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271021);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }

    @Override
    public int getValue271027() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271027);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }

    @Override
    public int getValue271030() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271030);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }

    @Override
    public int getValue271022() {
        if (valueGetter != null) {
            SparseArray<Object> request = new SparseArray<>();
            request.put(-99999987, 271022);
            request.put(-99999985, int.class);
            Integer result = (Integer) valueGetter.apply(request);
            return result != null ? result : 0;
        }
        return 0;
    }
}
