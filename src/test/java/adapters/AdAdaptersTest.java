/*
 * Tests AdAdapters.registerAdapter and getAdapter. Registering loads a factory class by its name
 * and calls it with a request that carries code 9000 and the expected type Object. The function it
 * answers is then stored under the adapter name given. Null or unknown names give false and no
 * adapter, and so do classes that are not factories, factories that answer something else, and
 * classes that do not exist.
 */
package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {
    /** A factory as an adapter ships it: asked with code 9000, it answers the adapter. */
    public static class Factory implements Function<SparseArray<Object>, Object> {
        /**
         * Static because the test passes only the class name, so it never holds the instance that
         * gets asked.
         */
        public static SparseArray<Object> asked;

        @Override
        public Object apply(SparseArray<Object> request) {
            asked = request;
            return (Function<SparseArray<Object>, Object>) message -> "gdt-adapter";
        }
    }

    /** A factory whose answer is not an adapter. */
    public static class BadFactory implements Function<SparseArray<Object>, Object> {
        @Override
        public Object apply(SparseArray<Object> request) {
            return "not a function";
        }
    }

    @Test
    public void registersTheAdapterAFactoryMakes() {
        assertTrue(AdAdapters.registerAdapter(Factory.class.getName(), "gdt"));
        // Key -99999987 carries the request code and key -99999985 the expected answer type.
        assertEquals(9000, Factory.asked.get(-99999987));
        assertSame(Object.class, Factory.asked.get(-99999985));
        assertEquals("gdt-adapter", AdAdapters.getAdapter("gdt").apply(new SparseArray<>()));
    }

    @Test
    public void unknownNamesHaveNoAdapter() {
        assertNull(AdAdapters.getAdapter("nobody"));
        assertNull(AdAdapters.getAdapter(null));
        // A null name is refused even when the factory is valid.
        assertFalse(AdAdapters.registerAdapter(Factory.class.getName(), null));
        assertFalse(AdAdapters.registerAdapter(Factory.class.getName(), "nobody"));
        assertNull(AdAdapters.getAdapter("nobody"));
    }

    @Test
    public void classesThatAreNotFactoriesAreRefused() {
        // Cleared first, so an adapter left by another test cannot make the final getAdapter
        // non-null.
        AdAdapters.baiduAdapter = null;
        assertFalse(AdAdapters.registerAdapter("java.lang.Object", "baidu"));
        assertFalse(AdAdapters.registerAdapter(BadFactory.class.getName(), "baidu"));
        assertFalse(AdAdapters.registerAdapter("adapters.Missing", "baidu"));
        assertNull(AdAdapters.getAdapter("baidu"));
    }
}
