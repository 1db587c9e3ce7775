/*
 * Loads resources by id through one RpResourceLoader source and decodes packed sprite tables from
 * its streams. readSections parses a header into static flag, field-width and value buffers, then
 * reads each sprite's fields from column-major data and feeds them to Sprite.loadFromArray.
 * loadTileSet reads the imageId and flags those buffers leave behind, so all callers share one set
 * of buffers. swapPalette walks the chunk headers of an in-memory image to exchange palette bytes
 * in place. Most other methods pass straight through to the source.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ResourceReader {
   static boolean[] flags;
   static byte[] fieldWidths;
   static short[] values;
   private static char imageId;
   private static int paletteOffset;
   private static final ResourceSource source;

   private ResourceReader() {
   }

   public static Image createImage(byte[] data, int offset, int length) {
      touch();
      Image image = Image.createImage(data, offset, length);
      touch();
      return image;
   }

   /**
    * Swaps the bytes of other into data at the start of the PLTE chunk's payload. other receives
    * the old bytes, so a second call restores data. Nothing changes if the chunk is not found,
    * and exceptions are swallowed.
    */
   public static void swapPalette(byte[] data, int offset, byte[] other) {
      if (other != null) {
         DataInputStream stream = wrapStream(data, offset, data.length - offset);

         try {
            int chunkLength = findPalette(stream);
            if (chunkLength != -1) {
               // paletteOffset is relative to offset, because the stream was opened at offset.
               int pos = paletteOffset;

               for(int i = 0; i < other.length; ++i) {
                  byte temp = data[pos + offset];
                  data[pos + offset] = other[i];
                  other[i] = temp;
                  ++pos;
               }
            }
         } catch (Exception ignored) {
         }
      }

   }

   private static Sprite[] readSections(int id, byte[] palette, DataInputStream stream, DataInputStream meta) {
      try {
         int flags = stream.readChar();
         // imageId is the high six bits of id, masked by 0xFC00, ORed with the first char of the
         // stream.
         imageId = (char)(id & 0xFC00 | flags);
         flags = stream.readByte();
         flags = stream.readShort();
         int dataLength = -4;
         dataLength += flags;
         byte[] sectionData = new byte[dataLength];
         flags = stream.readChar();
         int item = stream.readChar();
         stream.readFully(sectionData);
         // The buffers are allocated once and reused by every later call.
         if (ResourceReader.flags == null) {
            touch();
            ResourceReader.flags = new boolean[20];
            fieldWidths = new byte[10];
            values = new short[10];
         }

         // The top four bits of the item word become flags 16 to 19, and its low 12 bits give the
         // sprite count, so there are at most 4095 sprites.
         int bit = 0x8000;

         int section;
         for(section = 0; section < 4; ++section) {
            ResourceReader.flags[section + 16] = (item & bit) != 0;
            bit >>= 1;
         }

         int spriteCount = item & 4095;

         // A cleared bit sets the flag: bit 0 clear makes flags[0] true.
         for(section = 0; section < 16; ++section) {
            ResourceReader.flags[section] = (flags >> section & 1) == 0;
         }

         section = 0;
         item = 5;

         // There are ten fields in groups of 2, 4 and 4, enabled by flags 0, 1 and 2. Each enabled
         // field takes the next flag from 5 onward to choose width 2 or 1, and disabled fields get
         // width 0. Example: only group 0 set, with flags[5] true and flags[6] false, gives widths
         // 2, 1 and then eight zeros.
         for(flags = 0; flags < 3; ++flags) {
            for(byte i = 0; i < (flags == 0 ? 2 : 4); ++i) {
               fieldWidths[section++] = (byte)((ResourceReader.flags[flags] ? (ResourceReader.flags[item++] ? 2 : 1) : 0));
            }
         }

         touch();
         Sprite[] sprites = new Sprite[spriteCount];

         for(section = 0; section < spriteCount; ++section) {
            sprites[section] = new Sprite();
         }

         Sprite.loadSheetImage(sprites, imageId, palette, meta);

         // Data is column-major: each field holds one column of spriteCount values. Example: for
         // 3 sprites with width 2, sprite 1 reads at column start + 2, and the next column starts
         // 6 bytes later.
         for(section = 0; section < spriteCount; ++section) {
            flags = 0;
            item = 0;

            for(int i = 0; i < values.length; ++i) {
               int value = 0;
               int fieldWidth = fieldWidths[i];
               int shift = fieldWidth - 1;
               if (shift >= 0) {
                  // section << shift is section times the width, since shift is 0 or 1.
                  flags = item + (section << shift);
                  if (shift == 0) {
                     // One-byte fields are sign-extended for fields 0, 1, 6 and 7 and unsigned for
                     // the rest; two-byte fields are big-endian and become signed once cast to
                     // short.
                     value = sectionData[flags];
                     if (i > 1 && i != 6 && i != 7) {
                        value &= 255;
                     }
                  } else {
                     value = (sectionData[flags] & 255) << 8 | sectionData[flags + 1] & 255;
                  }

                  // Moves item to the next column, spriteCount times the width past this one;
                  // width-0 fields read nothing and leave item unchanged.
                  item = flags + ((spriteCount - section) << shift);
               }

               // values is shared by all sprites and is overwritten for the next sprite.
               values[i] = (short)value;
            }

            sprites[section].loadFromArray(values);
         }

         return sprites;
      } catch (Exception e) {
         return null;
      }
   }

   public static Sprite[] getSections(int id) {
      return readSectionsFor(id, null);
   }

   public static TileSet getTileSet(int id) {
      return loadTileSet(id, null);
   }

   public static DataInputStream openStream(int id) {
      DataInputStream stream = source.openStream(id);
      if (stream.markSupported()) {
         stream.mark(0);
      }

      return stream;
   }

   public static byte getType(int id) {
      return source.getType(id);
   }

   static String getName(int id) {
      return source.getName(id);
   }

   public static SpriteSheet getSpriteSheet(int id) {
      return SpriteSheet.load(id);
   }

   public static Utf8Pool getUtf8Pool(int id) {
      DataInputStream stream = openStream(id);
      int size = getSize(id);
      return new Utf8Pool(stream, size);
   }

   /**
    * Skips an 8-byte header, then walks length, type, payload and four trailing bytes per chunk.
    * paletteOffset ends just past the matched type field.
    */
   private static int findPalette(DataInputStream stream) throws IOException {
      stream.skipBytes(8);
      paletteOffset = 8;
      int chunkSize = -1;

      while(true) {
         chunkSize = stream.readInt();
         int chunkType = stream.readInt();
         paletteOffset += 8;
         // The first constant returns the chunk length, with paletteOffset at its payload. The
         // second ends the search with -1. Running off the end throws EOFException, which
         // swapPalette swallows.
         if (1347179589 == chunkType) {
            return chunkSize;
         }

         if (1229278788 == chunkType) {
            return -1;
         }

         stream.skipBytes(4 + chunkSize);
         // Example: a chunk of length 13 found at paletteOffset 8 moves it to 16 after its header
         // and to 33 after its payload and trailer.
         paletteOffset += 4 + chunkSize;
      }
   }

   public static DataInputStream wrapStream(byte[] data, int offset, int length) {
      return new DataInputStream(new ByteArrayInputStream(data, offset, length));
   }

   public static TileSet loadTileSet(int id, byte[] palette) {
      TileSet tileSet = new TileSet();
      tileSet.setId(id);
      tileSet.setEntries(readSectionsFor(id, palette));
      // Must follow readSectionsFor, which sets the static imageId and flags read here.
      tileSet.setImageId(imageId);
      tileSet.setFlags(getFlags());
      return tileSet;
   }

   public static Sprite[] readSectionsFor(int id, byte[] palette) {
      DataInputStream stream = openStream(id);
      return readSections(id, palette, stream, null);
   }

   /**
    * flags[16] alone gives 7, which covers both other bits; only flags[3] gives 2. These flags
    * come from the last readSections call.
    */
   public static int getFlags() {
      return (flags[3] ? 2 : 0) | (flags[4] ? 1 : 0) | (flags[16] ? 7 : 0);
   }

   public static void cleanup() {
      source.cleanup();
   }

   public static void touch() {
   }

   public static Image getImageFor(int id, byte[] palette) {
      return source.loadImage(id, palette);
   }

   public static byte[] getBytes(int id) {
      return source.getBytes(id);
   }

   public static Image getImage(int id) {
      return getImageFor(id, null);
   }

   public static int getSize(int id) {
      return source.getSize(id);
   }

   static {
      source = new RpResourceLoader();
   }
}
