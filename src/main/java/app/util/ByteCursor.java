/*
 * Scans a byte array with a naive forward search and remembers where the last match began.
 * readString reads UTF-8 text from any range, independent of that position.
 */
package app.util;

/**
 * Walks forward through a byte array. findNext moves the position to the next match.
 */
public final class ByteCursor {

  private final byte[] data;
  private int position = 0;

  public ByteCursor(byte[] data) {
    this.data = data;
  }

  /**
   * Searches from the current position on. On a match the position moves to its first byte and
   * true comes back; otherwise the position stays.
   */
  public boolean findNext(byte[] pattern) {
    // A match leaves position on its own first byte. Repeating the call with the same pattern
    // therefore returns the same match again.
    for (int i = position; i + pattern.length <= data.length; i++) {
      int j = 0;
      while (j < pattern.length && data[i + j] == pattern[j]) {
        j++;
      }
      if (j == pattern.length) {
        position = i;
        return true;
      }
    }
    return false;
  }

  public int getPosition() {
    return position;
  }

  /**
   * length bytes from start, decoded as UTF-8.
   */
  public String readString(int start, int length) {
    // start and length are not tied to position; a range outside data makes arraycopy throw.
    byte[] part = new byte[length];
    System.arraycopy(data, start, part, 0, length);
    return StringUtils.decodeUtf8(part);
  }
}
