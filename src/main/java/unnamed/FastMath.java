package unnamed;

/**
 * The fast math util class features simple optimization of trigonometric math
 * calculations.
 *
 */
public final class FastMath {

	private FastMath() {
	}

	/**
	 * Returns an approximation of the arctangent of a value.
	 *
	 * @param a
	 *            the value
	 * @return the arc tangent
	 */
	public static float atan(final float a) {
		float retval = 0;
		float x = a;
		int sign = 1;
		// atan is odd, so the result is computed for |a| and the sign is restored.
		if (x < 0f) {
			x = -x;
			sign = -1;
		}
		// Separate approximations cover each range: a series up to 0.5, then polynomials centred
		// on 1.5, 5 and 20. Beyond 39.85 the result is pi/2 as a float.
		if (x <= 0.5f) {
			retval = sign * atanSeries(x);
		} else if (x <= 2.55f) {
			retval = sign * atanMid(x);
		} else if (x <= 8.09f) {
			retval = sign * atanFar(x);
		} else if (x <= 39.85f) {
			retval = sign * atanTail(x);
		} else {
			retval = sign * 1.5707964f;
		}
		return retval;
	}

	/**
	 * Returns the angle theta from the conversion of rectangular coordinates
	 * (x, y) to polar coordinates (r, theta).
	 *
	 * @param y
	 *            the ordinate
	 * @param x
	 *            the abscissa
	 * @return the theta component of the point/vector (r, theta)
	 */
	public static float atan2(final float y, final float x) {
		// z = atan(y/x) is in range [-pi/2, pi/2]
		float z = atan(y / x);
		// Known that z = atan(y/x) is only in range [-pi/2, pi/2]
		// Theta is in the range [0, pi] and [0, -pi]
		if (x < 0) {
			// When x is negative, atan(y/x) is the mirrored angle, so it is shifted by pi
			// toward y's side. y == 0 gives -pi.
			if (y > 0) {
				z += (float) Math.PI;
			} else {
				z -= (float) Math.PI;
			}
		}
		return z;
	}

	/**
	 * These are the first three terms of x - x^3/3 + x^5/5.
	 */
	private static float atanSeries(final float x) {
		float x2 = x * x;
		return (x2 * (0.2f * x2 - 0.33333334f) + 1.0f) * x;
	}

	/**
	 * Around 1.5, the constant 0.982794 is atan(1.5).
	 */
	private static float atanMid(float a) {
		float r;
		r = -0.1420120f + 0.0558337f * (a - 1.50f);
		r = 0.30769200f + r * (a - 1.50f);
		r = 0.9827940f + r * (a - 1.50f);
		return r;
	}

	/**
	 * Around 5, the constant 1.3734 is atan(5).
	 */
	private static float atanFar(float a) {
		float r;
		r = -0.00739645f + 0.00140343f * (a - 5.0f);
		r = 0.0384615f + r * (a - 5.0f);
		r = 1.3734000f + r * (a - 5.0f);
		return r;
	}

	/**
	 * Around 20, the constant 1.52084 is atan(20).
	 */
	private static float atanTail(float a) {
		float r;
		r = -0.000124377f + 6.19819e-06f * (a - 20.0f);
		r = 0.00249377f + r * (a - 20.0f);
		r = 1.5208400f + r * (a - 20.0f);
		return r;
	}
}
