/*
 * Holds per-session state: a concurrent attribute map and an Apache cookie store. HttpUtilBase
 * reads the store by reflection and attaches it to the pooled client for each request, so cookies
 * set by servers collect here across calls. Cookies can be added as objects or as raw Set-Cookie
 * strings parsed against a URL. They can be listed as HttpCookie copies, and removed all at once
 * or by name, path and domain.
 */
package com.welmerex.http.bean;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;

public class HttpContext {

    private static Logger Log = Logger.getLogger(HttpContext.class);

    /**
     * ConcurrentHashMap rejects null keys and values, so setAttribute with either one null throws
     * NullPointerException. setAttributes can replace this map with any map.
     */
    private Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
    /**
     * HttpUtilBase reads this field by its name through reflection. Renaming it makes that lookup
     * throw, and the error is only printed.
     */
    private CookieStore cookieStore = new BasicCookieStore();

    private String contextId = null;

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public Map<String, Object> getAttributes() {
        return this.attributes;
    }

    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void setAttribute(String key, Object value) {
        this.attributes.put(key, value);
    }

    public void addCookie(HttpCookie cookie) {
        this.cookieStore.addCookie(cookie);
    }

    /**
     * Parses one raw Set-Cookie value with browser rules for the given URL and stores each cookie
     * that passes validation. Invalid cookies are logged and skipped. Any other failure, such as a
     * malformed URL, is logged, and nothing is thrown.
     */
    public void addCookie(String cookie, String url) {

        try {
            CookieOrigin cookieOrigin = genCookieOrigin(url);
            CookieStore cookieStore = this.cookieStore;
            CookieSpec spec = new BrowserCompatSpec();

            List<Header> headers = new ArrayList<Header>();
            headers.add(new BasicHeader("Set-Cookie", cookie));

            for (Header header : headers) {
                try {
                    List<Cookie> cookieList = spec.parse(header, cookieOrigin);
                    for (Cookie ck : cookieList) {
                        try {
                            // Validation checks the cookie against the origin built from the URL,
                            // such as its domain and path. A cookie that fails is not stored.
                            spec.validate(ck, cookieOrigin);
                            cookieStore.addCookie(ck);
                            if (Log.isDebugEnabled()) {
                                Log.debug("Cookie设置成功: \"" + ck + "\"。");
                            }
                        } catch (MalformedCookieException ex) {
                            Log.warn("无效的Cookie，拒绝设置：\"" + ck + "\"。", ex);
                        }
                    }
                } catch (MalformedCookieException e) {
                    Log.warn("无效的Cookie头：\"" + header + "\"。", e);
                }
            }
        } catch (Exception e) {
            Log.error("设置cookie失败", e);
        }

    }

    /**
     * Builds a new list of HttpCookie copies, so changes to the returned objects do not reach the
     * store.
     */
    public List<HttpCookie> getCookies() {
        List<HttpCookie> list = new ArrayList<HttpCookie>();
        List<Cookie> cookies = this.cookieStore.getCookies();
        if (null != cookies) {
            for (Cookie cookie : cookies) {
                HttpCookie hc = new HttpCookie(cookie.getName(), cookie.getValue());
                hc.setComment(cookie.getComment());
                hc.setDomain(cookie.getDomain());
                hc.setExpiryDate(cookie.getExpiryDate());
                hc.setPath(cookie.getPath());
                hc.setValue(cookie.getValue());
                hc.setVersion(cookie.getVersion());
                try {
                    // The secure flag and the extra attributes are read from private
                    // BasicClientCookie fields by reflection. If that fails, for example for a
                    // stored cookie of another type, the error is logged and the cookie is still
                    // listed without them.
                    Field isSecureField = BasicClientCookie.class.getDeclaredField("isSecure");
                    isSecureField.setAccessible(true);
                    hc.setSecure(isSecureField.getBoolean(cookie));

                    Field attribsField = BasicClientCookie.class.getDeclaredField("attribs");
                    attribsField.setAccessible(true);
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) attribsField.get(cookie);
                    if (null != map) {

                        for (String key : map.keySet()) {
                            hc.setAttribute(key, map.get(key));

                        }
                    }

                } catch (Exception e) {
                    Log.error(e.getMessage());
                }

                list.add(hc);

            }
        }

        return list;
    }

    public void clearAllCookie() {
        this.cookieStore.clear();
    }

    public void removeCookie(String name) {
        this.removeCookie(name, null, null);
    }

    public void removeCookie(String name, String path) {
        this.removeCookie(name, path, null);
    }

    /**
     * Removes each cookie that matches all the given criteria. A null or empty argument adds no
     * criterion. With no criteria at all, the match flag stays false, so every cookie is kept.
     */
    public void removeCookie(String name, String path, String domain) {

        Map<String, String> filter = new HashMap<String, String>();

        if (null != name && !name.isEmpty()) {
            filter.put("name", name);
        }

        if (null != path && !path.isEmpty()) {
            filter.put("path", path);
        }

        if (null != domain && !domain.isEmpty()) {
            filter.put("domain", domain);
        }

        if (null != this.cookieStore) {

            List<Cookie> tempcookies = this.cookieStore.getCookies();

            List<Cookie> list = this.cookieStore.getCookies();
            if (null != list) {

                for (Cookie cookie : list) {
                    tempcookies.add(cookie);
                }

            }

            // The store is emptied here, and the loop below adds back each cookie that does not
            // match.
            this.cookieStore.clear();

            for (Cookie cookie : tempcookies) {

                // 所有过滤条件都匹配时才删除该cookie
                boolean iscontinue = false;

                // Example: name "sid" and path "/a". A sid cookie on "/" fails the path check and
                // is kept. A sid cookie on "/a" matches both and is dropped.
                for (String key : filter.keySet()) {

                    if ("name".equals(key)) {
                        iscontinue = name.equals(cookie.getName());
                    } else if ("path".equals(key)) {
                        iscontinue = path.equals(cookie.getPath());
                    } else if ("domain".equals(key)) {
                        iscontinue = domain.equals(cookie.getDomain());
                    } else {
                        continue;
                    }
                    if (!iscontinue) {
                        break;
                    }
                }

                if (!iscontinue) {
                    this.cookieStore.addCookie(cookie);
                }

            }

        }

    }

    /**
     * Builds the CookieOrigin that cookie parsing and validation check against. The origin is
     * always marked not secure.
     */
    private static CookieOrigin genCookieOrigin(final String requestUrl) throws URISyntaxException, MalformedURLException {
        URL uri = new URL(requestUrl);
        String hostName = uri.getHost();
        int port = uri.getPort();
        String path = uri.getPath();
        // URL.getPort gives -1 when the URL has no port. Then http maps to 80, https to 443 and
        // any other scheme to 0.
        if (port < 0) {
            String scheme = uri.getProtocol();
            if ("http".equalsIgnoreCase(scheme)) {
                port = 80;
            } else if ("https".equalsIgnoreCase(scheme)) {
                port = 443;
            } else {
                port = 0;
            }
        }
        return new CookieOrigin(hostName, port, path, false);
    }

}
