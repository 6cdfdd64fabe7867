package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reportmodel.ReportRequest;
import reportmodel.ReportResult;

@RunWith(RobolectricTestRunner.class)
public class ReportClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getInstanceNeedsAContextAndBuildsOnce() {
        // A null context answers null even before any instance exists.
        assertNull(ReportClient.getInstance(null, "report"));
        ReportApi first = ReportClient.getInstance(context, "report");
        assertNotNull(first);
        // After the first build the name is ignored: a call with another name answers the same
        // instance.
        assertSame(first, ReportClient.getInstance(context, "other"));
        // A null context still answers null once an instance exists, rather than the built one.
        assertNull(ReportClient.getInstance(null, "report"));
    }

    @Test
    public void reportSendsTheRequestAndConvertsTheAnswer() throws Exception {
        ReportRequest request = new ReportRequest();
        request.bizType = "ad_show";
        request.bizData = Map.of("slot", "s1");
        ReportResult result = ReportClient.getInstance(context, "report").report(request);
        assertTrue(result.success);
        assertEquals("s1", result.resultData.get("slot"));
        // The service receives the very map set on the request, not an equal one. The newest entry
        // in its static list belongs to this call.
        assertSame(request.bizData, ReportClient.reportService.reports.get(ReportClient.reportService.reports.size() - 1).bizData);
    }

    @Test
    public void logCollectTakesJson() throws Exception {
        ReportApi client = ReportClient.getInstance(context, "report");
        assertTrue(client.logCollect("{\"event\":\"start\"}"));
        // The string reaches the service parsed as a JSON object. The newest entry belongs to this
        // call.
        assertEquals("start", ReportClient.reportService.logs.get(ReportClient.reportService.logs.size() - 1).getString("event"));
    }
}
