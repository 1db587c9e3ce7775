/*
 * Contract for a playable channel: play once or looping, stop, close, report its state.
 */
package unnamed;

public interface Channel
{
	public abstract boolean stop();
	
	public abstract int getState();
	
	public abstract void close();

	public abstract boolean play(boolean loop);
	
}
