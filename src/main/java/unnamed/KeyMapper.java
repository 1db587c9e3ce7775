/*
 * Translates Android key codes into the integer codes the game handles, using two 85-entry tables
 * filled once by static initializers. keyCodes covers plain presses and altKeyCodes covers presses
 * with Alt held, and mapKey is the single lookup over both. Printable keys become their character
 * values and navigation and system keys become negative codes.
 */
package unnamed;

import android.view.KeyEvent;

public class KeyMapper {

	public KeyMapper() {
	}

	// Maps Android key codes to application key codes.

	public static final int[] keyCodes = new int[85];

	/**
	 * Both tables are indexed by Android key code. Unmapped codes, and codes above 84, give 0.
	 */
	public static final int[] altKeyCodes = new int[85];

	static {

		// Digits map to their character values, so KEYCODE_5 gives 53, the code of '5'.
		keyCodes[KeyEvent.KEYCODE_0] = '0';
		keyCodes[KeyEvent.KEYCODE_1] = '1';
		keyCodes[KeyEvent.KEYCODE_2] = '2';
		keyCodes[KeyEvent.KEYCODE_3] = '3';
		keyCodes[KeyEvent.KEYCODE_4] = '4';
		keyCodes[KeyEvent.KEYCODE_5] = '5';
		keyCodes[KeyEvent.KEYCODE_6] = '6';
		keyCodes[KeyEvent.KEYCODE_7] = '7';
		keyCodes[KeyEvent.KEYCODE_8] = '8';
		keyCodes[KeyEvent.KEYCODE_9] = '9';
		keyCodes[KeyEvent.KEYCODE_POUND] = '#';
		keyCodes[KeyEvent.KEYCODE_STAR] = '*';
		// The d-pad gives -1 to -5 for up, down, left, right and centre, the same codes
		// AndroidBridgeView fires for trackball motion and clicks.
		keyCodes[KeyEvent.KEYCODE_DPAD_UP] = -1;
		keyCodes[KeyEvent.KEYCODE_DPAD_DOWN] = -2;
		keyCodes[KeyEvent.KEYCODE_DPAD_LEFT] = -3;
		keyCodes[KeyEvent.KEYCODE_DPAD_RIGHT] = -4;
		keyCodes[KeyEvent.KEYCODE_DPAD_CENTER] = -5;

		// Letter key codes are consecutive, so the offset from KEYCODE_A picks the lowercase
		// letter: KEYCODE_C is two past A, giving 97 + 2 = 99, 'c'.
		for (int ii = KeyEvent.KEYCODE_A; ii <= KeyEvent.KEYCODE_Z; ii++)
			keyCodes[ii] = 97 + (ii - KeyEvent.KEYCODE_A);

		keyCodes[KeyEvent.KEYCODE_BACK] = -9;
		keyCodes[KeyEvent.KEYCODE_MENU] = -8;
		keyCodes[KeyEvent.KEYCODE_CALL] = -10;
		keyCodes[KeyEvent.KEYCODE_ENDCALL] = -11;

		keyCodes[KeyEvent.KEYCODE_ENTER] = '\n';
		keyCodes[KeyEvent.KEYCODE_PERIOD] = '.';
		keyCodes[KeyEvent.KEYCODE_COMMA] = ',';
		keyCodes[KeyEvent.KEYCODE_AT] = '@';
		keyCodes[KeyEvent.KEYCODE_DEL] = '\b';
		keyCodes[KeyEvent.KEYCODE_SPACE] = ' ';

		keyCodes[KeyEvent.KEYCODE_VOLUME_UP] = -36;
		keyCodes[KeyEvent.KEYCODE_VOLUME_DOWN] = -37;

	}

	static {
		// With Alt held, digits give the symbols above them on a US keyboard. Keys with no entry
		// here, such as the d-pad, give 0.
		altKeyCodes[KeyEvent.KEYCODE_0] = ')';
		altKeyCodes[KeyEvent.KEYCODE_1] = '!';
		altKeyCodes[KeyEvent.KEYCODE_2] = '@';
		altKeyCodes[KeyEvent.KEYCODE_3] = '#';
		altKeyCodes[KeyEvent.KEYCODE_4] = '$';
		altKeyCodes[KeyEvent.KEYCODE_5] = '%';
		altKeyCodes[KeyEvent.KEYCODE_6] = '^';
		altKeyCodes[KeyEvent.KEYCODE_7] = '&';
		altKeyCodes[KeyEvent.KEYCODE_8] = '*';
		altKeyCodes[KeyEvent.KEYCODE_9] = '(';

		// These explicit zeros match the array default, so Alt with these letters yields 0.
		altKeyCodes[KeyEvent.KEYCODE_A] = 0;
		altKeyCodes[KeyEvent.KEYCODE_B] = ']';
		altKeyCodes[KeyEvent.KEYCODE_C] = 0;
		altKeyCodes[KeyEvent.KEYCODE_D] = '\\';
		altKeyCodes[KeyEvent.KEYCODE_E] = '_';
		altKeyCodes[KeyEvent.KEYCODE_F] = '{';
		altKeyCodes[KeyEvent.KEYCODE_G] = '}';
		altKeyCodes[KeyEvent.KEYCODE_H] = ':';
		altKeyCodes[KeyEvent.KEYCODE_I] = '-';
		altKeyCodes[KeyEvent.KEYCODE_J] = ';';
		altKeyCodes[KeyEvent.KEYCODE_K] = '\"';
		altKeyCodes[KeyEvent.KEYCODE_L] = '\'';
		altKeyCodes[KeyEvent.KEYCODE_M] = '>';
		altKeyCodes[KeyEvent.KEYCODE_N] = '<';
		altKeyCodes[KeyEvent.KEYCODE_O] = '+';
		altKeyCodes[KeyEvent.KEYCODE_P] = '=';
		altKeyCodes[KeyEvent.KEYCODE_Q] = '\t';
		altKeyCodes[KeyEvent.KEYCODE_R] = 0;
		altKeyCodes[KeyEvent.KEYCODE_S] = '|';
		altKeyCodes[KeyEvent.KEYCODE_T] = 0;
		altKeyCodes[KeyEvent.KEYCODE_U] = 0;
		altKeyCodes[KeyEvent.KEYCODE_V] = '[';
		altKeyCodes[KeyEvent.KEYCODE_W] = '`';
		altKeyCodes[KeyEvent.KEYCODE_X] = 0;
		altKeyCodes[KeyEvent.KEYCODE_Y] = 0;
		altKeyCodes[KeyEvent.KEYCODE_Z] = 0;

		altKeyCodes[KeyEvent.KEYCODE_PERIOD] = '/';
		altKeyCodes[KeyEvent.KEYCODE_COMMA] = '?';

		altKeyCodes[KeyEvent.KEYCODE_AT] = '~';
	}

	public static int mapKey(int keyCode, KeyEvent event) {
		int result = 0;
		// Codes of 85 or more return 0 before any table access. Otherwise event must be non-null,
		// since its Alt state picks the table.
		if (keyCode >= keyCodes.length)
			result = 0;
		else if (event.isAltPressed())
			result = altKeyCodes[keyCode];
		else
			result = keyCodes[keyCode];
		return result;
	}
}
