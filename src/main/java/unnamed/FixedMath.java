package unnamed;

/**
 * Fixed-point integer maths.
 */
public final class FixedMath
{
   private FixedMath()
   {
   }

   /**
    * Square root of a 16.16 fixed-point value by Newton's iteration.
    */
   public static int reciprocal(int i)
   {
      // Newton's iteration for the root, starting from (1.0 + i) / 2 and running a fixed eight
      // steps.
      int j = (0x10000 + i) >> 1;
      for(int k = 0; k < 8; k++)
         j = (j + divide(i, j)) >> 1;
      return j;
   }

   /**
    * Divide the numerator by the denominator in 16.16 fixed point.
    */
   public static int divide(int i, int j)
   {
      // Widening to long before the shift keeps the upper bits; a zero denominator throws.
      return (int)(((long)i << 16) / j);
   }
}
