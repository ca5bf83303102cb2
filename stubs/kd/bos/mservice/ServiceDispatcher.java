package kd.bos.mservice;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's service dispatch between clouds and apps: calls the named method on the
 * service registered under that cloud, app and service name.
 */
public class ServiceDispatcher {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    public static void register(String cloudId, String appId, String serviceName, Object service) {
        SERVICES.put(cloudId + "/" + appId + "/" + serviceName, service);
    }

    public static Object invoke(String cloudId, String appId, String serviceName, String methodName, Object... params) {
        String key = cloudId + "/" + appId + "/" + serviceName;
        Object service = SERVICES.get(key);
        if (service == null) {
            throw new IllegalStateException("no service registered: " + key);
        }
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
                try {
                    return method.invoke(service, params);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no method " + methodName + " on " + key);
    }
}
