/*
 * Media player contract covering seeking, looping, lifecycle transitions and state queries.
 */
package unnamed;

public interface Player {
	long setMediaTime(long position);

	void setLoopCount(int loopCount);

	void rewind();

	void finish();

	void close();

	int getState();

	void start();

	void stop();

	void realize();
}
