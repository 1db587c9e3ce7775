/*
 * Lets selected resource ids load from chunked RP files instead of through the superclass.
 * openPack tests the id against two bit masks. For a selected id it opens part 0, checks the
 * marker and version, reads the chunk table and loads the header chunk. It then either keeps an
 * index chunk, which getName, loadImage and readInto use to find each resource's file and offset,
 * or reads numbered part files into flatData. The chunk table lives only inside openPack, and
 * while chunkIndex is null each override defers to the superclass.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class RpResourceLoader extends ByteCharBuffers {
	private RpChunk[] chunks;
	private IndexChunk chunkIndex;

	@Override
	public String getName(int id) {
		prepareResource(id);
		if (chunkIndex != null) {
			int fileNo = chunkIndex.getFileNumber(id);
			String extension = chunkIndex.getExtension(id);
			return buildFileName(resourceBase, fileNo, extension);
		}
		return super.getName(id);
	}

	@Override
	public DataInputStream openPack(int id) {
		chunks = null;
		chunkIndex = null;

		// ids whose resources are stored in chunked RP files
		boolean useRpFile = id <= 32
				? (0x400671ff & (1 << (id - 1))) != 0
				: (0x6100 & (1 << (id - 33))) != 0;
		// Ids 1 to 32 test bit id-1 of the first mask; higher ids test bit id-33 of the second.
		if (useRpFile) {
			String rpFileName = partFileName(id, 0);
			openingRpFile = true;
			DataInputStream chunkedStream = openFile(rpFileName);
			openingRpFile = false;
			try {
				checkFileHeader(chunkedStream);
				readChunkTable(chunkedStream);
				RpChunk headerChunk = getChunk(RpChunk.CHUNK_HEADER);
				standaloneHeader = false;
				loadHeader(new DataInputStream(new ByteArrayInputStream(headerChunk.getData())));
				if (hasChunk(RpChunk.CHUNK_INDEX)) {
					loadIndex();
				} else {
					loadChunks(id);
				}
				closeQuietly(chunkedStream);
				chunks = null;
			} catch (Exception e) {
				closeQuietly(chunkedStream);
				e.printStackTrace();
				throw new RuntimeException(e.toString());
			}
			// Returns null on this path; what was loaded lives in the fields set above.
			return null;
		}
		return super.openPack(id);
	}

	private void checkFileHeader(DataInputStream stream) throws IOException {
		int magic = stream.readInt();
		if (magic != RpChunk.CHUNK_MAGIC) {
			throw new IOException("Invalid chunked RP file marker, expecting '" + getString(RpChunk.CHUNK_MAGIC) + "' instead of '"
					+ getString(magic) + "'");
		}
		char version = stream.readChar();
		if (version != 4) {
			throw new IOException("Invalid RP version, expecting '4' instead of '" + version + "'");
		}
	}

	private void readChunkTable(DataInputStream stream) throws IOException {
		// The count is read as an unsigned 16-bit value.
		int count = stream.readChar();
		chunks = new RpChunk[count];
		for (int i = 0; i < count; i++) {
			chunks[i] = RpChunk.readChunk(stream);
		}
	}

	public RpChunk getChunk(int id) throws IOException {
		RpChunk chunk = findChunk(id);
		if (chunk == null) {
			throw new IOException("Missing RP chunk '" + RpChunk.idToString(id) + "'");
		}
		return chunk;
	}

	private boolean hasChunk(int id) {
		return findChunk(id) != null;
	}

	/**
	 * Returns the first chunk carrying the id, or null; it needs the table that openPack reads.
	 */
	private RpChunk findChunk(int id) {
		RpChunk result = null;
		for (int i = 0; i < chunks.length; i++) {
			RpChunk chunk = chunks[i];
			if (chunk.hasChunkId(id)) {
				result = chunk;
				break;
			}
		}
		return result;
	}

	@Override
	public Image loadImage(int id, byte[] buffer) {
		prepareResource(id);
		Image image = null;
		// An index offset of 0 means the image starts its own file, so it is created from the
		// path; other cases go to the superclass.
		if (buffer == null && chunkIndex != null) {
			int offset = chunkIndex.getOffset(id);
			if (offset == 0) {
				try {
					String extension = chunkIndex.getExtension(id);
					int fileNo = chunkIndex.getFileNumber(id);
					image = Image.createImage(buildFileName(resourceBase, fileNo, extension));
				} catch (IOException ex) {
					throw new RuntimeException(ex.toString());
				}
			}
		}
		return (image != null) ? image : super.loadImage(id, buffer);
	}

	@Override
	protected void readInto(int id, byte[] data) {
		// Skips to the indexed offset, then reads exactly data.length bytes; a short file makes
		// readFully throw, which becomes a RuntimeException.
		if (chunkIndex != null) {
			String fileName = getName(id);
			DataInputStream stream = openFile(fileName);
			try {
				int skip = chunkIndex.getOffset(id);
				if (skip != 0) {
					stream.skipBytes(skip);
				}
				stream.readFully(data, 0, data.length);
			} catch (Exception ex) {
				closeQuietly(stream);
				throw new RuntimeException(ex.toString());
			}
			closeQuietly(stream);
		} else {
			super.readInto(id, data);
		}
	}

	private void loadIndex() throws IOException {
		hasFlatData = false;
		chunkIndex = (IndexChunk) getChunk(RpChunk.CHUNK_INDEX);
	}

	/**
	 * Resources stored in multiple chunks
	 */
	private void loadChunks(int id) throws IOException {
		RpChunk chunk = getChunk(RpChunk.CHUNK_FLAT);
		DataInputStream stream = new DataInputStream(new ByteArrayInputStream(chunk.getData()));
		hasFlatData = true;
		flatData = new byte[stream.readInt()];
		int count = stream.readInt();
		int[] sizes = new int[count];
		for (int i = 0; i < count; i++) {
			sizes[i] = stream.readInt();
		}
		int offset = 0;
		for (int i = 0; i < sizes.length; i++) {
			String rpFileName = partFileName(id, i + 1);
			DataInputStream chunkedStream = openFile(rpFileName);
			try {
				chunkedStream.readFully(flatData, offset, sizes[i]);
			} finally {
				chunkedStream.close();
			}
			offset += sizes[i];
		}
	}

	private void closeQuietly(DataInputStream stream) {
		try {
			stream.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Unpacks the int least significant byte first, for error messages only.
	 */
	private static String getString(int id) {
		byte[] key = new byte[4];
		for (int i = 0; i < 4; i++) {
			key[i] = (byte) ((id >> (i * 8)) & 0xff);
		}
		return new String(key);
	}
}
