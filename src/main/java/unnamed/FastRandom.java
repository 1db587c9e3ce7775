/*
 * A Random subclass driven by a 64-bit xorshift on one long seed; next, nextInt and the
 * floating-point methods all draw from nextLong.
 */
package unnamed;

import java.util.Random;

public class FastRandom extends Random {
  @Override
  protected int next(int nbits) {
    if (nbits <= 0) {
      throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
    } else {
      // Keeps the low nbits bits; for example, nbits 3 masks with 7.
      return (int) (this.nextLong() & (1L << nbits) - 1L);
    }
  }

  @Override
  public void setSeed(long seed) {
    // Stores the value as the xorshift state directly, with no scrambling.
    this.seed = seed;
  }

  @Override
  public int nextInt() {
    return (int) this.nextLong();
  }

  @Override
  public double nextDouble() {
    // Joins 26 and 27 bits into a 53-bit value, divided by 2^53 to land in [0, 1).
    return (((long) this.next(26) << 27) + this.next(27)) / 9.007199254740992E15D;
  }

  @Override
  public float nextFloat() {
    return (float) this.next(24) / 1.6777216E7F;
  }

  public FastRandom() {
    this.setSeed(System.currentTimeMillis());
  }

  @Override
  public int nextInt(int n) {
    // For positive n the result lies in [0, n); n of zero throws ArithmeticException.
    return Math.abs(this.nextInt() % n);
  }

  public FastRandom(long seed) {
    this.setSeed(seed);
  }

  // xorshift step
  @Override
  public long nextLong() {
    long val = this.seed;
    val ^= val << 21;
    val ^= val >>> 35;
    val ^= val << 4;
    this.seed = val;
    return val;
  }

  private long seed;
}
