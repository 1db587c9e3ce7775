package unnamed;

import java.io.DataInputStream;

public class Sprite extends Drawable
{
	private static int seed = 55524;
	public short srcX;
	public short srcY;
	public short srcWidth;
	public short srcHeight;
	public short offsetX;
	public short offsetY;
	public short width;
	public short height;
	public byte ellipseFlag;
	short sheetX;
	short sheetY;
	Image sheetImage;

	Sprite()
	{
	}

	/**
	 * Every sprite shares the one image built from imageId and palette; in is not read.
	 */
	static void loadSheetImage(Sprite[] sprites, int imageId, byte[] palette, DataInputStream in)
	{
		Image img = ResourceReader.getImageFor(imageId, palette);
		for (int i = 0; i < sprites.length; )
		{
			sprites[i].sheetImage = img;
			i++;
		}
	}

	public static boolean isRotated(int flags)
	{
		return (flags & 4) != 0;
	}

	/**
	 * Only the first sprite is checked, so the array must hold one kind; Sprite.isAlphaSprite is
	 * always false.
	 */
	public static void toAlphaSprites(Sprite[] sprites)
	{
		if (sprites.length > 0 && !sprites[0].isAlphaSprite())
		{
			for (int i = 0; i < sprites.length; i++)
			{
				sprites[i] = sprites[i].toAlphaSprite();
			}
		}
	}

	@Override
	public int fillRects(int transform, RectShape[] shapes, int frameFilter)
	{
		// Only shapes[0] is filled and frameFilter is ignored; returns 1 for a non-empty sprite.
		boolean hasSize = width > 0 && height > 0;
		if (hasSize && shapes.length > 0)
		{
			computeBounds(shapes[0], 0, 0, transform);
		}
		return hasSize ? 1 : 0;
	}

	void copyGeometry(Sprite target)
	{
		target.srcX = srcX;
		target.srcY = srcY;
		target.srcWidth = srcWidth;
		target.srcHeight = srcHeight;
		target.offsetX = offsetX;
		target.offsetY = offsetY;
		target.width = width;
		target.height = height;
		target.ellipseFlag = ellipseFlag;
	}

	@Override
	public void drawAt(Graphics g, int x, int y, int transform)
	{
		int dstX = x + getOffsetX(transform);
		int dstY = y + getOffsetY(transform);
		if (srcWidth > 0 && srcHeight > 0)
		{
			g.drawRegion(sheetImage, sheetX, sheetY, srcWidth, srcHeight, transform, dstX, dstY, 20);
		}
	}

	void loadFromArray(short[] data)
	{
		srcX = data[0];
		srcY = data[1];
		sheetX = data[2];
		sheetY = data[3];
		srcWidth = data[4];
		srcHeight = data[5];
		offsetX = data[6];
		offsetY = data[7];
		// The top bit of data[8] carries the ellipse flag
		width = (short) (data[8] & 0x7fff);
		height = data[9];
		// >>> runs on the sign-extended int, so data[8] = (short) 0x8005 gives width 5 and
		// ellipseFlag -1; only zero versus non-zero is tested.
		ellipseFlag = (byte) (data[8] >>> 15);
	}

	/**
	 * Transform bit 4 swaps axes and sizes, bit 2 mirrors x, bit 1 mirrors y. E.g. srcX 2, offsetX
	 * 3, width 10, transform 2 gives x = -15; ox, oy are added afterwards.
	 */
	public boolean computeBounds(RectShape bounds, int ox, int oy, int transform)
	{
		if (transform == 0)
		{
			bounds.x = srcX + offsetX;
			bounds.y = srcY + offsetY;
			bounds.width = width;
			bounds.height = height;
		} else if ((transform & 4) == 0)
		{
			bounds.x = (transform & 2) == 0 
					? srcX + offsetX : -(srcX + offsetX + width);
			bounds.y = (transform & 1) == 0 
					? srcY + offsetY : -(srcY + offsetY + height);
			bounds.width = width;
			bounds.height = height;
		} else
		{
			bounds.x = (transform & 1) == 0 
					? srcY + offsetY : -(srcY + offsetY + height);
			bounds.y = (transform & 2) == 0 
					? srcX + offsetX : -(srcX + offsetX + width);
			bounds.width = height;
			bounds.height = width;
		}
		bounds.frame = -1;
		bounds.shape = (ellipseFlag == 0) ? 3 : 4;
		bounds.x += ox;
		bounds.y += oy;
		return width > 0 && height > 0;
	}

	public int getOffsetY(int transform)
	{
		if ((transform & 4) != 0)
		{
			return (transform & 2) == 0 
					? srcX : -(srcX + srcWidth);
		} else
		{
			return (transform & 1) == 0 ? srcY : -(srcY + srcHeight);
		}
	}

	public void setAlpha(int alpha)
	{
	}

	public int getOffsetX(int transform)
	{
		if ((transform & 4) != 0)
		{
			return (transform & 1) == 0 ? srcY : -(srcY + srcHeight);
		} else
		{
			return (transform & 2) == 0 ? srcX : -(srcX + srcWidth);
		}
	}

	void copySheetCoords(Sprite target)
	{
		target.sheetX = sheetX;
		target.sheetY = sheetY;
	}

	public Sprite toAlphaSprite()
	{
		ResourceReader.touch();
		return new AlphaSprite(this);
	}

	public boolean isAlphaSprite()
	{
		return false;
	}

	@Override
	public int getRectCount()
	{
		return (width > 0 && height > 0) ? 1 : 0;
	}

	void copyImage(Sprite target)
	{
		target.sheetImage = sheetImage;
	}
}
