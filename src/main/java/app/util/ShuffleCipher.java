/*
 * Hides a byte array inside a longer random-padded buffer and scrambles it with a key over a
 * number of rounds taken from that key. encode spreads the data over the odd positions, records
 * the padding size in byte 0, and runs the inverse-direction rounds. decode runs the forward
 * rounds, which undo them in mirrored order, then reads the odd positions back. Each round is a
 * chained substitution over a key-seeded byte permutation plus an additive keystream. The round
 * count, the table and the keystream all come from the key, so both sides need the same key.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

public final class ShuffleCipher {
  private static final ShuffleCipher instance = new ShuffleCipher();

  private ShuffleCipher() {
  }

  /**
   * Substitute, then subtract the keystream: the exact mirror of one round of unscrambleRounds, so
   * r rounds here cancel r rounds there.
   */
  private byte[] scrambleRounds(byte[] pArray, String pPasskey, int pRounds) {
    for (int i = 0; i < pRounds; ++i) {
      byte[] tmpTable = substituteForward(pArray, pPasskey);
      pArray = streamCipher(tmpTable, pPasskey, false);
    }
    return pArray;
  }

  private byte indexOfByte(byte[] pTable, int pPosition, byte pValue) {
    int cnt = 0;
    while (pTable[modulo(pPosition + cnt, pTable.length)] != pValue) {
      cnt++;
    }
    return (byte) cnt;
  }

  /**
   * Undoes the keystream first and the substitution second, the reverse order of scrambleRounds.
   */
  private byte[] unscrambleRounds(byte[] pArray, String pPasskey, int pRounds) {
    for (int i = 0; i < pRounds; ++i) {
      byte[] tmpReverseXor = streamCipher(pArray, pPasskey, true);
      pArray = substituteInverse(tmpReverseXor, pPasskey);
    }
    return pArray;
  }

  private byte[] streamCipher(byte[] pArray, String pPasskey, boolean pInverse) {
    ByteArrayInputStream bais = new ByteArrayInputStream(pArray);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    boolean succeeded = streamXor(bais, pPasskey, baos, pInverse);
    if (succeeded) {
      return baos.toByteArray();
    } else {
      return null;
    }
  }

  public static final ShuffleCipher getInstance() {
    return instance;
  }

  private int computeRounds(String pPasskey) {
    Random rand = new Random(seedFromKey(pPasskey));
    // Deterministic per key: 0 to 32 from the seeded generator, raised to at least 3, so 3 to 32
    // rounds.
    int r = Math.max(3, randomIndex(rand, 33));
    return r;
  }

  private byte[] makeSubstitutionTable(String pKey) {
    Vector pBytes = new Vector(256);
    int i, j;
    for (j = 0; j < 256; j++) {
      pBytes.addElement(new Byte((byte) ((j) - (byte) 128)));
    }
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
      // A running sum of inputs mod 256 picks the table slot: inputs 3 then 5 pick slots 3 and 8.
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
      // The distance from the running index to the value is the original byte mod 256, which also
      // advances the index the same way the forward pass did.
      res[i] = indexOfByte(table, tindex, pArray[i]);
      tindex = modulo(tindex + res[i], table.length);
    }
    return res;
  }

  private static int randomIndex(Random pRandom, int pMax) {
    return Math.abs(pRandom.nextInt() % pMax);
  }

  private static long seedFromKey(String pKey) {
    byte[] buf = pKey.getBytes();
    long seed = 1979;
    for (int i = 0; i < buf.length; ++i) {
      seed *= buf[i];
    }
    return seed;
  }

  public byte[] decode(byte[] pArray, String pKey) {
    int rounds = computeRounds(pKey);
    byte[] cipher = scrambleRounds(pArray, pKey, rounds);
    // The padding size is |cipher[0]|, and what remains is halved: a 3-byte input with byte 0 = -5
    // gives length 11 and (11 - 5) / 2 = 3, read from indices 1, 3 and 5.
    int fsize = (cipher.length - Math.abs(cipher[0])) / 2;
    byte[] res = new byte[fsize];
    for (int i = 0; i < res.length; ++i) {
      res[i] = cipher[2 * i + 1];
    }
    return res;
  }

  /**
   * Forward subtracts the key byte and the 1-based position, inverse adds them, and write keeps
   * the low 8 bits; any exception makes it return false, and streamCipher then returns null.
   */
  protected boolean streamXor(InputStream pIn, String pKey, OutputStream pOut, boolean pInverse) {
    byte[] b = pKey.getBytes();
    long index = 0;
    int i = 0;
    try {
      while (true) {
        int val = pIn.read();
        if (val == -1) {
          break;
        }
        index++;
        if (pInverse) {
          val = (int) (val + b[i] + index);
        } else {
          val = (int) (val - b[i] - index);
        }
        ++i;
        if (i >= b.length) {
          i = 0;
        }
        pOut.write(val);
      }
    } catch (Exception ex) {
      return false;
    }
    return true;
  }

  public byte[] encode(byte[] pArray, String pKey) {
    Random rand = new Random();
    byte[] tmpByte = new byte[1];
    rand.nextBytes(tmpByte);
    // Twice the data plus 0 to 128 extra bytes; Math.abs of byte -128 is 128, because the byte is
    // widened to int first.
    byte[] array = new byte[pArray.length * 2 + Math.abs(tmpByte[0])];
    // Filling the whole buffer first leaves random bytes in the even slots and the tail; byte 0 is
    // then set to the padding value.
    rand.nextBytes(array);
    array[0] = tmpByte[0];
    for (int i = 0; i < pArray.length; ++i) {
      array[2 * i + 1] = pArray[i];
    }

    int rounds = computeRounds(pKey);
    return unscrambleRounds(array, pKey, rounds);
  }

  public int modulo(int number, int modulus) {
    // Java's % keeps the sign of the dividend, so the number is raised to non-negative first.
    while (number < 0) {
      number += modulus;
    }
    return number % modulus;
  }
}
