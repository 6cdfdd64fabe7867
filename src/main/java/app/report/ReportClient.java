/*
 * Lazily creates one shared client that forwards report requests to a service obtained from a
 * factory, converting them to and from the service's model types. The instance and the service are
 * static and set together by the first getInstance call with a non-null context. The report and
 * logCollect methods use that static service, so getInstance has to run first.
 */
package app.report;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

import reportmodel.ReportConverter;
import reportmodel.ReportRequest;
import reportmodel.ReportResult;
import reportservice.ReportService;
import reportservice.ReportServiceFactory;

public class ReportClient implements ReportApi {
    public static ReportApi instance;

    public static ReportService reportService;

    public static ReportApi getInstance(Context context, String serviceName) {
        // A null context returns null and creates nothing, so a later call with a context still
        // initialises.
        if (context == null) {
            return null;
        }
        // The service name counts only on the first successful call; later calls get the existing
        // instance whatever name they pass.
        if (instance == null) {
            reportService = ReportServiceFactory.getService(context, serviceName);
            instance = new ReportClient();
        }
        return instance;
    }

    @Override
    public ReportResult report(ReportRequest request) throws InterruptedException {
        DataReportRequest reportRequest = ReportConverter.toDataReportRequest(request);
        return ReportConverter.toReportResult(reportService.reportData(reportRequest));
    }


    @Override
    public boolean logCollect(String jsonData) throws JSONException {
        return reportService.logCollect(jsonData);
    }
}
