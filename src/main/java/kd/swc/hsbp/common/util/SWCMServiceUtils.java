/*
 * Calls a method of a finance cloud service through ServiceDispatcher, the cloud fixed to fi.
 */
package kd.swc.hsbp.common.util;

import kd.bos.mservice.ServiceDispatcher;

/**
 * 跨云微服务调用
 */
public class SWCMServiceUtils {

    private static final String FI_CLOUD = "fi";

    /**
     * 调用财务云的服务
     */
    public static Object invokeFIService(String appId, String serviceName, String methodName, Object[] params) {
        return ServiceDispatcher.invoke(FI_CLOUD, appId, serviceName, methodName, params);
    }
}
