// Stand-in for the remote report service's request: a business type and its data.
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

public class DataReportRequest {
    public String bizType;
    public Map<String, String> bizData;
}
