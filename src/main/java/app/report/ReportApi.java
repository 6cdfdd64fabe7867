package app.report;

import org.json.JSONException;

import reportmodel.ReportRequest;
import reportmodel.ReportResult;

/**
 * Sends reports and collected logs to the report service.
 */
public interface ReportApi {
    /**
     * Declares InterruptedException, so callers must handle an interrupted wait.
     */
    ReportResult report(ReportRequest request) throws InterruptedException;

    boolean logCollect(String jsonData) throws JSONException;
}
