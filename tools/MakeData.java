import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the game's data: the resource packs in src/main/assets and the sound in src/main/res/raw.
 * Run by hand from the project root: java tools/MakeData.java
 * <p>
 * One method per pack lists its entries in order; entry i is resource pack << 10 | i. File names
 * and the pack header are described in BufferOwner. RP packs ("%RP%", version 4) hold an "RPHe"
 * chunk (the header) and either an "FSLM" chunk (flat data in one part file) or, for the sounds,
 * a "VFSO" index naming r0.wav. Texts come from tools/text/&lt;language&gt;.txt ("id text" lines,
 * \n for a line break), the blocked names from tools/text/blocked.txt. Sections, sheets and fonts
 * are placeholders until the art is drawn; fonts are left empty, so the system font is used.
 */
public class MakeData {
	static final int WAV = 1, DATA = -1, PNG = -3, UTF = -6, TXT = -7;
	static final int WIDE = 800, WIDE_H = 480, NORMAL = 480, NORMAL_H = 320;
	static final int PLACEHOLDERS = 100;
	static final String[] LANGUAGES = { "en", "fr", "de", "it", "pt", "ptbr", "es" };

	/**
	 * A pack's entries: type codes and bytes.
	 */
	static class Pack {
		final int number;
		final List<Integer> types = new ArrayList<>();
		final List<byte[]> data = new ArrayList<>();

		Pack(int number) {
			this.number = number;
		}

		Pack add(int type, byte[] bytes) {
			types.add(type);
			data.add(bytes);
			return this;
		}

		Pack sheets(int count) throws IOException {
			for (int i = 0; i < count; i++) {
				add(DATA, placeholderSheet());
			}
			return this;
		}

		Pack sections(int count, int imageEntry) throws IOException {
			for (int i = 0; i < count; i++) {
				add(DATA, placeholderSections(imageEntry));
			}
			return this;
		}

		Pack empty(int count) {
			for (int i = 0; i < count; i++) {
				add(DATA, new byte[0]);
			}
			return this;
		}

		byte[] header() throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(types.size());
			for (int i = 0; i < types.size(); i++) {
				out.writeByte(types.get(i));
				out.writeInt(data.get(i).length);
			}
			return bytes.toByteArray();
		}

