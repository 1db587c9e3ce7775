import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import javax.imageio.ImageIO;

/**
 * Writes the game's data: the resource packs in src/main/assets and the sound in src/main/res/raw.
 * Run by hand from the project root: java tools/MakeData.java
 * <p>
 * One method per pack lists its entries in order; entry i is resource pack << 10 | i. File names
 * and the pack header are described in PackResourceLoader. RP packs ("%RP%", version 4) hold an
 * "RPHe" chunk (the header) and either an "FSLM" chunk (flat data in one part file) or, for the
 * sounds, a "VFSO" index naming r0.wav. Texts come from tools/text/&lt;language&gt;.txt ("id
 * text" lines, \n for a line break), the blocked names from tools/text/blocked.txt.
 * <p>
 * The art is placeholder art sized for a 640x312 screen: every sprite is one solid rectangle (a
 * soft key also carries its word), an Art holds the sprites of one sheet image with the groups,
 * rectangles and animations the code indexes. The normal, compact and wide variants of a sheet
 * are the same art. The fonts are bitmap fonts copied from DejaVu Sans
 * (/usr/share/fonts/truetype/dejavu), each in one colour.
 */
public class MakeData {
	static final int WAV = 1, DATA = -1, PNG = -3, UTF = -6, TXT = -7;
	static final int WIDE = 800, WIDE_H = 480, NORMAL = 480, NORMAL_H = 320;
	/** The menu title is drawn before the menu: its band at the top stays free of the box interior and the background. */
	static final int TITLE_BAND = 72;
	/** Step durations in ms, indexed by a step's type. */
	static final int[] DURATIONS = { 100, 200, 400 };
	/** Colours: frame and logo gold, frame corners, box interior, HUD bar, enemy shots. */
	static final int GOLD = 0xc89a30, CORNER = 0x806020, INTERIOR = 0x8c8c8c, BAR = 0x9a9070, SHOT = 0xff30c0;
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

	/**
	 * The sprites of one sheet image, and the sheet that draws them: groups of pieces (sprite and
	 * offset), each group's numbered rectangles (hit boxes, muzzles, HUD slots) and animations
	 * (steps of a duration and a group). Sprites are packed in rows on the image.
	 */
	static class Art {
		final List<int[]> sprites = new ArrayList<>();
		final List<String> words = new ArrayList<>();
		final List<int[]> groups = new ArrayList<>();
		final List<int[]> rects = new ArrayList<>();
		final List<int[]> anims = new ArrayList<>();

		/**
		 * A w x h sprite in colour rgb whose top left corner lies at (x, y) from where it is drawn.
		 */
		Art sprite(int w, int h, int rgb, int x, int y) {
			sprites.add(new int[] { w, h, rgb, x, y, 0, 0 });
			words.add(null);
			return this;
		}

		Art centred(int w, int h, int rgb) {
			return sprite(w, h, rgb, -w / 2, -h / 2);
		}

		/**
		 * The last sprite carries word, centred in white.
		 */
		Art word(String word) {
			words.set(words.size() - 1, word);
			return this;
		}

		/**
		 * Group index: pieces {sprite, dx, dy, ...}, then rectangles {x, y, w, h, number}. Groups
		 * below index that are not set stay empty.
		 */
		Art group(int index, int[] pieces, int[]... boxes) {
			while (groups.size() <= index) {
				groups.add(new int[0]);
				rects.add(new int[0]);
			}
			groups.set(index, pieces);
			rects.set(index, Arrays.stream(boxes).flatMapToInt(Arrays::stream).toArray());
			return this;
		}

		/**
		 * The next animation: repeat count (1 plays once, -1 loops), then per step a duration index
		 * and a group.
		 */
		Art anim(int repeat, int... steps) {
			int[] anim = new int[steps.length + 1];
			anim[0] = repeat;
			System.arraycopy(steps, 0, anim, 1, steps.length);
			anims.add(anim);
			return this;
		}

