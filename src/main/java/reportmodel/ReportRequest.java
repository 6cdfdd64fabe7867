/*
 * A report to send: its business type and string key-value data.
 */
package reportmodel;

import java.util.Map;

public class ReportRequest {
    public String bizType;
    public Map<String, String> bizData;
}
