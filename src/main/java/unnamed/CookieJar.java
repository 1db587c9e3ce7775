/*
 * Keeps an in-memory cookie store shared by all callers, fills it from the Set-Cookie headers of
 * HTTP responses, and adds a cookie header to outgoing requests. readResponseCookies parses each
 * Set-Cookie value into a name-value table, storeCookie files that table under a domain key and a
 * path key, and then the whole store is saved. appendCookieHeader picks the table whose path is
 * the longest prefix of the request path and joins its entries. The store is persisted through
 * GameCanvas under record id -6; loadCookies reads it at most once, and saveCookies always calls
 * it before writing.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CookieJar
{

    /**
     * Three levels: a domain key ("S" or "H" plus a domain) maps to a table of path keys, and each
     * path key maps to a table of cookie names and their values.
     */
    private static final Hashtable cookieStore = new Hashtable(0);
    /**
     * Set on the first loadCookies call, whether or not anything was read, so the saved record is
     * never read again.
     */
    private static boolean cookiesLoaded = false;

    /**
     * The caller's buffer is cleared and reused to build the key. Among the paths stored under
     * that key, the longest one that prefixes urlPath wins, e.g. stored "/" and "/a/" with urlPath
     * "/a/b" return the "/a/" table. Returns null when the domain key or any matching path is
     * missing.
     */
    private static Hashtable findCookies(StringBuffer buffer, boolean isHttps, String subdomain, String domain, String urlPath)
    {
        // Store keys start with "S" for secure and "H" for plain cookies
        buffer.setLength(0);
        if (isHttps)
        {
            buffer.append("S");
        } else
        {
            buffer.append("H");
        }
        // A null subdomain looks up the bare domain, which appendCookieHeader uses as its
        // fallback.
        if (subdomain != null)
        {
            buffer.append(subdomain);
        }
        buffer.append(domain);
        Hashtable domainEntry = (Hashtable) cookieStore.get(buffer.toString());
        if (domainEntry != null)
        {
            Enumeration cookieEnum = domainEntry.keys();
            String bestKey = null;
            while (cookieEnum.hasMoreElements())
            {
                String candidate = (String) cookieEnum.nextElement();
                if (urlPath.startsWith(candidate) && (bestKey == null || bestKey.length() < candidate.length()))
                {
                    bestKey = candidate;
                }
            }
            if (bestKey != null)
            {
                return (Hashtable) domainEntry.get(bestKey);
            }
        }
        return null;
    }

    private static void parseCookieHeader(Url url, String headerValue)
    {
        // Attribute names are lowercased, the cookie's own name (the first part) keeps its case,
        // and bare parts get an empty value; the cookie's own name=value lands in the same table
        // as its attributes. A value runs to the end of its part, '=' included.
        String[] parts = StringUtil.split(headerValue, ";");
        Hashtable attrs = new Hashtable(1);
        for (int i = 0; i < parts.length; i++)
        {
            String[] pair = StringUtil.split(parts[i], "=");
            // E.g. "Sid=ab=c; Path=/x; Secure" yields Sid mapped to "ab=c", path mapped to "/x"
            // and secure mapped to "".
            String name = i == 0 ? pair[0].trim() : pair[0].trim().toLowerCase();
            if (pair.length == 1)
            {
                attrs.put(name, "");
            } else
            {
                attrs.put(name, parts[i].substring(parts[i].indexOf('=') + 1).trim());
            }
        }
        storeCookie(url, attrs);
    }

    private static void storeCookie(Url url, Hashtable attrs)
    {
        String domain = (String) attrs.remove("domain");
        String path = (String) attrs.remove("path");
        // Only the presence of the attribute counts; a bare "Secure" with an empty value still
        // marks the cookie secure.
        boolean secure = attrs.remove("secure") != null;
        // These attributes are dropped, so nothing about expiry or these flags is stored or sent
        // back.
        attrs.remove("expires");
        attrs.remove("httponly");
        attrs.remove("max-age");
        attrs.remove("samesite");
        // A domain that the request's host (its port left out) does not lie within refuses the
        // cookie.
        if (domain != null)
        {
            // The leading dot lets a domain equal to the whole host pass the endsWith check, e.g.
            // domain "host.test" against host ".host.test".
            String host = "." + (url.getSubdomain() != null ? url.getSubdomain() : "") + url.getDomain();
            if (host.indexOf(':') != -1)
            {
                host = host.substring(0, host.indexOf(':'));
            }
            if (!host.toLowerCase().endsWith("." + (domain.startsWith(".") ? domain.substring(1) : domain).toLowerCase()))
            {
                return;
            }
        }
        // Nothing is stored when no entry is left after the attribute removals, e.g. a header that
        // held only a domain.
        if (!attrs.isEmpty())
        {
            StringBuffer keyBuf = new StringBuffer();
            if (secure)
            {
                keyBuf.append("S");
            } else
            {
                keyBuf.append("H");
            }
            // With a Domain attribute the key uses its text as given, including any leading dot;
            // without one, the key uses the request's subdomain and domain.
            if (domain != null)
            {
                keyBuf.append(domain);
            } 
            else
            {
                if (url.getSubdomain() != null)
                {
                    keyBuf.append(url.getSubdomain());
                }
                keyBuf.append(url.getDomain());
            }
            String domainKey = keyBuf.toString();
            Hashtable domainEntry = (Hashtable) cookieStore.get(domainKey);
            if (domainEntry == null)
            {
                domainEntry = new Hashtable(1);
                cookieStore.put(domainKey, domainEntry);
            }
            keyBuf.setLength(0);
            // Path keys always start and end with "/": "/a" becomes "/a/", and a missing path or
            // one that does not start with "/" becomes "/".
            if (path != null && path.startsWith("/"))
            {
                keyBuf.append(path);
                if (!path.endsWith("/"))
                {
                    keyBuf.append("/");
                }
            } 
            else
            {
                keyBuf.append("/");
            }
            String pathKey = keyBuf.toString();
            Hashtable pathEntry = (Hashtable) domainEntry.get(pathKey);
            // The first cookie for a domain and path stores its own table; later cookies are
            // merged into that table, so cookies sharing a path share one table, and a repeated
            // name replaces the older value.
            if (pathEntry == null)
            {
                domainEntry.put(pathKey, attrs);
            } 
            else
            {
                Enumeration attrEnum = attrs.keys();
                while (attrEnum.hasMoreElements())
                {
                    Object attrKey = attrEnum.nextElement();
                    pathEntry.put(attrKey, attrs.get(attrKey));
                }
            }
        }
    }

    /**
     * Tries secure keys first (only for secure URLs), then plain ones, each time with the
     * subdomain and then without; the first table found is the only one sent.
     */
    public static void appendCookieHeader(Url url, Vector headers)
    {
        StringBuffer scratch = new StringBuffer();
        Hashtable cookies = null;
        if (url.isSecure())
        {
            cookies = findCookies(scratch, true, url.getSubdomain(), url.getDomain(), url.getPath());
            if (cookies == null)
            {
                cookies = findCookies(scratch, true, null, url.getDomain(), url.getPath());
            }
        }
        if (cookies == null)
        {
            cookies = findCookies(scratch, false, url.getSubdomain(), url.getDomain(), url.getPath());
        }
        if (cookies == null)
        {
            cookies = findCookies(scratch, false, null, url.getDomain(), url.getPath());
        }
        if (cookies != null)
        {
            // Entries are joined with ";" and no space, in Hashtable key order, and names with an
            // empty value are written without "=".
            StringBuffer header = new StringBuffer();
            Enumeration names = cookies.keys();
            while (names.hasMoreElements())
            {
                if (header.length() > 0)
                {
                    header.append(";");
                }
                String name = (String) names.nextElement();
                String value = (String) cookies.get(name);
                if (value == "")
                {
                    header.append(name);
                } 
                else
                {
                    header.append(name).append("=").append(value);
                }
            }
            HttpTransaction.addHeader(headers, "cookie", header.toString(), true);
        }
    }

    public static void readResponseCookies(Url url, HttpConnection conn)
    {
        // Scanning stops after three missing header keys in a row
        int i = 0;
        int nullCount = 0;
        // Each header index is tried in turn; a run of non-null keys resets the counter.
        while (nullCount < 3)
        {
            String key = conn.getHeaderFieldKey(i);
            if (key == null)
            {
                nullCount++;
            } 
            else
            {
                if (StringUtil.equalsIgnoreCase(key, "set-cookie"))
                {
                    parseCookieHeader(url, conn.getHeaderField(i));
                }
                nullCount = 0;
            }
            i++;
        }
        // Saves after every response, even when no Set-Cookie header was found.
        saveCookies();
    }

    static void loadCookies()
    {
        if (!cookiesLoaded)
        {
            // Set before reading, so a missing canvas or record still counts as loaded and is not
            // tried again.
            cookiesLoaded = true;
            GameCanvas canvas = GameCanvas.current;
            if (canvas != null)
            {
                byte[] data = canvas.loadData(-6);
                if (data != null)
                {
                    // The data is walked through GameCanvas's shared buffer and read position, in
                    // the nesting that saveCookies writes: a domain count, then for each domain
                    // its key and path count, then for each path its key, entry count and
                    // name-value pairs.
                    GameCanvas.dataBuffer = data;
                    GameCanvas.readPos = 0;
                    int domainCount = GameCanvas.readInt();
                    while (domainCount-- > 0)
                    {
                        String domain = GameCanvas.readString();
                        int pathCount = GameCanvas.readInt();
                        Hashtable domainEntry = new Hashtable(pathCount);
                        // A domain read here replaces any in-memory entry under the same key.
                        cookieStore.put(domain, domainEntry);
                        while (pathCount-- > 0)
                        {
                            String path = GameCanvas.readString();
                            int attrCount = GameCanvas.readInt();
                            Hashtable pathEntry = new Hashtable(attrCount);
                            domainEntry.put(path, pathEntry);
                            while (attrCount-- > 0)
                            {
                                pathEntry.put(GameCanvas.readString(), GameCanvas.readString());
                            }
                        }
                    }
                }
            }
        }
    }

    static void saveCookies()
    {
        // Loads first so a saved store has been read into memory before this write replaces the
        // record.
        loadCookies();
        GameCanvas canvas = GameCanvas.current;
        if (canvas != null)
        {
            if (cookieStore.isEmpty())
            {
                // An empty store deletes the record instead of writing a zero count.
                canvas.deleteData(-6);
            } 
            else
            {
                try
                {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(bos);
                    dos.writeInt(cookieStore.size());
                    Enumeration domains = cookieStore.keys();
                    while (domains.hasMoreElements())
                    {
                        String domain = (String) domains.nextElement();
                        dos.writeUTF(domain);
                        Hashtable domainEntry = (Hashtable) cookieStore.get(domain);
                        dos.writeInt(domainEntry.size());
                        Enumeration paths = domainEntry.keys();
                        while (paths.hasMoreElements())
                        {
                            String path = (String) paths.nextElement();
                            dos.writeUTF(path);
                            Hashtable pathEntry = (Hashtable) domainEntry.get(path);
                            dos.writeInt(pathEntry.size());
                            Enumeration names = pathEntry.keys();
                            while (names.hasMoreElements())
                            {
                                String name = (String) names.nextElement();
                                dos.writeUTF(name);
                                dos.writeUTF((String) pathEntry.get(name));
                            }
                        }
                    }
                    // writeUTF throws on a string whose encoded form is longer than 65535 bytes;
                    // the exception skips this save, the catch below ignores it, and the record
                    // keeps its old contents.
                    canvas.saveData(-6, bos.toByteArray());
                } 
                catch (IOException e)
                {
                }
            }
        }
    }
}
