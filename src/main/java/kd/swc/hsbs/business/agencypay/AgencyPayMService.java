/*
 * Fetches a list of Long ids by invoking the getPayer method of agentPayInfoService under the
 * "cas" key through SWCMServiceUtils.invokeFIService, with no arguments.
 */
package kd.swc.hsbs.business.agencypay;

import java.util.List;

import kd.swc.hsbp.common.util.SWCMServiceUtils;

/**
 * @Description文薪获取代付账号供应商服务
 */
public class AgencyPayMService {
    // 供应商服务
    private static final String SUPPLIER_SERVICE = "agentPayInfoService";
    // 服务方法-获取代付账号打开的供应商
    private static final String METHOD_GET_PAYER = "getPayer";

    public static List<Long> getAgentPayIdList() {
        return (List<Long>) SWCMServiceUtils.invokeFIService("cas", SUPPLIER_SERVICE, METHOD_GET_PAYER, new Object[0]);
    }
}
