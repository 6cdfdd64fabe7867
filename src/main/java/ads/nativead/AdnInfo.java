/*
 * Exposes four nullable strings for an Adn: name, app id, slot id and version.
 */
package ads.nativead;

import androidx.annotation.Nullable;

public interface AdnInfo {

    @Nullable
    String getAdnName();

    @Nullable
    String getAdnAppId();

    @Nullable
    String getAdnSlotId();

    @Nullable
    String getAdnVersion();
}