		byte[] allData() {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (byte[] d : data) {
				bytes.writeBytes(d);
			}
			return bytes.toByteArray();
		}
	}

	public static void main(String[] args) throws IOException {
		writeFlat(pack1());
		writeFlat(new Pack(2).sheets(2).sections(2, 4).add(PNG, png(16, 16, 0x806040)));
		writeFlat(new Pack(3).sheets(1).sections(1, 2).add(PNG, png(16, 16, 0x608040)));
		writeFlat(new Pack(4).sheets(1).sections(1, 2).add(PNG, png(16, 16, 0x806080)));
		writeFlat(new Pack(5).sheets(1).sections(1, 2).add(PNG, png(16, 16, 0x408080)));
		writeFlat(new Pack(6).sheets(2).sections(2, 4).add(PNG, png(16, 16, 0xe0e0e0)));
		writeFlat(new Pack(7).sheets(2).sections(2, 4).add(PNG, png(16, 16, 0x305030)));
		writeFlat(new Pack(8).sheets(11).sections(11, 22).add(PNG, png(16, 16, 0x804040)));
		writeFlat(pack9());
		writeFlat(new Pack(13).sheets(1).add(PNG, png(16, 16, 0xe08020)).sections(1, 1));
		writeFlat(pack14());
		writeFlat(new Pack(15).sheets(3).sections(3, 6).add(PNG, png(16, 16, 0xc0c0c0)));
		writePlain(texts());
		writePlain(new Pack(17).add(TXT, blockedNames()));
		writeFlat(pack18());
		writeFlat(new Pack(19).add(PNG, png(NORMAL, NORMAL_H, 0x203020)).add(PNG, png(WIDE, WIDE_H, 0x203020)));
		writeFlat(new Pack(31).add(PNG, png(NORMAL, NORMAL_H, 0x000000)));
		byte[] sound = wav();
		Files.write(Paths.get("src/main/res/raw/r0.wav"), sound);
		writeIndexed(sounds(41, 6, sound.length));
		writeIndexed(sounds(46, 1, sound.length));
		writeIndexed(sounds(47, 2, sound.length));
	}

	/**
	 * HUD panel and player: sheets 0-2 and 3-4, sections 5-7 and 8-9, sheet image 10.
	 */
	static Pack pack1() throws IOException {
		return new Pack(1).sheets(5).sections(5, 10).add(PNG, png(16, 16, 0x406080));
	}

	/**
	 * Title: sheets 0-1, sections 2 (on image 6) and 3 (on image 7), title images 4, 5 and 8.
	 */
	static Pack pack9() throws IOException {
		return new Pack(9).sheets(2).add(DATA, placeholderSections(6)).add(DATA, placeholderSections(7))
				.add(PNG, png(NORMAL, NORMAL_H, 0x102040)).add(PNG, png(320, 240, 0x102040))
				.add(PNG, png(16, 16, 0x4060c0)).add(PNG, png(16, 16, 0x4060c0))
				.add(PNG, png(WIDE, WIDE_H, 0x102040));
	}

	/**
	 * Fonts 0-13 (empty: the system font is used), 14-21 free for their images, wide splash 22.
	 */
	static Pack pack14() throws IOException {
		return new Pack(14).empty(22).add(PNG, png(WIDE, WIDE_H, 0x000000));
	}

	/**
	 * Level backgrounds: level % 3 picks the pair, the odd entry is the wide one.
	 */
	static Pack pack18() throws IOException {
		Pack pack = new Pack(18);
		int[] colours = { 0x706040, 0x507040, 0x605050 };
		for (int colour : colours) {
			pack.add(PNG, png(NORMAL, NORMAL_H, colour)).add(PNG, png(WIDE, WIDE_H, colour));
		}
		return pack;
	}

	/**
	 * The seven text tables: u16 count, then per text u16 length and UTF-8 bytes (writeUTF).
	 */
	static Pack texts() throws IOException {
		Pack pack = new Pack(16);
		for (String language : LANGUAGES) {
			String[] texts = new String[106];
			java.util.Arrays.fill(texts, "");
			for (String line : Files.readAllLines(Paths.get("tools/text/" + language + ".txt"), StandardCharsets.UTF_8)) {
				int space = line.indexOf(' ');
				texts[Integer.parseInt(line.substring(0, space))] = line.substring(space + 1).replace("\\n", "\n");
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(texts.length);
			for (String text : texts) {
				out.writeUTF(text);
			}
			pack.add(UTF, bytes.toByteArray());
		}
		return pack;
	}

	/**
	 * One name a line, each line ending in "\r\n" (NameEntry drops the last character).
	 */
	static byte[] blockedNames() throws IOException {
		StringBuilder names = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get("tools/text/blocked.txt"), StandardCharsets.US_ASCII)) {
			if (line.length() > 0) {
				names.append(line).append("\r\n");
			}
		}
		return names.toString().getBytes(StandardCharsets.US_ASCII);
	}

	/**
	 * count sound entries, all naming the file r0.wav (fileNo 0).
	 */
	static Pack sounds(int number, int count, int size) {
		Pack pack = new Pack(number);
		for (int i = 0; i < count; i++) {
			pack.add(WAV, new byte[size]);
		}
		return pack;
	}

	/**
	 * A sections table on the pack's entry imageEntry. Each rect is {srcX, srcY, sheetX, sheetY,
	 * srcW, srcH, offX, offY, width, height}; all fields are written in 2 bytes (field mask 0).
	 */
	static byte[] sections(int imageEntry, int[][] rects) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(imageEntry);
		out.writeByte(0);
		out.writeShort(4 + rects.length * 20);
		out.writeShort(0);
		out.writeShort(rects.length);
		for (int field = 0; field < 10; field++) {
			for (int[] rect : rects) {
				out.writeShort(rect[field]);
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * An animation sheet (SpriteSheet.load). anims[a] = {repeat, then per step type, group, dx, dy};
	 * groups[g] = per piece {sprite, transform, dx, dy}; rects[g] = per rectangle {x, y, w, h,
	 * flags}; durations are indexed by the low 6 bits of a step's type.
	 */
	static byte[] sheet(int[][] anims, int[][] groups, int[][] rects, int[] durations) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(0);
		out.writeShort(anims.length);
		for (int[] anim : anims) {
			ub(out, (anim.length - 1) / 4);
		}
		for (int[] anim : anims) {
			sb(out, anim[0]);
		}
		for (int field = 0; field < 4; field++) {
			for (int[] anim : anims) {
				for (int i = 1 + field; i < anim.length; i += 4) {
					if (field < 2) {
						ub(out, anim[i]);
					} else {
						sb(out, anim[i]);
					}
				}
			}
		}
		out.writeShort(groups.length);
		for (int[] group : groups) {
			ub(out, group.length / 4);
		}
		// Transforms: two bits a piece, four to a byte, the first piece in the high bits.
		int packed = 0;
		int pieces = 0;
		for (int[] group : groups) {
			for (int i = 1; i < group.length; i += 4) {
				packed = packed << 2 | group[i];
				if (++pieces % 4 == 0) {
					out.writeByte(packed);
					packed = 0;
				}
			}
		}
		if (pieces % 4 != 0) {
			out.writeByte(packed << 2 * (4 - pieces % 4));
		}
		for (int field : new int[] { 0, 2, 3 }) {
			for (int[] group : groups) {
				for (int i = field; i < group.length; i += 4) {
					if (field == 0) {
						ub(out, group[i]);
					} else {
						sb(out, group[i]);
					}
				}
			}
		}
		for (int[] rect : rects) {
			ub(out, rect.length / 5);
		}
		for (int field = 0; field < 5; field++) {
			for (int[] rect : rects) {
				for (int i = field; i < rect.length; i += 5) {
					if (field < 2) {
						sb(out, rect[i]);
					} else {
						ub(out, rect[i]);
					}
				}
			}
		}
		out.writeShort(durations.length);
		for (int duration : durations) {
			ub(out, duration);
		}
		return bytes.toByteArray();
	}

	/**
	 * PLACEHOLDERS 16x16 sprites, all at the image's top left corner.
	 */
	static byte[] placeholderSections(int imageEntry) throws IOException {
		int[][] rects = new int[PLACEHOLDERS][];
		for (int i = 0; i < rects.length; i++) {
			rects[i] = new int[] { 0, 0, 0, 0, 16, 16, 0, 0, 16, 16 };
		}
		return sections(imageEntry, rects);
	}

	/**
	 * Animation i shows group i once; group i is sprite i with one 16x16 rectangle.
	 */
	static byte[] placeholderSheet() throws IOException {
		int[][] anims = new int[PLACEHOLDERS][];
		int[][] groups = new int[PLACEHOLDERS][];
		int[][] rects = new int[PLACEHOLDERS][];
		for (int i = 0; i < PLACEHOLDERS; i++) {
			anims[i] = new int[] { 1, 0, i, 0, 0 };
			groups[i] = new int[] { i, 0, 0, 0 };
			rects[i] = new int[] { 0, 0, 16, 16, 0 };
		}
		return sheet(anims, groups, rects, new int[] { 1 });
	}

	/**
	 * u8, 255 escaping a u16.
	 */
	static void ub(DataOutputStream out, int value) throws IOException {
		if (value >= 255) {
			out.writeByte(255);
			out.writeShort(value);
		} else {
			out.writeByte(value);
		}
	}

	/**
	 * s8, -128 escaping an s16.
	 */
	static void sb(DataOutputStream out, int value) throws IOException {
		if (value <= -128 || value > 127) {
			out.writeByte(-128);
			out.writeShort(value);
		} else {
			out.writeByte(value);
		}
	}

	static byte[] png(int width, int height, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/**
	 * A 0.1 s beep: 8 kHz, 8-bit mono PCM.
	 */
	static byte[] wav() {
		int samples = 800;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
		le(bytes, 36 + samples, 4);
		bytes.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		le(bytes, 16, 4);
		le(bytes, 1, 2);
		le(bytes, 1, 2);
		le(bytes, 8000, 4);
		le(bytes, 8000, 4);
		le(bytes, 1, 2);
		le(bytes, 8, 2);
		bytes.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
		le(bytes, samples, 4);
		for (int i = 0; i < samples; i++) {
			bytes.write(i / 5 % 2 == 0 ? 160 : 96);
		}
		return bytes.toByteArray();
	}

	static void le(ByteArrayOutputStream bytes, int value, int size) {
		for (int i = 0; i < size; i++) {
			bytes.write(value >> 8 * i);
		}
	}

	/**
	 * A plain pack: the header, then the data.
	 */
	static void writePlain(Pack pack) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.writeBytes(pack.header());
		bytes.writeBytes(pack.allData());
		Files.write(Paths.get("src/main/assets/p" + pack.number + ".rp"), bytes.toByteArray());
	}

	/**
	 * An RP pack with flat data: the data goes to the one part file p<n>_1.rp.
	 */
	static void writeFlat(Pack pack) throws IOException {
		byte[] data = pack.allData();
		ByteArrayOutputStream flat = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(flat);
		out.writeInt(data.length);
		out.writeInt(1);
		out.writeInt(data.length);
		writeRp(pack, "FSLM", flat.toByteArray());
		Files.write(Paths.get("src/main/assets/p" + pack.number + "_1.rp"), data);
	}

	/**
	 * An RP pack with an index: every entry is the whole file r0.<type's extension>.
	 */
	static void writeIndexed(Pack pack) throws IOException {
		ByteArrayOutputStream index = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(index);
		out.writeInt(0);
		out.writeInt(pack.types.size());
		for (int i = 0; i < pack.types.size(); i++) {
			out.writeByte(pack.types.get(i));
			out.writeByte(0);
			out.writeShort(0);
			out.writeInt(0);
			out.writeInt(pack.data.get(i).length);
		}
		writeRp(pack, "VFSO", index.toByteArray());
	}

	static void writeRp(Pack pack, String dataChunk, byte[] chunk) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("%RP%");
		out.writeShort(4);
		out.writeShort(2);
		writeChunk(out, "RPHe", pack.header());
		writeChunk(out, dataChunk, chunk);
		Files.write(Paths.get("src/main/assets/p" + pack.number + ".rp"), bytes.toByteArray());
	}

	static void writeChunk(DataOutputStream out, String id, byte[] data) throws IOException {
		out.writeBytes(id);
		out.writeInt(data.length);
		out.writeInt(1);
		out.write(data);
	}
}
