/*
 * Callback for player events, given the player, an event name and an accompanying data object.
 */
package unnamed;

public interface PlayerListener {
	void onPlayerEvent(Player player, String event, Object eventData);
}
