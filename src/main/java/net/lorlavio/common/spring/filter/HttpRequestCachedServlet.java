package net.lorlavio.common.spring.filter;

import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Reads the request body once, when first asked for, so that every reader after it gets the whole
 * body again; a body never asked for stays with the request, for its form parameters.
 */
public class HttpRequestCachedServlet extends HttpServletRequestWrapper {

    private byte[] body;

    public HttpRequestCachedServlet(HttpServletRequest request) {
        super(request);
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        if (body == null) {
            // The whole body is held in memory; a request with no body caches an empty array.
            body = super.getInputStream().readAllBytes();
        }
        // Each call returns a new stream that starts at the first cached byte.
        final ByteArrayInputStream inputStream = new ByteArrayInputStream(body);
        return new ServletInputStream() {

            @Override
            public int read() {
                return inputStream.read();
            }

            @Override
            public boolean isFinished() {
                // True once every cached byte is read, so an empty body is finished at once.
                return inputStream.available() == 0;
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setReadListener(final ReadListener readListener) {
                // Asynchronous reading is not supported; isReady is always true because the bytes
                // are already in memory.
                throw new UnsupportedOperationException();
            }
        };
    }

}
