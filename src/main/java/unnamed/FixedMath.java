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
   public static int sqrt(int value)
   {
      // Newton's iteration for the root, starting from (1.0 + value) / 2 and running a fixed eight
      // steps.
      int root = (0x10000 + value) >> 1;
      for(int step = 0; step < 8; step++)
         root = (root + divide(value, root)) >> 1;
      return root;
   }

   /**
    * Divide the numerator by the denominator in 16.16 fixed point.
    */
   public static int divide(int numerator, int denominator)
   {
      // Widening to long before the shift keeps the upper bits; a zero denominator throws.
      return (int)(((long)numerator << 16) / denominator);
   }
}
