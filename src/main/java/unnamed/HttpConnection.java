/*
 * Declares HTTP request setup, response-header lookup by name or by index, and the response status
 * code on top of ContentConnection.
 */
package unnamed;

public interface HttpConnection extends ContentConnection {
	void setRequestMethod(String method);
	void setRequestProperty(String key, String value);

	String getHeaderField(String name);
	int getHeaderFieldInt(String name, int def);
	String getHeaderField(int index);
	String getHeaderFieldKey(int index);

	int getResponseCode();
}
