package app.xml;

/**
 * A fixed-capacity character buffer that offers direct access to the underlying character array. It is not
 * synchronized.
 */
public final class TextBuffer {
    /**
     * Capacity is fixed at construction. Appending past it throws ArrayIndexOutOfBoundsException
     * instead of growing.
     */
    private final char[] chars;
    private       int    length;

    /**
     * Creates a character buffer of length 0 and the specified capacity.
     * @param capacity Capacity of the underlying character array.
     */
    public TextBuffer(int capacity) {
        this.chars = new char[capacity];
    }

    /**
     * Appends the specified character to the end of the buffer.
     * @param c The character to be appended.
     */
    public void append(char c) {
        chars[length] = c;
        length++;
    }

    /**
     * Returns the capacity of the underlying character array.
     */
    public int capacity() {
        return chars.length;
    }
    
    /**
     * Returns the character at a particular index.
     * @param index The index from which to read a character.
     * @return The character at the specified index.
     */
    public char charAt(int index) {
        return chars[index];
    }

    /**
     * Returns the number of characters in the buffer.
     * @return The number of characters in the buffer.
     */
    public int size() {
        return length;
    }

    /**
     * No bounds check. Shrinking only moves the end marker and leaves the characters in place;
     * setSize(0) empties the buffer.
     */
    public void setSize(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return new String(chars, 0, length);
    }
}
