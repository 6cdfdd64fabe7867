/*
 * Builds and holds one ad-platform parser per fixed platform name. registerAdapter loads a class
 * by name through reflection and creates it with its no-argument constructor. It calls that object
 * as a Function with a small SparseArray request, and stores the Function it returns in the static
 * field for the name; getAdapter reads that field back. A field stays null until a registration
 * for its name succeeds, and a later successful registration replaces it. Any failure along the
 * way is logged and reported as false rather than thrown.
 */
package adapters;

import android.util.SparseArray;

import com.byazt.mt.Logger;
import com.byazt.si.SupportedCodes;

import java.util.function.Function;

/**
 * 广告适配器工具类，用于动态注册不同广告平台适配器
 */
@SupportedCodes(codes = {0, 83, 84, 85, 86, 255, 87, 607})
public class AdAdapters {
    // 广告平台类型常量
    private static final String ADAPTER_SIGMOB = "sigmob";
    // These are compile-time constants because both switches below use them as case labels; a
    // platform added here needs a case, and a field, in both switches.
    private static final String ADAPTER_XIAOMI = "xiaomi";
    private static final String ADAPTER_KS = "ks";
    private static final String ADAPTER_GDT = "gdt";
    private static final String ADAPTER_ADMOB = "admob";
    private static final String ADAPTER_BAIDU = "baidu";
    private static final String ADAPTER_UNITY = "unity";
    private static final String ADAPTER_MINTEGRAL = "mintegral";

    // 适配器实例缓存
    public static volatile Function<SparseArray<Object>, Object> sigmobAdapter;
    // Volatile so a parser stored by registerAdapter on one thread is seen by getAdapter on
    // another; each field is null until its platform registers.
    public static volatile Function<SparseArray<Object>, Object> xiaomiAdapter;
    public static volatile Function<SparseArray<Object>, Object> ksAdapter;
    public static volatile Function<SparseArray<Object>, Object> gdtAdapter;
    public static volatile Function<SparseArray<Object>, Object> admobAdapter;
    public static volatile Function<SparseArray<Object>, Object> baiduAdapter;
    public static volatile Function<SparseArray<Object>, Object> unityAdapter;
    public static volatile Function<SparseArray<Object>, Object> mintegralAdapter;

    /**
     * 根据广告平台名称获取对应的适配器
     * @param adName 广告平台名称
     * @return 广告适配器，如果获取失败则返回null
     */
    public static Function<SparseArray<Object>,Object> getAdapter(String adName) {
        // A switch on a null String throws NullPointerException, so null is answered before the
        // switch.
        if (adName == null) {
            return null;
        }

        switch (adName) {
            case ADAPTER_SIGMOB:
                return sigmobAdapter;
            case ADAPTER_XIAOMI:
                return xiaomiAdapter;
            case ADAPTER_KS:
                return ksAdapter;
            case ADAPTER_GDT:
                return gdtAdapter;
            case ADAPTER_ADMOB:
                return admobAdapter;
            case ADAPTER_BAIDU:
                return baiduAdapter;
            case ADAPTER_UNITY:
                return unityAdapter;
            case ADAPTER_MINTEGRAL:
                return mintegralAdapter;
            default:
                return null;
        }
    }

    /**
     * 尝试注册广告适配器
     * @param className 适配器源类名
     * @param adName 广告平台名称
     * @return 是否注册成功
     */
    public static boolean tryRegisterAdapter(String className, String adName) {
        // Pure delegation: same checks, same side effects and same result as registerAdapter.
        return registerAdapter(className, adName);
    }

    /**
     * 注册广告适配器
     * @param className 适配器源类名
     * @param adName 广告平台名称
     * @return 是否注册成功
     */
    public static boolean registerAdapter(String className, String adName) {
        // Only the name is checked here. A null className makes Class.forName throw, and the catch below
        // turns that into false.
        if (adName == null) {
            return false;
        }

        try {
            Class<?> clz = Class.forName(className);
            // Needs an accessible no-argument constructor; anything it or class loading throws is
            // caught below and becomes false.
            Object instance = clz.newInstance();

            // Only the raw Function type can be checked at run time, so the unchecked cast below
            // cannot fail, but a factory that expects other input would fail inside apply and be
            // caught.
            if (!(instance instanceof Function)) {
                return false;
            }

            Function<SparseArray<Object>,Object> factory = (Function<SparseArray<Object>,Object>) instance;
            // 传入初始化参数，由工厂返回实际的适配器
            SparseArray<Object> initRequest = new SparseArray<>();
            initRequest.put(
                    -99999987,
                    9000
            );
            initRequest.put(
                    -99999985,
                    Object.class
            );
            // A null or non-Function result fails the check that follows, so nothing is stored and
            // the call returns false.
            Object adapterResult = factory.apply(initRequest);

            if (!(adapterResult instanceof Function)) {
                return false;
            }

            Function<SparseArray<Object>,Object> parser = (Function<SparseArray<Object>,Object>) adapterResult;

            // adName is non-null here; the class is loaded and its factory applied before the name
            // is matched, so an unknown name still runs the factory once and then returns false.
            switch (adName) {
                case ADAPTER_SIGMOB:
                    sigmobAdapter = parser;
                    break;
                case ADAPTER_XIAOMI:
                    xiaomiAdapter = parser;
                    break;
                case ADAPTER_KS:
                    ksAdapter = parser;
                    break;
                case ADAPTER_GDT:
                    gdtAdapter = parser;
                    break;
                case ADAPTER_ADMOB:
                    admobAdapter = parser;
                    break;
                case ADAPTER_BAIDU:
                    baiduAdapter = parser;
                    break;
                case ADAPTER_UNITY:
                    unityAdapter = parser;
                    break;
                case ADAPTER_MINTEGRAL:
                    mintegralAdapter = parser;
                    break;
                default:
                    // An unknown name has no field to hold the parser, so nothing is registered.
                    return false;
            }

            // True is reached only after exactly one field has been assigned.
            return true;
        } catch (Throwable t) {
            // Catching Throwable also covers errors such as ClassNotFoundException or a failed
            // static initializer, so a platform whose class is absent yields false instead of
            // crashing.
            Logger.i(t);
            return false;
        }
    }
}
