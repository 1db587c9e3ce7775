/*
 * Reads one chunk of a container format: a four-byte id, an int payload length, an int version and
 * then the payload, all big-endian through DataInputStream. readChunk reads the id and builds an
 * IndexChunk for index chunks and a plain RpChunk for header and flat chunks; any other id throws
 * IOException. The constructor reads the rest of the chunk and keeps the payload in a byte buffer
 * that getData copies out.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RpChunk {
	public static final int CHUNK_MAGIC = fourCc('%', 'R', 'P', '%');
	public static final int CHUNK_INDEX = fourCc('V', 'F', 'S', 'O');
	public static final int CHUNK_FLAT =  fourCc('F', 'S', 'L', 'M');
	public static final int CHUNK_HEADER =  fourCc('R', 'P', 'H', 'e');

	protected int version = 1;
	private final int chunkId;
	private final ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
	private final DataOutputStream dataStream = new DataOutputStream(dataBuffer);

	public static String idToString(int id) {
		byte[] buffer = new byte[4];
		for (int index = 0; index < 4; ++index) {
			buffer[index] = (byte) (id >> (8 * index) & 0xFF);
		}
		return new String(buffer);
	}

	public static int fourCc(char a, char b, char c, char d) {
		// The first char lands in the top byte, so the result equals what readInt returns for
		// those four ASCII bytes in order.
		return (((a << 24) | (b << 16)) | (c << 8)) | d;
	}

	public boolean hasChunkId(int id) {
		return chunkId == id;
	}

	public static RpChunk readChunk(DataInputStream in) throws IOException {
		int nextChunkId = in.readInt();
		if (CHUNK_INDEX == nextChunkId) {
			return new IndexChunk(in);
		} else if (CHUNK_HEADER == nextChunkId) {
			return new RpChunk(CHUNK_HEADER, in);
		} else if (CHUNK_FLAT == nextChunkId) {
			return new RpChunk(CHUNK_FLAT, in);
		} else {
			throw new IOException("Unknown RP chunk id '" + idToString(nextChunkId) + "'");
		}
	}

	public byte[] getData() {
		return dataBuffer.toByteArray();
	}

	public RpChunk(int chunkId, DataInputStream in) throws IOException {
		super();
		this.chunkId = chunkId;
		int dataLength = in.readInt();
		version = in.readInt();
		// readFully throws EOFException if the stream ends before dataLength bytes arrive, and a
		// negative length fails at this allocation.
		byte[] data = new byte[dataLength];
		in.readFully(data);
		dataStream.write(data);
	}
}