		/**
		 * Places the sprites in rows no wider than 1024 and draws them; returns the PNG.
		 */
		byte[] png() throws IOException {
			int x = 0, y = 0, rowHeight = 0, width = 1, height = 1;
			for (int[] s : sprites) {
				if (x > 0 && x + s[0] > 1024) {
					x = 0;
					y += rowHeight;
					rowHeight = 0;
				}
				s[5] = x;
				s[6] = y;
				x += s[0];
				rowHeight = Math.max(rowHeight, s[1]);
				width = Math.max(width, x);
				height = Math.max(height, y + s[1]);
			}
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
			FontMetrics metrics = g.getFontMetrics();
			for (int i = 0; i < sprites.size(); i++) {
				int[] s = sprites.get(i);
				g.setColor(new Color(s[2]));
				g.fillRect(s[5], s[6], s[0], s[1]);
				if (words.get(i) != null) {
					g.setColor(Color.WHITE);
					g.drawString(words.get(i), s[5] + (s[0] - metrics.stringWidth(words.get(i))) / 2,
							s[6] + (s[1] - metrics.getHeight()) / 2 + metrics.getAscent());
				}
			}
			return pngBytes(image);
		}

		/**
		 * The sections table on the pack's entry imageEntry (png() must have placed the sprites).
		 */
		byte[] sections(int imageEntry) throws IOException {
			List<int[]> rows = new ArrayList<>();
			for (int[] s : sprites) {
				rows.add(new int[] { s[3], s[4], s[5], s[6], s[0], s[1], 0, 0, s[0], s[1] });
			}
			return MakeData.sections(imageEntry, rows);
		}

