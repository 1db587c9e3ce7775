package unnamed;

/**
 * Decompose a URL string into its constituent parts.
 */
public class Url
{
   private boolean secure;
   private String domain;
   private String subdomain;
   private String path;
   private String url;
   private boolean parsed;
   
   public Url(String url)
   {
      this.url = url;
      parsed = false;
   }

   /**
    * Remove a leading http:// or https:// from the supplied URL.
    */
   private static String stripProtocol(String i)
   {
      // At most one of the two prefixes can match, so their order does not matter.
      return stripPrefix(stripPrefix(i, "http://"), "https://");
   }

   private static String stripPrefix(String i, String j)
   {
      if(i.startsWith(j))
         i = i.substring(j.length());
      return i;
   }

   /**
    * Split the url into its parts, once.
    */
   private void parse()
   {
      if(!parsed)
      {
         String i = url;
         secure = i.startsWith("https://");
         String j = stripPrefix(stripProtocol(i), "www");
         int k = j.indexOf(".");
         subdomain = k > 0 ? j.substring(0, k) : null;
         if(k > 0)
            j = j.substring(k);
         k = j.indexOf("/");
         domain = k == -1 ? j : j.substring(0, k);
         if(k > 0)
            j = j.substring(k);
         // With no slash after the host the path is "/".
         if(k != -1)
         {
            k = StringUtil.lastIndexOf(j, '/', 0, j.length() - 1);
            path = k <= 0 ? "/" : j.substring(0, ++k);
         }
         else
            path = "/";
         parsed = true;
      }
   }

   /**
    * Get the text before the first dot, after the protocol and a leading "www" are removed; null if it is empty.
    */
   public String getSubdomain()
   {
      parse();
      return subdomain;
   }

   /**
    * Get the host text that follows the subdomain, up to the first slash.
    */
   public String getDomain()
   {
      parse();
      return domain;
   }

   /**
    * Get the directory part of the path, ending in a slash.
    */
   public String getPath()
   {
      parse();
      return path;
   }

   /**
    * Check whether the url's protocol is secure (i.e. https rather than http).
    */
   public boolean isSecure()
   {
      parse();
      return secure;
   }
}
