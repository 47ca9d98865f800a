/*
 * Boots the Spring Boot application and scans for components under com.lc.ibps, so beans in its
 * subpackages are registered.
 */
package com.lc.ibps.boot;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the service.
 */
@SpringBootApplication(scanBasePackages = "com.lc.ibps")
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
