// Stand-in for the remote report service: a local replacement that keeps each report and log it
// is sent and answers from what it keeps.
package reportservice;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportService {
    public final String name;
    public final List<DataReportRequest> reports = new ArrayList<>();
    public final List<JSONObject> logs = new ArrayList<>();

    public ReportService(String name) {
        this.name = name;
    }

    /** Keeps the request and answers with its data and the number of reports of its type. */
    public synchronized DataReportResult reportData(DataReportRequest request) throws InterruptedException {
        reports.add(request);
        int count = 0;
        for (DataReportRequest kept : reports) {
            if (String.valueOf(kept.bizType).equals(String.valueOf(request.bizType))) count++;
        }
        DataReportResult result = new DataReportResult();
        result.success = request.bizType != null;
        result.resultCode = result.success ? "OK" : "NO_BIZ_TYPE";
        result.resultData = request.bizData != null ? new HashMap<>(request.bizData) : new HashMap<>();
        result.resultData.put("count", String.valueOf(count));
        return result;
    }

    /** Keeps the log when it is a JSON object; anything else throws JSONException. */
    public synchronized boolean logCollect(String jsonData) throws JSONException {
        logs.add(new JSONObject(jsonData));
        return true;
    }
}
