package net.lorlavio.auth.access.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import net.lorlavio.auth.access.conf.AccessKeySignProperties;
import net.lorlavio.common.spring.exception.AuthException;

import org.apache.commons.codec.digest.HmacUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

@SpringBootTest(properties = {
        "access-key-sign.check-urls=/api/**",
        "access-key-sign.anonymous-urls=/api/public/**"})
@AutoConfigureTestDatabase
class AccessKeySignFilterTest {

    // Holds non-ASCII text, so the signed string and the sent bytes agree only because both sides
    // use UTF-8.
    private static final String BODY = "{\"name\":\"数据\"}";

    @Autowired
    private AccessKeySignFilter filter;
    @Autowired
    private AccessKeySignProperties signProperties;

    @BeforeAll
    static void addKey(@Autowired JdbcTemplate jdbcTemplate) {
        // Added once before any test, and every signed request below looks up this key.
        jdbcTemplate.update("INSERT INTO ak_sk (ak, sk) VALUES (?, ?)", "filter-ak", "filter-sk");
    }

    @AfterEach
    void enable() {
        // Settings are one shared bean in a cached context, so a disabled filter would leak into
        // other tests.
        signProperties.setEnabled(true);
    }

    /** As the container hands it on: the served path without the URI's path parameters. */
    private static MockHttpServletRequest request(String method, String uri) {
        MockHttpServletRequest request = new MockHttpServletRequest(method, uri);
        // Strips path parameters from the servlet path, so /api;jsessionid=1/orders is served as
        // /api/orders while the URI keeps them.
        request.setServletPath(uri.replaceAll(";[^/]*", ""));
        return request;
    }

    private static MockHttpServletRequest signedRequest(String ak, long timestamp, String sk) {
        MockHttpServletRequest request = request("POST", "/api/orders");
        request.setQueryString("id=1");
        request.setContentType("application/json");
        request.setContent(BODY.getBytes(StandardCharsets.UTF_8));
        // Joins timestamp, key, method, path, query and body with no separators; at timestamp 1000
        // the text starts 1000filter-akPOST/api/ordersid=1.
        String sign = HmacUtils.hmacSha256Hex(sk, timestamp + ak + "POST" + "/api/orders" + "id=1" + BODY);
        request.addHeader("x-assess-key", ak);
        request.addHeader("x-timestamp", String.valueOf(timestamp));
        // Sent in upper case while the digest is lower-case hex, so passing tests show the check
        // ignores case.
        request.addHeader("x-access", sign.toUpperCase(Locale.ROOT));
        return request;
    }

    private MockFilterChain pass(MockHttpServletRequest request) throws Exception {
        MockFilterChain chain = new MockFilterChain();
        filter.doFilter(request, new MockHttpServletResponse(), chain);
        // A MockFilterChain records the request only when the filter calls on down the chain.
        assertNotNull(chain.getRequest());
        return chain;
    }

    private void refuse(MockHttpServletRequest request, String message) {
        AuthException e = assertThrows(AuthException.class,
                () -> filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain()));
        assertEquals(message, e.getMessage());
    }

    @Test
    void signedJsonRequestPassesWithItsBodyStillReadable() throws Exception {
        MockFilterChain chain = pass(signedRequest("filter-ak", System.currentTimeMillis(), "filter-sk"));
        // The request handed down the chain still yields the whole body after the signature over
        // it was checked.
        assertEquals(BODY, new String(chain.getRequest().getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("tr", "TR"));
            MockHttpServletRequest request = signedRequest("filter-ak", System.currentTimeMillis(), "filter-sk");
            request.setContentType("APPLICATION/JSON");
            pass(request);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    void refusalsCarryTheFilterMessage() {
        long now = System.currentTimeMillis();
        refuse(request("POST", "/api/orders"), "Miss some header");
        refuse(request("GET", "/api;jsessionid=1/orders"), "Miss some header");
        // A timestamp 301 seconds old falls outside the accepted window.
        refuse(signedRequest("filter-ak", now - 301000, "filter-sk"), "Time error");
        refuse(signedRequest("unknown-ak", now, "filter-sk"), "Invalid access key");
        refuse(signedRequest("filter-ak", now, "wrong-sk"), "Invalid request");
    }

    @Test
    void settingsChooseWhatIsChecked() throws Exception {
        MockHttpServletRequest form = request("POST", "/api/public/info");
        form.setContent("a=1".getBytes(StandardCharsets.UTF_8));
        pass(form);
        // Left unread for the container's form parameters.
        assertEquals('a', form.getInputStream().read());
        // This path is outside check-urls, so it needs no headers.
        pass(request("GET", "/other"));
        signProperties.setEnabled(false);
        // With the filter disabled, even a checked path passes unsigned.
        pass(request("GET", "/api/orders"));
    }

}
