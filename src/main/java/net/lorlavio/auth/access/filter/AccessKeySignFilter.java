/*
 * Servlet filter that authenticates requests by an access key signature. When enabled, it matches
 * the request path against anonymousUrls and then checkUrls. It requires the access key, timestamp
 * and signature headers and rejects timestamps outside expireTime. It then looks up the secret
 * through AkSkService and recomputes an HMAC-SHA256 hex digest over the string buildSign
 * assembles. Missing headers, a stale timestamp, an unknown key and a bad signature each throw
 * AuthException; a request that passes continues down the chain inside the body-caching wrapper.
 */
package net.lorlavio.auth.access.filter;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

import net.lorlavio.auth.access.conf.AccessKeySignProperties;
import net.lorlavio.auth.access.model.AkSk;
import net.lorlavio.auth.access.service.AkSkService;
import net.lorlavio.common.spring.exception.AuthException;
import net.lorlavio.common.spring.filter.HttpRequestCachedServlet;

import org.apache.commons.codec.digest.HmacUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.AntPathMatcher;

public class AccessKeySignFilter implements Filter {

    private final AccessKeySignProperties signProperties;
    private final AkSkService akSkService;
    private final AntPathMatcher antPathMatcher = new AntPathMatcher();

    public AccessKeySignFilter(AccessKeySignProperties signProperties, AkSkService akSkService) {
        this.signProperties = signProperties;
        this.akSkService = akSkService;
    }

    /**
     * Accepts timestamps in milliseconds up to expireTime on either side of now; with expireTime
     * 300000, a current time of 1000000 and a header of 1200000, the gap is 200000, so the request
     * passes.
     */
    private boolean isTimestampValid(long timestamp) {
        // 计算时间差
        long timeDiff = Math.abs(System.currentTimeMillis() - timestamp);
        // 判断时间差是否不超过过期时间
        return timeDiff <= signProperties.getExpireTime();
    }

    @Override
    public void doFilter(
            final ServletRequest servletRequest,
            final ServletResponse servletResponse,
            final FilterChain filterChain) throws IOException, ServletException {
        final HttpServletRequest httpServletRequest = (HttpServletRequest) servletRequest;
        if (!signProperties.getEnabled()) {
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }

        // 把流缓存
        HttpRequestCachedServlet cachedServletRequest = new HttpRequestCachedServlet(httpServletRequest);
        // Patterns match the path the container serves: decoded, dot segments resolved, path parameters removed.
        String requestPath = httpServletRequest.getServletContext().getContextPath()
                + httpServletRequest.getServletPath() + StringUtils.defaultString(httpServletRequest.getPathInfo());
        // 按照忽略的地址进行放行
        if (!signProperties.getAnonymousUrls().isEmpty()) {
            boolean isAnonymous = signProperties.getAnonymousUrls().stream()
                    .anyMatch(url -> antPathMatcher.match(url, requestPath));
            if (isAnonymous) {
                // Once it is built, the wrapper rather than the raw request is what goes down the
                // chain on every exit.
                filterChain.doFilter(cachedServletRequest, servletResponse);
                return;
            }
        }

        // 拦截指定地址, 如果为空则全部拦截
        if (!signProperties.getCheckUrls().isEmpty()) {
            boolean isCheckUrl = signProperties.getCheckUrls().stream()
                    .anyMatch(url -> antPathMatcher.match(url, requestPath));
            if (!isCheckUrl) {
                filterChain.doFilter(cachedServletRequest, servletResponse);
                return;
            }
        }

        String ak = httpServletRequest.getHeader(signProperties.getAccessKeyHeaderName());
        String timestamp = httpServletRequest.getHeader(signProperties.getTimestampHeaderName());
        String sign = httpServletRequest.getHeader(signProperties.getSignHeaderName());

        if (StringUtils.isEmpty(ak) || StringUtils.isEmpty(timestamp) || StringUtils.isEmpty(sign)) {
            throw new AuthException("Miss some header");
        }

        if (!isTimestampValid(Long.parseLong(timestamp))) {
            throw new AuthException("Time error");
        }

        // 验证签名
        AkSk akSk = akSkService.getByAk(ak);
        // An unknown access key fails here, before any body is read.
        if (akSk == null) {
            throw new AuthException("Invalid access key");
        }

        String serverSign;
        try {
            // Any exception from reading the body or computing the HMAC, including a null secret,
            // is reported with the same message as a signature mismatch.
            String dataToSign = buildSign(cachedServletRequest, ak, timestamp);
            serverSign = HmacUtils.hmacSha256Hex(akSk.getSk(), dataToSign);
        } catch (Exception e) {
            throw new AuthException("Invalid request");
        }
        // Both sides are lowercased so uppercase hex from the client still matches, and
        // MessageDigest.isEqual takes the same time wherever the first differing byte lies.
        if (!MessageDigest.isEqual(
                serverSign.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8),
                sign.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))) {
            throw new AuthException("Invalid request");
        }

        filterChain.doFilter(cachedServletRequest, servletResponse);
    }

    /**
     * Joins the parts with no separators: timestamp 1000, ak abc and GET /app/items?id=7 give
     * 1000abcGET/app/itemsid=7. The path is the raw request URI including the context path, not
     * the decoded path used for matching.
     */
    private String buildSign(
            HttpServletRequest request,
            String ak,
            String timestamp) throws IOException {
        StringBuilder sb = new StringBuilder();
        // 时间戳 + ak + 请求方法 + uri + query(参数) + body(仅 json)

        // 时间戳
        sb.append(timestamp);

        // ak
        sb.append(ak);

        // 请求方法 path
        sb.append(request.getMethod()).append(request.getRequestURI());

        // query 参数
        String queryString = request.getQueryString();
        // A request with no query string appends the literal text null, so clients must sign it
        // the same way.
        sb.append(queryString);

        // Body, 仅处理 json 请求
        if (request.getContentType() != null && request.getContentType().toLowerCase(Locale.ROOT).contains("application/json")) {
            // Only a content type containing application/json adds the body; form and other bodies
            // stay unsigned.
            String body = getBody(request.getInputStream());
            sb.append(body);
        }

        return sb.toString();
    }

    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks and then closes it; on an IOException it
     * prints the trace and returns whatever was read so far.
     */
    private String getBody(InputStream inputStream) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            char[] buffer = new char[1024];
            int charsRead = -1;
            while ((charsRead = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, charsRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

}
