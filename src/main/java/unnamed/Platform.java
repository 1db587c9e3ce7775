package unnamed;

/**
 * Work done once before the first network session: the cookies stored in record -6 are loaded,
 * so the first request already sends them and later responses merge into them.
 */
public class Platform {
	public static void init() {
		CookieJar.loadCookies();
	}
}
