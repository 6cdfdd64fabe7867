package permission;

import java.util.List;

/**
 * Permission answers for an SDK; each method gives its default until overridden.
 */
public abstract class PermissionSet {
    /**
     * Only this answer defaults to restricting; the flags below default to allowing.
     */
    public boolean isLimitPersonalAds() {
        return false;
    }

    public List<String> getCustomAppList() {
        return null;
    }

    public boolean isProgrammaticRecommend() {
        return true;
    }

    public List<String> getCustomDevImeis() {
        return null;
    }

    public boolean isCanUseOaid() {
        return true;
    }
}
