/*
 * Static string helpers for backward character search, case-insensitive comparison, and splitting
 * on a literal separator. split sizes its result with countPieces before filling it.
 */
package unnamed;

/**
 * Simple set of string utilities
 * 
 */
public class StringUtil {
  private StringUtil() {
  }

  /**
   * Scans backward from index fromIndex down to offset, both inclusive. fromIndex must be less
   * than src.length().
   */
  public static int lastIndexOf(final String src, final char cc,
      final int offset, final int fromIndex) {
    int ret = -1;
    for (int ii = fromIndex; ii >= offset; ii--) {
      if (src.charAt(ii) == cc) {
        ret = ii;
        break;
      }
    }
    return ret;
  }

  public static boolean equalsIgnoreCase(final String s1, final String s2) {
    return s1 == s2 || (s2 != null && s2.length() == s1.length() && compareIgnoreCase(
        s1, s2) == 0);
  }

  /**
   * ASCII capitals are lowered by adding 32, and characters above 127 go through
   * Character.toLowerCase. For example, "abc" against "ABD" gives 'c' - 'd' = -1. An equal common
   * prefix falls back to the length difference.
   */
  public static int compareIgnoreCase(final String s1, final String s2) {
    final int len1 = s1.length();
    final int len2 = s2.length();
    final int n = Math.min(len1, len2);
    int result = 0;
    for (int ii = 0; ii < n; ii++) {
      char c1 = s1.charAt(ii);
      char c2 = s2.charAt(ii);
      if (c1 != c2) {
        if (c1 >= 'A' && c1 <= 'Z') {
          c1 += 32;
        } else if (c1 > 127) {
          c1 = Character.toLowerCase(c1);
        }

        if (c2 >= 'A' && c2 <= 'Z') {
          c2 += 32;
        } else if (c2 > 127) {
          c2 = Character.toLowerCase(c2);
        }
        if (c1 != c2) {
          result = c1 - c2;
          break;
        }
      }
    }
    return result == 0 ? len1 - len2 : result;
  }

  /**
   * Counts separator hits plus one, without overlap. Starting at -len makes the first search begin
   * at 0, so "a,b,,c" with "," gives 4. An empty separator gives 1.
   */
  public static int countPieces(final String s, final String subs) {
    int count = 1;
    if (subs.length() > 0) {
      final int len = subs.length();
      for (int index = -len;;) {
        index = s.indexOf(subs, index + len);
        if (index < 0) {
          break;
        }
        count++;
      }
    }
    return count;
  }

  public static String[] split(String s, String substring) {
    int nextIndex = 0;

    int count = 0;
    String[] rets = new String[countPieces(s, substring)];

    if (substring.length() > 0) {
      final int len = substring.length();

      for (int index = 0;;) {
        index = s.indexOf(substring, index);
        if (index < 0) {
          break;
        }
        String sub = s.substring(nextIndex, index);
        rets[count] = sub;

        nextIndex = index + len;
        index = nextIndex;
        count++;
      }
    }
    // The text after the last separator is always stored, so "a,b," yields {"a","b",""} and an
    // empty separator returns the whole string.
    rets[count] = s.substring(nextIndex, s.length());
    return rets;
  }

}
