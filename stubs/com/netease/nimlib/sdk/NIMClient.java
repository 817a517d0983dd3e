// Stand-in for the NetEase IM SDK's entry point (a chat service not rebuilt here): hands out one
// instance of each service class of the stand-in.
package com.netease.nimlib.sdk;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> T getService(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            try {
                instance = service.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(service.getName(), e);
            }
            services.put(service, instance);
        }
        return service.cast(instance);
    }
}
