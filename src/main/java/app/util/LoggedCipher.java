/*
 * Reversibly scrambles a byte array with a string key in two stages: a chained substitution
 * through a key-seeded permutation of all 256 byte values, then an additive keystream. decode runs
 * the stages in reverse order, each one inverted, so decoding needs the same key used for
 * encoding. Both stages rebuild their key material from the key on every call. An exception in the
 * keystream stage is logged.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

public final class LoggedCipher {
	private static final Logger.ClassLogger log = Logger.createLogger(LoggedCipher.class, 1943995681);
	private static final LoggedCipher instance = new LoggedCipher();
	
	private LoggedCipher() {
	}
	
	private byte indexOfByte(byte[] table, int offset, byte b) {
		int i = 0;
		// The table holds every byte value exactly once, so this stops within 255 steps.
		while(table[modulo(offset+i, table.length)] != b) {
			++i;
		}
		return (byte) i;
	}
	
	/**
	 * Combines bytes by addition: forward subtracts the current key byte and a 1-based position,
	 * inverse adds them, and write keeps the low 8 bits, so each undoes the other mod 256; byte 10
	 * with key byte 7 at position 1 becomes 2 and returns to 10.
	 */
	private  boolean streamXor(InputStream in, String passkey, OutputStream out, boolean inverse) {
		byte[] b = passkey.getBytes();
		long index = 0;
		int i = 0;
		try {
			while (true) {
				int val = in.read();
				if (val == -1) {
					break;
				}
				index++;
				if (inverse) val = (int) (val + b[i] + index);
				else val = (int) (val - b[i] - index);
				++i;
				if (i >= b.length) i = 0;
				out.write(val);
			}
		} catch (Exception e) {
			Logger.logException(log, "encode", e);
			return false;
		}
		return true;
	}

	private byte[] streamCipher(byte[] arr, String passkey, boolean inverse) {
		ByteArrayInputStream bais = new ByteArrayInputStream(arr);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		boolean succeeded = streamXor(bais, passkey, baos, inverse);
		if (succeeded) {
			return baos.toByteArray();
		} else {
			return null;
		}
	}

	protected static final LoggedCipher getInstance() {
		return instance;
	}

	private int modulo(int number, int modulus) {
		// Java's % keeps the sign of the dividend, so the number is first raised to non-negative:
		// -3 with modulus 256 gives 253.
		while (number < 0) {
			number += modulus;
		}
		return number % modulus;
	}

	private byte[] makeSubstitutionTable(String pKey) {
		Vector pBytes = new Vector(256);
		int i, j;
		for (j = 0; j < 256; j++) {
			pBytes.addElement(new Byte((byte) ((j) - (byte) 128)));
		}
		// The same key gives the same seed and so the same shuffle of -128..127, which lets decode
		// rebuild the table that encode used.
		final long seed = seedFromKey(pKey);
		Random rand = new Random(seed);
		byte[] permutedTable = new byte[256];
		i = 0;
		while (i < 256) {
			int idx = randomIndex(rand, pBytes.size());
			Byte rnd = (Byte) pBytes.elementAt(idx);
			pBytes.removeElementAt(idx);
			permutedTable[i] = rnd.byteValue();
			++i;
		}
		return permutedTable;
	}

	private byte[] substituteForward(byte[] pArray, String pKey) {
		byte[] table = makeSubstitutionTable(pKey);
		byte[] res = new byte[pArray.length];

		int tindex = 0;
		for (int i = 0; i < res.length; ++i) {
			// The index is a running sum of the input bytes, so each output depends on every
			// earlier byte: inputs 3 then 5 output table[3] then table[8].
			tindex = modulo(tindex + pArray[i], table.length);
			res[i] = table[tindex];
		}
		return res;
	}

	private byte[] substituteInverse(byte[] pArray, String pKey) {
		byte[] table = makeSubstitutionTable(pKey);
		byte[] res = new byte[pArray.length];

		int tindex = 0;
		for (int i = 0; i < pArray.length; ++i) {
			// The distance found is the input byte mod 256, cast back to a signed byte: a distance
			// of 200 becomes -56, which moves the running index just as 200 would.
			res[i] = indexOfByte(table, tindex, pArray[i]);
			tindex = modulo(tindex + res[i] , table.length);
		}
		return res;
	}

	private int randomIndex(Random pRandom, int pMax) {
		// The remainder's magnitude is below pMax, so the result lies from 0 to pMax - 1.
		return Math.abs(pRandom.nextInt() % pMax);
	}

	private long seedFromKey(String pKey) {
		byte[] buf = pKey.getBytes();
		long seed = 1979;
		for (int i = 0; i < buf.length; ++i) {
			seed *= buf[i];
		}
		return seed;
	}

	public byte[] encode(byte[] pArray, String pKey) {
	    byte[] tmpTable = substituteForward(pArray, pKey);
        return streamCipher(tmpTable, pKey, false);
	}

	public byte[] decode(byte[] pArray, String pKey) {
        byte[] tmpDecrypted = streamCipher(pArray, pKey, true);
        return substituteInverse(tmpDecrypted, pKey);
	}
}
