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
   private static String stripProtocol(String text)
   {
      // At most one of the two prefixes can match, so their order does not matter.
      return stripPrefix(stripPrefix(text, "http://"), "https://");
   }

   private static String stripPrefix(String text, String prefix)
   {
      if(text.startsWith(prefix))
         text = text.substring(prefix.length());
      return text;
   }

   /**
    * Split the url into its parts, once.
    */
   private void parse()
   {
      if(!parsed)
      {
         secure = url.startsWith("https://");
         String rest = stripPrefix(stripProtocol(url), "www");
         int index = rest.indexOf(".");
         subdomain = index > 0 ? rest.substring(0, index) : null;
         if(index > 0)
            rest = rest.substring(index);
         index = rest.indexOf("/");
         domain = index == -1 ? rest : rest.substring(0, index);
         if(index > 0)
            rest = rest.substring(index);
         // With no slash after the host the path is "/".
         if(index != -1)
         {
            index = StringUtil.lastIndexOf(rest, '/', 0, rest.length() - 1);
            path = index <= 0 ? "/" : rest.substring(0, ++index);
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
