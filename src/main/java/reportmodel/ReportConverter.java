/*
 * Copies fields between the reportmodel types and the service's DataReportRequest and
 * DataReportResult, making one new object per call; null in gives null out. The maps are assigned
 * by reference, so bizData and resultData are the same map objects as in the source.
 */
package reportmodel;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Converts between the reportmodel types and the report service's own types; null stays null.
 */
public final class ReportConverter {
    public static DataReportRequest toDataReportRequest(ReportRequest request) {
        if (request == null) {
            return null;
        }
        DataReportRequest converted = new DataReportRequest();
        converted.bizType = request.bizType;
        converted.bizData = request.bizData;
        return converted;
    }

    public static ReportResult toReportResult(DataReportResult result) {
        if (result == null) {
            return null;
        }
        ReportResult converted = new ReportResult();
        converted.success = result.success;
        converted.resultCode = result.resultCode;
        converted.resultData = result.resultData;
        return converted;
    }
}
