/*
 * Starts the application on a random port with one allowed CORS origin, then sends real HTTP
 * requests to /x to check which origins, preflight methods and headers the responses carry. A
 * second instance with default settings and a child JVM given an invalid origin cover the other
 * configurations.
 */
package com.lc.ibps.boot.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.boot.Application;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.server.LocalServerPort;

@SpringBootTest(classes = Application.class, webEnvironment = WebEnvironment.RANDOM_PORT,
        properties = "cors.allowOrigin=http://shop.test")
class InitialConfigureTest {

    @LocalServerPort
    private int port;

    /**
     * Header arguments go in name, value pairs. The port field is read at each call, so
     * reassigning it redirects later requests.
     */
    private HttpResponse<String> send(String method, String... headers) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/x"))
                .method(method, HttpRequest.BodyPublishers.noBody()).headers(headers).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void crossOriginRequestGetsCorsHeaders() throws Exception {
        HttpResponse<String> response = send("GET", "Origin", "http://shop.test");
        assertEquals("http://shop.test", response.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
        // A missing header becomes an empty string so that lowercasing cannot fail, and the
        // comparison ignores letter case.
        assertEquals("x-authorization-access_token",
                response.headers().firstValue("Access-Control-Expose-Headers").orElse("").toLowerCase());
    }

    @Test
    void settingsReachTheFilter() throws Exception {
        // The test expects an origin other than the allowed one to be refused, and a subdomain of
        // the allowed origin to be echoed back.
        assertEquals(403, send("GET", "Origin", "http://other.test").statusCode());
        assertEquals("http://app.shop.test", send("GET", "Origin", "http://app.shop.test").headers()
                .firstValue("Access-Control-Allow-Origin").orElse(null));
        assertEquals(200, send("OPTIONS", "Origin", "http://shop.test", "Access-Control-Request-Method", "PUT").statusCode());
        assertEquals(405, send("OPTIONS", "Origin", "http://shop.test", "Access-Control-Request-Method", "PATCH").statusCode());
        // This is a second context without the origin property, and port is pointed at it. The
        // change only affects this test instance.
        try (var other = SpringApplication.run(Application.class, "--server.port=0")) {
            port = other.getEnvironment().getProperty("local.server.port", int.class);
            assertTrue(send("GET", "Origin", "http://a.test").headers().firstValue("Access-Control-Allow-Credentials").isEmpty());
        }
    }

    @Test
    void invalidSettingEndsTheProcess() throws Exception {
        // Running in a separate JVM with the same classpath keeps the expected exit from ending
        // the test run.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), Application.class.getName(), "--server.port=0",
                "--cors.allowOrigin=notaurl").inheritIO().start();
        // This is checked before exitValue, which throws if the process is still running.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(255, process.exitValue());
    }
}
