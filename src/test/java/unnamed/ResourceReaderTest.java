package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.evsazo.android.AndroidBridgeActivity;
import com.evsazo.android.MainActivity;

/**
 * ResourceReader on the shipped packs: each resource the code loads gives back what its caller
 * reads. The packs come from the activity's assets, so an activity (not started) is handed to
 * ActivityHolder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceReaderTest {
	private AndroidBridgeActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MainActivity.class).get();
		ActivityHolder.setActivity(activity);
	}

	@After
	public void tearDown() {
		ResourceReader.cleanup();
		ActivityHolder.setActivity(null);
	}

	/**
	 * Every locale table (entries 1-6 lie at nonzero offsets of pack 16) reads in its own
	 * language up to its last text, and its size is exactly what its entries take, as Utf8Pool
	 * needs.
	 */
	@Test
	public void textTablesReadEachInItsLanguage() throws IOException {
		String[][] expected = { { "Play", "Touch the keys to type your name" }, { "Jouer", "Touchez les touches pour écrire votre nom" },
				{ "Spielen", "Tippe auf die Tasten, um deinen Namen einzugeben" }, { "Gioca", "Tocca i tasti per scrivere il tuo nome" },
				{ "Jogar", "Toca nas teclas para escrever o teu nome" }, { "Jogar", "Toque nas teclas para digitar seu nome" },
				{ "Jugar", "Toca las teclas para escribir tu nombre" } };
		for (int i = 0; i < expected.length; i++) {
			int id = 16384 + i;
			Utf8Pool table = ResourceReader.openSized(id);
			assertEquals(expected[i][0], table.getText(2));
			assertEquals(expected[i][1], table.getText(105));
			assertTrue(table.getText(51).contains("#"));
			DataInputStream stream = ResourceReader.openStream(id);
			int size = 2;
			for (int n = stream.readUnsignedShort(); n > 0; n--) {
				int length = stream.readUnsignedShort();
				stream.skipBytes(length);
				size += 2 + length;
			}
			assertEquals(size, ResourceReader.getSize(id));
			assertEquals(-1, stream.read());
		}
	}

	/**
	 * Plain images decode at their size, also entries at nonzero offsets and when the reader
	 * moves between packs (one pack is open at a time).
	 */
	@Test
	public void imagesDecodeAtTheirSize() {
		int[][] images = { { 14358, 240, 120 }, { 9224, 800, 480 }, { 31744, 240, 120 }, { 9220, 480, 320 }, { 19457, 800, 240 },
				{ 18437, 800, 480 }, { 18432, 480, 320 }, { 9221, 320, 240 } };
		for (int[] image : images) {
			Image decoded = ResourceReader.getImage(image[0]);
			assertEquals("width of " + image[0], image[1], decoded.getWidth());
			assertEquals("height of " + image[0], image[2], decoded.getHeight());
		}
	}

	/**
	 * The menu frame pieces close a box from its corners and sides (GameMenuScreen.drawFrameBox),
	 * the HUD bar has its nine numbered slots and an interior that fills a menu box, the soft keys
	 * stand inside their corners (hitTestTouch).
	 */
	@Test
	public void framePiecesHudAndSoftKeys() {
		Sprite[] frame = ResourceReader.getSections(7171);
		SpriteSheet hud = ResourceReader.getFrame(7169);
		hud.setImages(frame);
		assertTrue(frame.length >= 21);
		for (int i = 7; i <= 14; i++) {
			Sprite piece = frame[i];
			assertTrue(piece.srcWidth > 0 && piece.srcHeight > 0);
			assertTrue(piece.sheetX + piece.srcWidth <= piece.sheetImage.getWidth());
			assertEquals("piece " + i + " x", i == 9 || i == 11 || i == 14 ? -piece.srcWidth : 0, piece.srcX);
			assertEquals("piece " + i + " y", i >= 12 ? -piece.srcHeight : 0, piece.srcY);
		}
		RectShape[] rects = RectShape.ensureCapacity(null, 1);
		assertEquals(9, hud.getEntryCount(7));
		for (int slot = 0; slot < 9; slot++) {
			assertEquals("HUD slot " + slot, 1, hud.fillFrameRects(7, 0, rects, slot));
			assertTrue(rects[0].width > 0 && rects[0].y + rects[0].height <= hud.getSprite(7).extentY);
		}
		assertTrue(hud.getSprite(16).extentX >= 640 && hud.getSprite(16).extentY >= 312);

		Sprite[] keys = ResourceReader.getSections(15365);
		SpriteSheet keySheet = ResourceReader.getFrame(15362);
		keySheet.setImages(keys);
		TileSprite ok = keySheet.getSprite(4), back = keySheet.getSprite(7), size = keySheet.getSprite(2);
		assertTrue(keys[1].srcHeight > 0 && size.extentX > 0 && size.extentY > 0);
		assertTrue(ok.originX >= 0 && ok.originX + ok.extentX <= size.extentX + 2);
		assertTrue(back.originX < 0 && back.originX + back.extentX <= 0 && back.originY + back.extentY <= 0);
	}

	/**
	 * Every font (HUD and menu, each variant) is a glyph table TextMeasurer uses instead of the
	 * system font: the header's ascent lies within the line height, and every character of the
	 * seven text tables and of the name entry has a glyph, found by its code, inside the sheet.
	 */
	@Test
	public void fontsHaveAGlyphForEveryCharacterShown() {
		StringBuilder shown = new StringBuilder("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ|#-");
		for (int id = 16384; id <= 16390; id++) {
			Utf8Pool table = ResourceReader.openSized(id);
			for (int i = 0; i < 106; i++) {
				shown.append(table.getText(i).replace("\n", ""));
			}
		}
		for (int id : new int[] { 14336, 14338, 14340, 14342, 14344, 14345, 14346, 14347, 14348, 14349 }) {
			TextMeasurer font = TextMeasurer.create(ResourceReader.getSections(id));
			assertTrue("font " + id, font.hasGlyphs() && font.getAscent() > 0 && font.getAscent() < font.getHeight());
			for (char c : shown.toString().toCharArray()) {
				Sprite glyph = font.findGlyph(c);
				assertNotNull("font " + id + " '" + c + "'", glyph);
				assertTrue(glyph.width > 0 && glyph.sheetX + glyph.srcWidth <= glyph.sheetImage.getWidth()
						&& glyph.sheetY + glyph.srcHeight <= glyph.sheetImage.getHeight());
			}
		}
	}

	/**
	 * The play sheets hold the boxes LevelController reads (player pivot, hit box and aim point,
	 * missile box, turret tips; each unit's hit box and muzzle), the shield animations end on the
	 * groups paintPlayer tests against 27, and every one-shot animation the play waits for ends.
	 */
	@Test
	public void playSheetsHaveTheirBoxesAndAnimationsEnd() {
		SpriteSheet player = sheet(1028, 1033);
		for (int box : new int[] { 0, 2, 3, 4 }) {
			assertTrue("player box " + box, hasBox(player, 7, box));
		}
		assertTrue(hasBox(player, 0, 2));
		for (int angle = 0; angle <= 90; angle += 5) {
			assertTrue(hasBox(player, 26 - angle / 5, 0) && hasBox(player, 46 - angle / 5, 0));
		}
		assertTrue(lastGroup(player, 1) < 27 && lastGroup(player, 2) >= 27 && lastGroup(player, 3) >= 27);
		SpriteSheet explosions = sheet(13312, 13314);
		for (int anim : new int[] { 0, 2, 3, 4, 5 }) {
			lastGroup(explosions, anim);
		}
		lastGroup(player, 4);
		lastGroup(player, 5);
		lastGroup(sheet(6145, 6147), 1);

		int[] pairs = Constants.keyCodesSecondary[11];
		int[] bodies = { 0, 0, 1, 1, 1, 0, 1 };
		for (int type = 0; type < pairs.length / 2; type++) {
			SpriteSheet unit = sheet(pairs[2 * type + 1], pairs[2 * type]);
			assertTrue("type " + type, hasBox(unit, bodies[type], 0) && hasBox(unit, bodies[type], 2));
		}
		lastGroup(sheet(8201, 8212), 3);
		lastGroup(sheet(8202, 8213), 1);
		assertTrue(hasBox(sheet(8195, 8206), 1, 2) && hasBox(sheet(8195, 8206), 2, 0));
	}

	/**
	 * Sounds name (MediaPlayerPool plays by name) the res/raw file the media cache looks up; the
	 * blocked-name list refuses a listed name and lets another through.
	 */
	@Test
	public void soundsAndBlockedNames() {
		for (int id : new int[] { 41984, 41989, 47104, 48128, 48129 }) {
			assertEquals("r0.wav", ResourceReader.getName(id));
			assertEquals(1, ResourceReader.getFlag(id));
		}
		assertNotEquals(0, activity.getResources().getIdentifier("r0", "raw", activity.getPackageName()));

		NameEntry names = new NameEntry(null, null);
		assertTrue(names.containsWord("bitch"));
		assertFalse(names.containsWord("TOMMY"));
	}

	/**
	 * An indexed RP pack whose second entry starts inside its file: the entry is read from its
	 * offset.
	 */
	@Test
	public void indexedEntryAtNonzeroOffset() throws IOException {
		byte[] first = png(3, 5), second = png(7, 2);
		ByteArrayOutputStream header = new ByteArrayOutputStream(), index = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(header);
		out.writeShort(2);
		out.writeByte(-3);
		out.writeInt(first.length);
		out.writeByte(-3);
		out.writeInt(second.length);
		out = new DataOutputStream(index);
		out.writeInt(0);
		out.writeInt(2);
		for (byte[] png : new byte[][] { first, second }) {
			out.writeByte(-3);
			out.writeByte(0);
			out.writeShort(0);
			out.writeInt(png == first ? 0 : first.length);
			out.writeInt(png.length);
		}
		ByteArrayOutputStream pack = new ByteArrayOutputStream();
		out = new DataOutputStream(pack);
		out.writeBytes("%RP%");
		out.writeShort(4);
		out.writeShort(2);
		for (Object[] chunk : new Object[][] { { "RPHe", header }, { "VFSO", index } }) {
			out.writeBytes((String) chunk[0]);
			out.writeInt(((ByteArrayOutputStream) chunk[1]).size());
			out.writeInt(1);
			((ByteArrayOutputStream) chunk[1]).writeTo(out);
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(first);
		file.write(second);
		Map<String, byte[]> files = new HashMap<>();
		files.put("p41.rp", pack.toByteArray());
		files.put("r0.png", file.toByteArray());
		RpResourceLoader loader = new RpResourceLoader() {
			@Override
			DataInputStream openFile(String name) {
				return new DataInputStream(new java.io.ByteArrayInputStream(files.get(name)));
			}
		};

		int id = 41 << 10 | 1;
		assertEquals("r0.png", loader.getName(id));
		Image image = loader.loadImage(id, null);
		assertEquals(7, image.getWidth());
		assertEquals(2, image.getHeight());
	}

	/**
	 * Layout and measuring on the shipped fonts and sheets: a line narrower than one character
	 * still takes a character a line; a sprite's size follows its frame; a frame part may name any
	 * group that its index bits hold.
	 */
	@Test
	public void layoutAndSizes() {
		TextWrapper wrapper = new TextWrapper(null);
		assertEquals(3, wrapper.layoutText(TextMeasurer.create(ResourceReader.getSections(14336)), "WWW", 1));
		assertEquals(2, wrapper.getLineStart(2));

		SpriteSheet player = sheet(1028, 1033);
		Sprite2 sprite = new Sprite2();
		sprite.setSheet(player);
		Set<Integer> widths = new HashSet<>();
		for (int anim = 0; anim < player.getFrameCount(); anim++) {
			sprite.setFrame(anim);
			int width = player.getFlippedSprite(anim).getSizeX(0);
			assertEquals("animation " + anim, width, sprite.getWidthAt(0));
			widths.add(width);
		}
		assertTrue(widths.size() > 1);

		SpriteSheet wide = new SpriteSheet();
		wide.frameInfo = new int[] { 1 };
		wide.partData = new int[] { 600 << 22 };
		wide.groupInfo = new int[601];
		int[] bounds = new int[4];
		wide.getBounds(0, 0, bounds);
		assertEquals(0, bounds[2]);
	}

	private static SpriteSheet sheet(int sheetId, int sectionsId) {
		Sprite[] sprites = ResourceReader.getSections(sectionsId);
		SpriteSheet sheet = ResourceReader.getFrame(sheetId);
		assertNotNull("sections " + sectionsId, sprites);
		sheet.setImages(sprites);
		return sheet;
	}

	private static boolean hasBox(SpriteSheet sheet, int group, int box) {
		RectShape[] rects = RectShape.ensureCapacity(null, 1);
		return sheet.fillFrameRects(group, 0, rects, box) == 1 && rects[0].width > 0 && rects[0].height > 0;
	}

	/**
	 * Plays the animation to its end, as Sprite2 does in the game, and returns the group it stops
	 * on; fails if it does not end.
	 */
	private static int lastGroup(SpriteSheet sheet, int anim) {
		Sprite2 sprite = new Sprite2();
		sprite.setSheet(sheet);
		sprite.setFrame(anim);
		for (int frame = 0; frame < 100; frame++) {
			if (!sprite.advance(50)) {
				return sprite.currentFrame();
			}
		}
		throw new AssertionError("animation " + anim + " of sheet " + sheet.loadId + " does not end");
	}

	private static byte[] png(int width, int height) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
		return bytes.toByteArray();
	}
}
