package com.lc.ibps.cloud.config;

/**
 * Base class of the initial configurations.
 */
public abstract class AbstractInitialConfigure {
}
