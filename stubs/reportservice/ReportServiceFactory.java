// Stand-in for the remote report service's factory: one local ReportService per service name.
package reportservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ReportServiceFactory {
    public static final Map<String, ReportService> services = new HashMap<>();

    public static synchronized ReportService getService(Context context, String serviceName) {
        return services.computeIfAbsent(serviceName, ReportService::new);
    }
}
