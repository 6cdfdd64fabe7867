/*
 * Declares the values a native ad request reads, each int getter named by its numeric code, plus a
 * map of extras; AdParamsReader answers them through a host function.
 */
package ads.nativead;

import java.util.Map;

/**
 * Ad request values by code; see AdParamsReader.
 */
public interface AdParamsSource {
    int getValue271021();

    int getValue271022();

    int getValue271023();

    int getValue271024();

    int getValue271025();

    int getValue271026();

    int getValue271027();

    int getValue271028();

    int getValue271029();

    int getValue271030();

    int getValue271031();

    int getValue271032();

    int getValue271033();

    Map<String, Integer> getExtras();
}
