/*
 * Outcome of a report: success flag, result code and string data.
 */
package reportmodel;

import java.util.Map;

public class ReportResult {
    public boolean success;
    public String resultCode;
    public Map<String, String> resultData;
}
