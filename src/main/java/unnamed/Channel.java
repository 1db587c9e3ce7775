package unnamed;

/**
 * Members are implicitly public abstract; implementations must declare them public.
 */
public interface Channel
{
	public abstract boolean isReady();
	
	public abstract int getSize();
	
	public abstract void close();

	public abstract boolean setBlocking(boolean blocking);
	
}
