/*
 * Builds once, when the interface is initialized, a shared table of seven rows of six ints;
 * entries a row does not set stay 0, as in row 0, which sets only indexes 3 and 4.
 */
package unnamed;

public interface PresetTable {
	/**
	 * Implementing classes read PRESETS directly by row and column.
	 */
	public static final int[][] PRESETS = createPresets();

	static int[][] createPresets() {
		final int[][] presets = new int[7][];
		int[] a = new int[6];
		a[3] = 10;
		a[4] = 150;
		presets[0] = a;
		a = new int[6];
		a[0] = 5;
		a[1] = 2;
		a[2] = 1000;
		a[3] = 6;
		a[4] = 140;
		a[5] = 1000;
		presets[1] = a;
		a = new int[6];
		a[0] = 5;
		a[1] = 2;
		a[2] = 500;
		a[3] = 5;
		a[4] = 160;
		a[5] = 1000;
		presets[2] = a;
		a = new int[6];
		a[0] = 5;
		a[1] = 5;
		a[2] = 3000;
		a[3] = 10;
		a[4] = 290;
		a[5] = 3500;
		presets[3] = a;
		a = new int[6];
		a[1] = 10;
		a[2] = 1500;
		a[3] = 15;
		a[4] = 150;
		a[5] = 1000;
		presets[4] = a;
		a = new int[6];
		a[1] = 5;
		a[3] = 12;
		a[4] = 150;
		a[5] = 1000;
		presets[5] = a;
		a = new int[6];
		a[0] = 50;
		a[1] = 15;
		a[2] = 5000;
		a[3] = 15;
		a[4] = 270;
		a[5] = 1500;
		presets[6] = a;
		return presets;
	}
}
