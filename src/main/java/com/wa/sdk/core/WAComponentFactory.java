package com.wa.sdk.core;

import android.content.Context;

import com.wa.sdk.common.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Creates the component declared for a platform and module once and keeps it. A component is
 * initialised through its public initialize(Context) with the SDK's application context; one
 * created before the SDK has a context is initialised on the first request after that.
 */
public final class WAComponentFactory {
    private static final String TAG = "WAComponentFactory";
    private static final Map<String, Object> sComponents = new HashMap<>();
    private static final Set<String> sInitialized = new HashSet<>();

    private WAComponentFactory() {
    }

    /**
     * Returns null when nothing is declared for plaf and module or the declared class cannot be
     * created or initialised.
     */
    public static Object createComponent(String plaf, String module) {
        WAComponent declared = WASdkProperties.getInstance().getComponent(plaf, module);
        if (declared == null) {
            return null;
        }
        Context context = WASdkProperties.getInstance().getApplicationContext();
        String key = declared.getPlaf() + "/" + declared.getModule();
        synchronized (sComponents) {
            Object component = sComponents.get(key);
            try {
                if (component == null) {
                    component = Class.forName(declared.getClassName()).getDeclaredConstructor().newInstance();
                    sComponents.put(key, component);
                }
                // Marked first, so a component that asks for itself while initialising is not
                // initialised twice.
                if (context != null && sInitialized.add(key)) {
                    component.getClass().getMethod("initialize", Context.class).invoke(component, context);
                }
                return component;
            } catch (ReflectiveOperationException | RuntimeException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                LogUtil.e(TAG, "Create component " + key + " (" + declared.getClassName() + ") failed: " + cause);
                sComponents.remove(key);
                sInitialized.remove(key);
                return null;
            }
        }
    }
}
