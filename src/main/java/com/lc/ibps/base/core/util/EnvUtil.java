package com.lc.ibps.base.core.util;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Reads settings from the Spring environment; registered as the bean "envUtil".
 */
@Component
public class EnvUtil {

    public static <T> T getProperty(Environment env, String key, Class<T> targetType, T defaultValue) {
        return env.getProperty(key, targetType, defaultValue);
    }
}
