/*
 * Wraps an Android Paint set up from three integer codes for face, style and size, and hands out
 * one shared instance per combination through a static cache keyed by face|style|size. The private
 * constructor applies the face first. It then applies the style, which derives a new Typeface from
 * the one the face set, then sets the text size, and finally registers the font with
 * ActivityHolder. Width and metric queries go straight to the Paint, while equals, hashCode and
 * toString use only the three stored codes.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public final class Font {
	/**
	 * Shared by getFont and getDefaultFont; both use key 0 for face, style and size all zero, so
	 * they return the same instance.
	 */
	private static IntHashtable cache = new IntHashtable(5);

	private Paint paint = new Paint();
	/**
	 * Reused by getAscent and getHeight, which refill it from the Paint on each call.
	 */
	private Paint.FontMetricsInt metrics;
	private Rect bounds;
	private char[] charBuffer;

	private int face;
	private int style;
	private int size;

	public static Font getDefaultFont() {
		Object o = cache.get(0);
		if (o == null) {
			o = new Font(0, 0, 0);
			cache.put(0, o);
		}
		return (Font) o;
	}

	public static Font getFont(int face, int style, int size) {
		// Example: face 32, style 1, size 16 gives key 32|1|16 = 49; the first request builds and
		// stores the Font, and later requests with the same key get the cached one.
		int key = face | style | size;
		Object o = cache.get(key);
		if (o == null) {
			o = new Font(face, style, size);
			cache.put(key, o);
		}
		return (Font) o;
	}

	private String faceName(int face) {
		String strFace;
		switch (face) {
			case /*Font.FACE_MONOSPACE*/32: strFace = "FACE_MONOSPACE"; break;
			case /*Font.FACE_PROPORTIONAL*/64: strFace = "FACE_PROPORTIONAL"; break;
			// Used only by toString; face 0 and any unlisted code print as FACE_SYSTEM.
			default: strFace = "FACE_SYSTEM"; break;
		}
		return strFace;
	}

	private String sizeName(int size) {
		String strSize;
		switch (size) {
			case /*Font.SIZE_MEDIUM*/0: strSize = "SIZE_MEDIUM"; break;
			// Size 8 and any other unlisted code fall to the default name SIZE_SMALL.
			case /*Font.SIZE_LARGE*/16: strSize = "SIZE_LARGE"; break;
			default: strSize = "SIZE_SMALL"; break;
		}
		return strSize;
	}

	private String styleName(int style) {
		String strStyle;
		switch (style) {
			case /*Font.STYLE_BOLD*/1: strStyle = "STYLE_BOLD"; break;
			case /*Font.STYLE_ITALIC*/2: strStyle = "STYLE_ITALIC"; break;
			case /*Font.STYLE_UNDERLINED*/4: strStyle = "STYLE_UNDERLINED"; break;
			default: strStyle = "STYLE_PLAIN"; break;
		}
		return strStyle;
	}

	private void applyFace(int face) {
		switch (face) {
			case /*FACE_SYSTEM*/0: paint.setTypeface(Typeface.SERIF); break;
			case /*FACE_MONOSPACE*/32: paint.setTypeface(Typeface.MONOSPACE); break;
			case /*FACE_PROPORTIONAL*/64: paint.setTypeface(Typeface.SANS_SERIF); break;
			// Any other face code makes getFont throw IllegalArgumentException before anything is
			// put in the cache.
			default: throw new IllegalArgumentException("Font face is not a known type");
		}
	}

	/**
	 * Must run after applyFace, since each typeface branch derives from paint.getTypeface() as
	 * applyFace left it.
	 */
	private void applyStyle(int style) {
		if(style == /*STYLE_PLAIN*/0) {
			paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.NORMAL));
		} else {
			if ((style & /*STYLE_UNDERLINED*/4) == /*STYLE_UNDERLINED*/4) {
				// Underline is a Paint flag rather than a Typeface style, so it combines with the
				// bold and italic bits; style 4 alone underlines and keeps the typeface applyFace
				// set.
				paint.setUnderlineText(true);
			}
			final boolean bolded = (style & /*STYLE_BOLD*/1) == /*STYLE_BOLD*/1;
			final boolean italicized = (style & /*STYLE_ITALIC*/2) == /*STYLE_ITALIC*/2;
			if(bolded && italicized) {
				paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD_ITALIC));
			} else if (bolded) {
				paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
			} else if (italicized) {
				paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.ITALIC));
			}
		}
	}

	private void setSize(int size) {
		// The codes map to pixel text sizes 12, 16 and 22; any other code leaves the Paint's
		// default text size.
		if (size == /*SIZE_SMALL*/8) {
			paint.setTextSize(12);
		} else if (size == /*SIZE_MEDIUM*/0) {
			paint.setTextSize(16);
		} else if (size == /*SIZE_LARGE*/16) {
			paint.setTextSize(22);
		}
	}

	private Font(int face, int style, int size) {
		super();
		applyFace(face);
		applyStyle(style);
		setSize(size);
		this.face = face;
		this.style = style;
		this.size = size;
		metrics = new Paint.FontMetricsInt();
		bounds = new Rect();
		charBuffer = new char[1];
		// Construction happens only on a cache miss in getFont or getDefaultFont, so each key
		// registers once.
		ActivityHolder.register(this);
	}

	public int measureWidth(char[] text, int start, int count) {
		// The width is the advance of count characters, so a space counts too.
		return Math.round(paint.measureText(text, start, count));
	}

	public int getAscent() {
		// Raw ascent
		paint.getFontMetricsInt(metrics);
		// FontMetricsInt.ascent is negative, measured upward from the baseline, so it is negated
		// to give a positive pixel count.
		return -metrics.ascent;
	}

	public int getHeight() {
		// Raw line height
		paint.getFontMetricsInt(metrics);
		// Gives the baseline-to-baseline distance, e.g. ascent -15, descent 4 and leading 1 give
		// 15 + 4 + 1 = 20.
		return -metrics.ascent + metrics.descent + metrics.leading;
	}

	private String description;

	/**
	 * Equality covers only the three codes, the same fields hashCode combines; the Paint is not
	 * compared.
	 */
	public boolean equals(Object f) {
		if (f == null || !(f instanceof Font)) {
			return false;
		}
		if (((Font) f).face != this.face) {
			return false;
		}
		if (((Font) f).style != this.style) {
			return false;
		}
		if (((Font) f).size != this.size) {
			return false;
		}
		return true;
	}

	public String toString() {
		// Built on the first call and cached; the three codes are set only in the constructor, so
		// the cached text stays valid.
		if (description == null) {
			StringBuilder temp = new StringBuilder();
			temp.append("Font.getFont(").
				append("Font.").
				append(faceName(face)).
				append(", Font.").
				append(styleName(style)).
				append(", Font.").
				append(sizeName(size)).
				append(")");
			description = temp.toString();
		}
		return description;
	}

	public int hashCode() {
		return this.face|this.style|this.size;
	}

	/**
	 * Returns the live Paint, not a copy, so changes made through it affect every user of this
	 * shared cached font.
	 */
	protected Paint getPaint() {
		return paint;
	}
}
