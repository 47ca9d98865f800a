/*
 * Builds a CORS servlet filter from environment settings and registers it for every URL path.
 * corsFilter reads each setting through EnvUtil with a fallback default and hands the result to
 * the filter, and corsFilterRegistration wraps that same bean in a registration.
 */
package com.lc.ibps.boot.config;

import com.lc.ibps.base.core.util.EnvUtil;
import com.lc.ibps.cloud.config.AbstractInitialConfigure;
import com.thetransactioncompany.cors.CORSConfiguration;
import com.thetransactioncompany.cors.CORSConfigurationException;
import com.thetransactioncompany.cors.CORSFilter;

import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.env.Environment;

@Configuration("bootInitialConfigure")
public class InitialConfigure extends AbstractInitialConfigure {

    @Autowired
    private Environment env;

    /**
     * 注册跨域访问的过滤器
     *
     * @return filter
     */
    @Bean
    @DependsOn("envUtil")
    public Filter corsFilter() {
        // An empty init() keeps the configuration set below.
        CORSFilter corsFilter = new CORSFilter() {
            @Override
            public void init(FilterConfig filterConfig) {
            }
        };

        // 配置Configuration参数
        Properties prop = new Properties();
        // An unset property falls back to "*", which accepts any origin.
        prop.put("cors.allowOrigin", EnvUtil.getProperty(env, "cors.allowOrigin", String.class, "*"));
        // Any origin gets no credentials.
        prop.put("cors.supportsCredentials", String.valueOf(!"*".equals(prop.getProperty("cors.allowOrigin"))));
        // Properties holds strings, so a Boolean such as the default true is stored as "true".
        prop.put("cors.allowSubdomains", String.valueOf(EnvUtil.getProperty(env, "cors.allowSubdomains", Boolean.class, true)));
        prop.put("cors.supportedHeaders", EnvUtil.getProperty(env, "cors.supportedHeaders", String.class, "*"));
        prop.put("cors.exposedHeaders", EnvUtil.getProperty(env, "cors.exposedHeaders", String.class, "X-Authorization-access_token"));
        prop.put("cors.supportedMethods", EnvUtil.getProperty(env, "cors.supportedMethods", String.class, "GET, POST, HEAD, PUT, DELETE"));


        // Setting the configuration here, with init() left empty, stops the filter from reading
        // servlet init parameters.
        try {
            corsFilter.setConfiguration(new CORSConfiguration(prop));
        } catch (CORSConfigurationException e) {
            // halt stops the JVM at once with status -1, skipping shutdown hooks, if
            // CORSConfiguration rejects a value.
            Runtime.getRuntime().halt(-1);
        }
        return corsFilter;
    }

    /**
     * 注册Filter跨域访问的过滤器
     *
     * @return filter
     */
    @Bean
    public FilterRegistrationBean<Filter> corsFilterRegistration() {
        FilterRegistrationBean<Filter> filter = new FilterRegistrationBean<Filter>();
        // In a proxied @Configuration class this call returns the singleton corsFilter bean, not a
        // new filter.
        filter.setFilter(corsFilter());
        filter.addUrlPatterns("/*");
        filter.setName("corsFilter");
        // Order 0 places this filter ahead of registrations with higher order values.
        filter.setOrder(0);
        return filter;
    }
}