		/**
		 * The animation sheet (SpriteSheet.load); steps and pieces move nothing and transform
		 * nothing.
		 */
		byte[] sheet() throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeByte(0);
			out.writeShort(anims.size());
			for (int[] anim : anims) {
				ub(out, anim.length / 2);
			}
			for (int[] anim : anims) {
				sb(out, anim[0]);
			}
			for (int field = 0; field < 4; field++) {
				for (int[] anim : anims) {
					for (int i = 1; i < anim.length; i += 2) {
						ub(out, field < 2 ? anim[i + field] : 0);
					}
				}
			}
			out.writeShort(groups.size());
			int pieces = 0;
			for (int[] group : groups) {
				ub(out, group.length / 3);
				pieces += group.length / 3;
			}
			// Two bits of transform a piece, four to a byte: all 0.
			out.write(new byte[(pieces + 3) / 4]);
			for (int field = 0; field < 3; field++) {
				for (int[] group : groups) {
					for (int i = field; i < group.length; i += 3) {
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
			out.writeShort(DURATIONS.length);
			for (int duration : DURATIONS) {
				ub(out, duration);
			}
			return bytes.toByteArray();
		}
	}

	public static void main(String[] args) throws Exception {
		Art panel = panel(), player = player(), frame = frame(), explosion = explosion();
		writeFlat(artPack(1, panel, panel, panel, player, player));
		writeFlat(artPack(2, groundUnit(0x6a4a20, 44, 20, 0xff6000, 8), null));
		writeFlat(artPack(3, flyer(0x181818, 48, 16, 1, 6, SHOT)));
		writeFlat(artPack(4, paratrooper()));
		writeFlat(artPack(5, groundUnit(0xc02020, 12, 24, SHOT, 6)));
		writeFlat(artPack(6, loader(), null));
		writeFlat(artPack(7, frame, null));
		writeFlat(pack8());
		writeFlat(pack9());
		writeFlat(new Pack(13).add(DATA, explosion.sheet()).add(PNG, explosion.png()).add(DATA, explosion.sections(1)));
		writeFlat(pack14());
		writeFlat(artPack(15, softKeys(), null, null));
		writePlain(texts());
		writePlain(new Pack(17).add(TXT, blockedNames()));
		writeFlat(pack18());
		writeFlat(new Pack(19).add(PNG, png(NORMAL, NORMAL_H - TITLE_BAND, 0x1c2838)).add(PNG, png(WIDE, 312 - TITLE_BAND, 0x1c2838)));
		writeFlat(new Pack(31).add(PNG, png(240, 120, 0xe05010)));
		byte[] sound = wav();
		Files.write(Paths.get("src/main/res/raw/r0.wav"), sound);
		writeIndexed(sounds(41, 6, sound.length));
		writeIndexed(sounds(46, 1, sound.length));
		writeIndexed(sounds(47, 2, sound.length));
	}

	/**
	 * The sheets of arts, then their sections tables, then one image per different art; null
	 * repeats the art before it (a variant with its own id).
	 */
	static Pack artPack(int number, Art... arts) throws IOException {
		for (int i = 1; i < arts.length; i++) {
			if (arts[i] == null) {
				arts[i] = arts[i - 1];
			}
		}
		List<Art> distinct = new ArrayList<>();
		for (Art art : arts) {
			if (!distinct.contains(art)) {
				distinct.add(art);
			}
		}
		Pack pack = new Pack(number);
		List<byte[]> images = new ArrayList<>();
		for (Art art : distinct) {
			images.add(art.png());
		}
		for (Art art : arts) {
			pack.add(DATA, art.sheet());
		}
		for (Art art : arts) {
			pack.add(DATA, art.sections(2 * arts.length + distinct.indexOf(art)));
		}
		for (byte[] image : images) {
			pack.add(PNG, image);
		}
		return pack;
	}

	/**
	 * Text box lamp (PanelRenderer): group 0 at the box's inner top left, animation 0 blinks.
	 */
	static Art panel() {
		return new Art().sprite(10, 10, 0xff3020, 0, 0).sprite(10, 10, 0x601810, 0, 0)
				.group(0, at(0, 2, 2)).group(1, at(1, 2, 2)).anim(-1, 2, 0, 2, 1);
	}

	/**
	 * The player (LevelController images[0]), drawn from the screen's bottom left corner. Group 0
	 * the missile (box 2), 7 the bunker (box 0 the turret's pivot, 2 the hit box, 3 the point
	 * enemies aim at, 4 the explosion offset), 8-26 the turret at 90 to 0 degrees and 28-46 the
	 * same shielded (box 0 the barrel's tip), 27 and 47 bunker with shield (47 running out),
	 * 49-67 muzzle flash, 68-72 explosions, 75-78 damage. Animations: 1 bunker (no shield), 2 and
	 * 3 shield, 4 hit, 5 death.
	 */
	static Art player() {
		Art art = new Art().centred(6, 6, 0xfff040).sprite(64, 36, 0x3c5028, 0, -36).centred(16, 16, 0x202820)
				.centred(6, 6, 0x101010).centred(12, 12, 0xffffa0).sprite(84, 78, 0x40d0ff, 0, -78)
				.sprite(84, 78, 0xff70e0, 0, -78).centred(12, 12, 0x383838).sprite(56, 44, 0xff7010, 0, -44)
				.sprite(72, 58, 0xffc020, 0, -58).centred(14, 14, 0xff9020).centred(20, 20, 0xffd040)
				.centred(16, 16, 0x1070a0);
		art.group(0, at(0, 0, 0), box(-3, -3, 6, 6, 0), box(-3, -3, 6, 6, 2));
		art.group(7, at(1, 0, 0), box(28, -44, 8, 8, 0), box(0, -40, 64, 40, 2), box(24, -32, 16, 16, 3), box(0, 0, 4, 4, 4));
		for (int i = 0; i <= 18; i++) {
			double angle = Math.toRadians(90 - 5 * i);
			int[] pieces = new int[15];
			for (int d = 0; d < 5; d++) {
				int r = d == 0 ? 0 : 6 + 6 * d;
				pieces[3 * d] = d == 0 ? 2 : 3;
				pieces[3 * d + 1] = (int) Math.round(r * Math.cos(angle));
				pieces[3 * d + 2] = (int) -Math.round(r * Math.sin(angle));
			}
			int[] tip = box(pieces[13] - 3, pieces[14] - 3, 6, 6, 0);
			art.group(8 + i, pieces, tip);
			art.group(28 + i, pieces.clone(), tip);
			art.groups.get(28 + i)[0] = 12;
			art.group(49 + i, at(4, 0, 0));
		}
		art.group(27, at(5, -10, 0, 1, 0, 0)).group(47, at(6, -10, 0, 1, 0, 0));
		art.group(68, at(8, 4, 0)).group(69, at(9, -4, 0)).group(70, at(8, 4, 0)).group(71, at(10, 0, 0)).group(72, at(11, 0, 0));
		art.group(75, at(7, 12, -28)).group(76, at(7, 30, -18)).group(77, at(7, 46, -30)).group(78, at(7, 22, -12));
		return art.anim(1, 0, 7).anim(1, 0, 7).anim(1, 0, 27).anim(1, 0, 47).anim(1, 0, 71, 0, 72).anim(1, 1, 68, 1, 69, 1, 70);
	}

	/**
	 * A ground unit (types 2, 3, 6), standing on its point and facing left: group 0 its shot, 1
	 * standing, 2 walking, 3 firing; body groups have box 0 (hit), 2 (muzzle) and 3 (hit).
	 * Animations: 0 walk, 1 fire, 2 stand.
	 */
	static Art groundUnit(int rgb, int w, int h, int shotRgb, int shot) {
		Art art = unitSprites(rgb, w, h, shotRgb, shot).group(0, at(2, 0, 0), box(-shot / 2, -shot / 2, shot, shot, 0));
		art.group(1, at(0, 0, -h / 2), body(w, h)).group(2, at(1, 0, -h / 2), body(w, h));
		art.group(3, at(0, 0, -h / 2, 3, -w / 2 - 3, -h * 2 / 3), body(w, h));
		return art.anim(-1, 1, 1, 1, 2).anim(1, 1, 3).anim(-1, 0, 1);
	}

	/**
	 * A dropped unit (type 1): group 0 standing, 1 under its parachute, 2 its shot, 3 the
	 * parachute opening, 4 walking, 5 firing. Animations: 0 fire, 1 fall, 2 stand, 3 open (once),
	 * 4 walk.
	 */
	static Art paratrooper() {
		int w = 10, h = 20;
		Art art = unitSprites(0xe07020, w, h, SHOT, 6).sprite(26, 12, 0xf0e8c0, -13, -h - 14).sprite(14, 8, 0xf0e8c0, -7, -h - 10);
		art.group(0, at(0, 0, -h / 2), body(w, h)).group(1, at(4, 0, 0, 0, 0, -h / 2), body(w, h));
		art.group(2, at(2, 0, 0), box(-3, -3, 6, 6, 0)).group(3, at(5, 0, 0, 0, 0, -h / 2), body(w, h));
		art.group(4, at(1, 0, -h / 2), body(w, h)).group(5, at(0, 0, -h / 2, 3, -w / 2 - 3, -h * 2 / 3), body(w, h));
		return art.anim(1, 1, 5).anim(-1, 0, 1).anim(-1, 0, 0).anim(1, 1, 3, 1, 1).anim(-1, 1, 0, 1, 4);
	}

	/**
	 * A flying unit (types 0, 4, 5), hanging from its point: the body in group body and, for a
	 * shooter, the shot in the other of groups 0 and 1. Animations 0 and 1 fly.
	 */
	static Art flyer(int rgb, int w, int h, int body, int shot, int shotRgb) {
		Art art = unitSprites(rgb, w, h, shotRgb, shot).group(body, at(0, 0, -h / 2), body(w, h));
		art.group(1 - body, shot == 0 ? at(0, 0, -h / 2) : at(2, 0, 0), shot == 0 ? body(w, h) : box(-shot / 2, -shot / 2, shot, shot, 0));
		return art.anim(-1, 0, body).anim(-1, 0, body);
	}

	/**
	 * Sprites 0 body, 1 body walking (darker), 2 shot, 3 muzzle flash.
	 */
	static Art unitSprites(int rgb, int w, int h, int shotRgb, int shot) {
		return new Art().centred(w, h, rgb).centred(w, h, (rgb >> 1) & 0x7f7f7f).centred(shot, shot, shotRgb).centred(6, 6, 0xffffa0);
	}

	/**
	 * Boxes 0 and 3 (hit) and 2 (muzzle, front of the body) of a w x h unit standing on its point.
	 */
	static int[] body(int w, int h) {
		return new int[] { -w / 2, -h, w, h, 0, -w / 2 - 4, -h * 2 / 3 - 2, 4, 4, 2, -w / 2, -h, w, h, 3 };
	}

	/**
	 * The supply ship (type 8, images[n + 1]): group 1 the ship (box 0 hit, 2 drop point), 2 the
	 * crate, 3 the crate under its parachute. Animations: 0 fly, 1 fall, 2 land.
	 */
	static Art supply() {
		Art art = new Art().centred(44, 14, 0xf0f0f0).centred(14, 14, 0x30c030).centred(26, 12, 0xf0e0a0);
		int[] ship = at(0, 0, -7), boxes = box(-22, -14, 44, 14, 0);
		art.group(0, ship, boxes, box(-2, -4, 4, 4, 2)).group(1, ship, boxes, box(-2, -4, 4, 4, 2));
		art.group(2, at(1, 0, 0), box(-7, -7, 14, 14, 0)).group(3, at(2, 0, -16, 1, 0, 0), box(-7, -7, 14, 14, 0));
		return art.anim(-1, 0, 1).anim(-1, 0, 3).anim(-1, 0, 2);
	}

	/**
	 * Explosions (images[n + 2]): animations 0 flyer, 2 shot of type 4 or 5, 3 falling unit, 4
	 * tank, 5 ground unit; all play once.
	 */
	static Art explosion() {
		Art art = new Art().centred(24, 24, 0xff8020).centred(40, 40, 0xffd030).centred(30, 30, 0xf04010)
				.centred(12, 12, 0xfff0a0).centred(32, 20, 0x404040);
		art.group(0, at(1, 0, -10)).group(1, at(0, 0, -10)).group(2, at(3, 0, 0)).group(3, at(0, 0, 0));
		art.group(4, at(2, 0, -12)).group(5, at(4, 0, -10)).group(6, at(0, 0, -12));
		return art.anim(1, 0, 0, 0, 1, 0, 5).anim(1, 0, 3).anim(1, 0, 2, 0, 3).anim(1, 0, 3, 0, 5).anim(1, 0, 4, 0, 0, 0, 5)
				.anim(1, 0, 6, 0, 5);
	}

	/**
	 * Sheets 0-10, sections 11-21 (see Constants.unitSheetCodes/wideUnitSheetCodes and the supply
	 * ship at 8194/8195), images from 22: types 5, 8 (supply), 0, 4, 3, 1 and 2.
	 */
	static Pack pack8() throws IOException {
		Art t0 = flyer(0x506080, 64, 16, 0, 0, 0), t1 = paratrooper(), t2 = groundUnit(0xc02020, 12, 24, SHOT, 6);
		Art t3 = groundUnit(0x8030a0, 22, 18, 0x202020, 8), t4 = flyer(0x181818, 48, 16, 1, 6, SHOT);
		Art t5 = flyer(0x202880, 64, 20, 0, 8, 0x900000);
		return artPack(8, t5, null, supply(), null, t0, null, t4, t3, null, t1, t2);
	}

	/**
	 * Title: sheets 0-1, sections 2-3 (on image 6), title images 4, 5 and 8. Group 0 is the logo,
	 * drawn from the top centre of the menus.
	 */
	static Pack pack9() throws IOException {
		Art logo = new Art().sprite(240, 28, 0xe0b020, -120, 4).group(0, at(0, 0, 0));
		byte[] image = logo.png();
		return new Pack(9).add(DATA, logo.sheet()).add(DATA, logo.sheet()).add(DATA, logo.sections(6))
				.add(DATA, logo.sections(6)).add(PNG, png(NORMAL, NORMAL_H, 0x34401c)).add(PNG, png(320, 240, 0x34401c))
				.add(PNG, image).empty(1).add(PNG, png(WIDE, WIDE_H, 0x34401c));
	}

	/**
	 * The start loader's tank (GameMenuScreen.spriteSheet): groups 0-1 driving, 8 stopped (box 0
	 * the muzzle), 9 firing, 10 the shell that marks the progress. Animations: 0 drive, 1 stop
	 * (once), 2 fire.
	 */
	static Art loader() {
		return new Art().sprite(28, 12, 0x50a040, -28, -12).sprite(28, 12, 0x308030, -28, -12).centred(6, 6, 0xfff040)
				.group(0, at(0, 0, 0)).group(1, at(1, 0, 0)).group(8, at(0, 0, 0), box(-4, -10, 4, 4, 0))
				.group(9, at(1, 0, 0), box(-4, -10, 4, 4, 0)).group(10, at(2, 0, 0)).anim(-1, 0, 0, 0, 1).anim(1, 2, 8)
				.anim(-1, 1, 9, 1, 8);
	}

	/**
	 * Menu frame and HUD (GameMenuScreen.uiFrames and hudSheet). Sprites: 0 list marker, 1 HUD
	 * bar, 2-6 icons (clip, armour, health, barrage, shield), 7-14 the frame's corners and edges
	 * (7 top left, 8 top, 9 top right, 10 left, 11 right, 12 bottom left, 13 bottom, 14 bottom
	 * right, each drawn from the box's own corner or side), 15 the box interior, 19-20 marks under
	 * the logo. Group g shows sprite g, group 7 the HUD bar (from the screen's top centre) with
	 * its slots 0 level, 1 time, 2 health bar, 3 kills, 4 health icon, 5 score, 6 clips, 7
	 * shield or barrage icon, 8 shield time; group 16 the interior.
	 */
	static Art frame() {
		Art art = new Art().sprite(10, 6, GOLD, 0, 0).sprite(640, 30, BAR, -320, 0).centred(8, 14, 0xe0b030)
				.centred(16, 16, 0x3060ff).centred(16, 16, 0xe02020).centred(16, 16, 0xff8000).centred(16, 16, 0x40e0ff)
				.sprite(6, 6, CORNER, 0, 0).sprite(16, 6, GOLD, 0, 0).sprite(6, 6, CORNER, -6, 0).sprite(6, 16, GOLD, 0, 0)
				.sprite(6, 16, GOLD, -6, 0).sprite(6, 6, CORNER, 0, -6).sprite(16, 6, GOLD, 0, -6).sprite(6, 6, CORNER, -6, -6)
				.sprite(WIDE, WIDE_H, INTERIOR, 0, TITLE_BAND).sprite(0, 0, 0, 0, 0).sprite(0, 0, 0, 0, 0).sprite(0, 0, 0, 0, 0)
				.sprite(24, 4, GOLD, -24, -2).sprite(24, 4, GOLD, 0, -2);
		for (int g = 0; g < 16; g++) {
			art.group(g, at(g, 0, 0));
		}
		art.group(7, at(1, 0, 0), box(-316, 0, 84, 30, 0), box(-228, 0, 40, 30, 1), box(-164, 10, 110, 10, 2),
				box(-48, 0, 44, 30, 3), box(-186, 0, 20, 30, 4), box(0, 0, 84, 30, 5), box(96, 0, 120, 30, 6),
				box(220, 0, 24, 30, 7), box(248, 0, 44, 30, 8));
		return art.group(16, at(15, 0, 0));
	}

	/**
	 * Soft keys (GameMenuScreen.arrowSheet): group k shows key k from the point of its side's
	 * bottom corner, group k + 8 the same key on the other side (mirrored keys).
	 */
	static Art softKeys() {
		String[] words = { "OK", "Back", "Back", "Pause", "OK", "Next", "OK", "Back" };
		int[] colours = { 0x30a040, 0xc04030, 0xc04030, 0x3060c0, 0x30a040, 0x30a0a0, 0x30a040, 0xc04030 };
		Art art = new Art();
		for (int k = 0; k < 8; k++) {
			boolean left = words[k].equals("OK");
			art.sprite(60, 22, colours[k], 0, 0).word(words[k]);
			art.group(k, at(k, left ? 1 : -61, -23)).group(k + 8, at(k, left ? -61 : 1, -23));
		}
		return art;
	}

	/**
	 * Level backgrounds: level % 3 picks the pair, the odd entry is the wide one; sky over ground.
	 */
	static Pack pack18() throws IOException {
		Pack pack = new Pack(18);
		int[][] colours = { { 0x9cc4e4, 0xc8aa78 }, { 0xb0d0e8, 0x78a050 }, { 0x8898b0, 0xb8b8b0 } };
		for (int[] c : colours) {
			pack.add(PNG, png(NORMAL, NORMAL_H, c[0], c[1])).add(PNG, png(WIDE, WIDE_H, c[0], c[1]));
		}
		return pack;
	}

	/**
	 * Fonts (TextMeasurer) and the wide splash (22). HUD fonts 0 (texts, HUD time; white), 2 (name
	 * entry; white bold), 4 (briefing panel; dark) and 6 (HUD numbers; white bold) on images 1, 3,
	 * 5, 7; menu fonts small (rows; dark on the box interior) normal, compact and wide 8-10 and
	 * large (selected row and titles; white bold) 11-13 on images 14-17, normal and wide sharing.
	 * Each has every printable ASCII character and every other character of the texts.
	 */
	static Pack pack14() throws Exception {
		TreeSet<Character> chars = new TreeSet<>();
		for (char c = ' '; c < 127; c++) {
			chars.add(c);
		}
		for (String language : LANGUAGES) {
			for (char c : Files.readString(Paths.get("tools/text/" + language + ".txt")).toCharArray()) {
				if (c > 127) {
					chars.add(c);
				}
			}
		}
		Pack pack = new Pack(14);
		int[][] hud = { { 12, 0xffffff }, { 16, 0xffffff }, { 12, 0x101010 }, { 16, 0xffffff } };
		for (int i = 0; i < hud.length; i++) {
			byte[][] font = font(chars, i % 2 == 1, hud[i][0], hud[i][1], 2 * i + 1);
			pack.add(DATA, font[0]).add(PNG, font[1]);
		}
		byte[][] small = font(chars, false, 15, 0x101010, 14), smallCompact = font(chars, false, 11, 0x101010, 15);
		byte[][] large = font(chars, true, 16, 0xffffff, 16), largeCompact = font(chars, true, 12, 0xffffff, 17);
		pack.add(DATA, small[0]).add(DATA, smallCompact[0]).add(DATA, small[0]).add(DATA, large[0]).add(DATA, largeCompact[0])
				.add(DATA, large[0]);
		return pack.add(PNG, small[1]).add(PNG, smallCompact[1]).add(PNG, large[1]).add(PNG, largeCompact[1]).empty(4)
				.add(PNG, png(240, 120, 0xe05010));
	}

	/**
	 * chars in DejaVu Sans (or Bold) at size pixels in colour rgb: {the sections table on the
	 * pack's entry imageEntry, its image}. A glyph is the character's inked pixels (srcX, srcY
	 * from the pen at the line's top), its code in offX and its advance in width, in code order;
	 * the first seven carry in height the line height, ascent, advance of a missing character, 0
	 * (not packed), 0, 0 and flag 1 (align by advances). The line height leaves a descent below
	 * the glyphs, as text boxes show only the top three quarters of a line
	 * (MainGameCanvas.drawScrollingText).
	 */
	static byte[][] font(TreeSet<Character> chars, boolean bold, int size, int rgb, int imageEntry) throws Exception {
		String file = "/usr/share/fonts/truetype/dejavu/DejaVuSans" + (bold ? "-Bold" : "") + ".ttf";
		Font font = Font.createFont(Font.TRUETYPE_FONT, new File(file)).deriveFont((float) size);
		BufferedImage image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor(new Color(rgb));
		FontMetrics metrics = g.getFontMetrics();
		int ascent = metrics.getAscent();
		int[] header = { ascent + 2 * metrics.getDescent(), ascent, metrics.charWidth(' '), 0, 0, 0, 1 };
		List<int[]> rows = new ArrayList<>();
		int x = 0, y = 0, height = 1;
		for (char c : chars) {
			Rectangle ink = font.createGlyphVector(g.getFontRenderContext(), "" + c).getPixelBounds(null, 0, 0);
			ink.grow(1, 1);
			if (x + ink.width > 512) {
				x = 0;
				y += metrics.getHeight() + 4;
			}
			g.drawString("" + c, x - ink.x, y - ink.y);
			int i = rows.size();
			rows.add(new int[] { ink.x, ascent + ink.y, x, y, ink.width, ink.height, c, 0, metrics.charWidth(c),
					i < 7 ? header[i] : 0 });
			x += ink.width;
			height = Math.max(height, y + ink.height);
		}
		return new byte[][] { sections(imageEntry, rows), pngBytes(image.getSubimage(0, 0, 512, height)) };
	}

	/**
	 * The seven text tables: u16 count, then per text u16 length and UTF-8 bytes (writeUTF).
	 */
	static Pack texts() throws IOException {
		Pack pack = new Pack(16);
		for (String language : LANGUAGES) {
			String[] texts = new String[106];
			Arrays.fill(texts, "");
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
	 * A sections table on the pack's entry imageEntry, rows {srcX, srcY, sheetX, sheetY, srcW,
	 * srcH, offX, offY, width, height} written a field at a time, all fields in 2 bytes (field
	 * mask 0).
	 */
	static byte[] sections(int imageEntry, List<int[]> rows) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(imageEntry);
		out.writeByte(0);
		out.writeShort(4 + rows.size() * 20);
		out.writeShort(0);
		out.writeShort(rows.size());
		for (int field = 0; field < 10; field++) {
			for (int[] row : rows) {
				out.writeShort(row[field]);
			}
		}
		return bytes.toByteArray();
	}

	static int[] at(int... pieces) {
		return pieces;
	}

	static int[] box(int x, int y, int w, int h, int number) {
		return new int[] { x, y, w, h, number };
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
		return png(width, height, rgb, rgb);
	}

	/**
	 * Sky over the bottom 137 pixels of ground, where the ground units walk.
	 */
	static byte[] png(int width, int height, int sky, int ground) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(sky));
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(ground));
		g.fillRect(0, height - 137, width, 137);
		return pngBytes(image);
	}

	static byte[] pngBytes(BufferedImage image) throws IOException {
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
