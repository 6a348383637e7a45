/*
 * Moves cookies between string form and the cookie store of an Apache HttpClient, which every
 * method casts to DefaultHttpClient. setCookieToHttpClient parses raw Set-Cookie strings against
 * an origin built from the request URL and stores the valid ones. The getters read the store back
 * as all values, as values for one name, or as name=value pairs matching a URL.
 * getCookieStrFromHttpClient joins that last form into one string. Parsing and URL matching both
 * use BrowserCompatSpec, and all members are static behind a private constructor.
 */
package com.welmerex.http.suport.impl;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;

public class HttpCookiesProcess
{
    private static Logger logger = Logger.getLogger(HttpCookiesProcess.class);

    private HttpCookiesProcess()
    {
    }

    /**
     * Failures such as a malformed URL or a client that is not a DefaultHttpClient are logged and
     * swallowed, so callers get no signal that cookies were not stored.
     */
    public static void setCookieToHttpClient(HttpClient httpClient, List<String> cookies,
            String requestUrl)
    {
        try
        {
            CookieOrigin cookieOrigin = genCookieOrigin(requestUrl);

            DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
            CookieStore cookieStore = defaultHttpClient.getCookieStore();
            /*
             * Create an instance of cookie spec has the most compatibility with
             * the cookie implementations in major browsers. Can handle
             * practically any type of cookie format used in the wild.
             */
            BrowserCompatSpec spec = new BrowserCompatSpec();


            // Each string is treated as a Set-Cookie header value such as "sid=1; Path=/", so the
            // spec parses it with the same rules as a server response.
            List<Header> headers = new ArrayList<Header>();
            // Wrap each cookie value as a Set-Cookie response header.
            for (String cookieValue : cookies)
            {
                Header header = new BasicHeader("Set-Cookie", cookieValue);
                headers.add(header);
            }

            // We parse the list of headers according to the specific
            // cookie policy. Cookie in 'cookieList' is in standard cookie format.
            for (Header header : headers)
            {
                try
                {
                    // Parsing is relative to the origin, so cookies without Domain or Path
                    // attributes get defaults derived from the request host and path.
                    List<Cookie> cookieList = ((CookieSpec) spec).parse(header, cookieOrigin);

                    // Validate them
                    for (Cookie cookie : cookieList)
                    {
                        try
                        {
                            ((CookieSpec) spec).validate(cookie, cookieOrigin);
                            // Only cookies that pass validation against the origin, for example
                            // whose domain fits the request host, are added; a rejected cookie is
                            // logged and the loop continues with the rest.
                            cookieStore.addCookie(cookie);
                            if (logger.isDebugEnabled())
                            {
                                logger.debug("Cookie\u8bbe\u7f6e\u6210\u529f: \"" + cookie + "\"\u3002");
                            }
                        }
                        catch (MalformedCookieException ex)
                        {
                            logger.warn("\u65e0\u6548\u7684Cookie\uff0c\u62d2\u7edd\u8bbe\u7f6e\uff1a\"" + cookie + "\"\u3002", ex);
                        }
                    }

                }
                catch (MalformedCookieException e)
                {
                    // A header that cannot be parsed is skipped as a whole; the following headers
                    // are still processed.
                    logger.warn("\u65e0\u6548\u7684Cookie\u5934\uff1a\"" + header + "\"\u3002", e);
                }
            }
        }
        catch (Exception e)
        {
            logger.error("\u8bbe\u7f6ecookie\u5931\u8d25", e);
        }
    }

    private static CookieOrigin genCookieOrigin(String requestUrl)
            throws URISyntaxException, MalformedURLException
    {
        URL uri = new URL(requestUrl);
        String hostName = uri.getHost();
        int port = uri.getPort();
        String path = uri.getPath();

        if (port < 0)
        {
            String scheme = uri.getProtocol();
            if ("http".equalsIgnoreCase(scheme))
            {
                port = 80;
            }
            else if ("https".equalsIgnoreCase(scheme))
            {
                port = 443;
            }
            else
            {
                port = 0;
            }
        }

        // The last argument marks the origin as not secure, so cookies flagged Secure are not
        // matched by getCookieFromHttpClient(httpClient, url), even for https URLs.
        return new CookieOrigin(hostName, port, path, false);
    }

    /**
     * Returns only the values, without names, of every stored cookie regardless of domain or path;
     * an empty store gives an empty list.
     */
    public static List<String> getCookieFromHttpClient(HttpClient httpClient)
    {
        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
        CookieStore cookieStore = defaultHttpClient.getCookieStore();

        List<Cookie> cookies = new ArrayList<Cookie>(cookieStore.getCookies());
        List<String> cookieValue = new ArrayList<String>();

        for (Cookie cookie : cookies)
        {
            cookieValue.add(cookie.getValue());
        }
        return cookieValue;
    }

    public static List<String> getCookieValueFromHttpClient(HttpClient httpClient,
            String cookieKeyName)
    {
        // A null name returns an empty list; names are compared case-sensitively, and several
        // cookies sharing one name, for example with different domains or paths, all contribute
        // their values.
        if (cookieKeyName == null)
        {
            return new ArrayList<String>();
        }

        DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
        CookieStore cookieStore = defaultHttpClient.getCookieStore();

        List<Cookie> cookies = new ArrayList<Cookie>(cookieStore.getCookies());
        List<String> cookieValue = new ArrayList<String>();

        for (Cookie cookie : cookies)
        {
            if (cookieKeyName.equals(cookie.getName()))
                cookieValue.add(cookie.getValue());
        }
        return cookieValue;
    }

    /**
     * Unlike the one-argument overload, only cookies the spec matches against the URL's host, port
     * and path are returned, each as "name=value"; any failure is logged and yields an empty list.
     */
    public static List<String> getCookieFromHttpClient(HttpClient httpClient, String url)
    {

        try
        {
            DefaultHttpClient defaultHttpClient = (DefaultHttpClient) httpClient;
            CookieStore cookieStore = defaultHttpClient.getCookieStore();

            List<Cookie> cookies = new ArrayList<Cookie>(cookieStore.getCookies());

            BrowserCompatSpec spec = new BrowserCompatSpec();

            CookieOrigin cookieOrigin = genCookieOrigin(url);
            List<Cookie> matchedCookies = new ArrayList<Cookie>();
            for (Cookie cookie : cookies)
            {
                if (((CookieSpec) spec).match(cookie, cookieOrigin))
                {
                    matchedCookies.add(cookie);
                }
            }


            List<String> cookieValue = new ArrayList<String>();
            for (Cookie cookie : matchedCookies)
            {
                cookieValue.add(cookie.getName() + "=" + cookie.getValue());
            }
            return cookieValue;
        }
        catch (Exception e)
        {
            logger.error("\u83b7\u53d6Cookie\u5931\u8d25", e);
        }

        return new ArrayList<String>();
    }

    /**
     * Example: matched cookies ["a=1", "b=2"] give "a=1;b=2", with no space after the separator;
     * no matches give "".
     */
    public static String getCookieStrFromHttpClient(HttpClient httpClient, String url)
    {
        List<String> cookieList = getCookieFromHttpClient(httpClient, url);
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < cookieList.size(); i++)
        {
            String cookie = cookieList.get(i);
            buff.append(cookie);
            if (i < cookieList.size() - 1)
            {
                buff.append(';');
            }
        }
        return buff.toString();
    }


}
