package com.lc.ibps.boot.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.boot.Application;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.server.LocalServerPort;

@SpringBootTest(classes = Application.class, webEnvironment = WebEnvironment.RANDOM_PORT)
class InitialConfigureTest {

    @LocalServerPort
    private int port;

    private HttpResponse<String> send(String method, String origin, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/x"))
                .method(method, HttpRequest.BodyPublishers.noBody()).header("Origin", origin);
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void crossOriginRequestGetsCorsHeaders() throws Exception {
        HttpResponse<String> response = send("GET", "http://shop.test");
        assertEquals("http://shop.test", response.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
    }
}
