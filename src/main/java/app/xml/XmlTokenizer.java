package app.xml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

/**
 * A text stream tokenizer for parsing XML, with support for self-closing elements.
 */
public final class XmlTokenizer {
    public static final int TOKEN_EOF = 1;
    public static final int TOKEN_CLOSE = 3;
    public static final int TOKEN_OPEN = 2;
    public static final int TOKEN_TEXT = 4;
    public static final int TOKEN_EMPTY = 5;
    public static final int TOKEN_ERROR = Integer.MIN_VALUE;

    /**
     * Returned by readChar at end of input or on an IOException. A U+FFFF character in the input
     * reads the same way.
     */
    private static final char EOF_CHAR = 0xffff;
    private static final char[] COMMENT_START = "<!--".toCharArray();
    private static final char[] COMMENT_END = "-->".toCharArray();
    private static final String CDATA_START = "<![CDATA[";
    private static final char[] CDATA_END = "]]>".toCharArray();
    private static final char[] QUOTE_CHARS = "\"'".toCharArray();
    private static final char[] WHITESPACE_CHARS = " \t\n\r".toCharArray();

    /** A secondary reader buffer. */
    private final char[] readBuffer = new char[256];
    /** XML stream reader. */
    private InputStreamReader reader;
    /** Name of most recently read XML tag */
    private String tagName;
    /** Text value of most recent parsed body of an XML element. */
    private String value;
    /** Whether the most recent text token came from a CDATA section. */
    private boolean cdata = false;
    /** Set when a self-closing tag still has to report its close token. */
    private boolean pendingClose = false;
    /** Vector of parsed attributes (as strings) for the most recently parsed XML tag. */
    private final Vector attributes = new Vector();
    /** Whether or not to parse tag attributes. */
    private final boolean parseAttributes;
    /** Whether or not to skip XML comment blocks. */
    private final boolean skipComments;
    /** Number of valid characters within secondary reader buffer. */
    private int bufferLimit;
    /** Cursor position within secondary reader buffer. */
    private int bufferPos;
    /** Used for general string building. */
    private final TextBuffer buffer;
    
    /**
     * Standard constructor.
     * @param parseAttributes Controls whether tag attributes should be parsed .
     * @param skipComments Controls whether XML-style comment blocks should be skipped while scanning tokens.
     * @param hintBufferSize An estimate of the maximum number of characters to expect to parse. If set to zero, a
     * default maximum is used to populate the internal buffers, else this hint value is used.
     */
    public XmlTokenizer(boolean parseAttributes, boolean skipComments, int hintBufferSize) {
        this.parseAttributes = parseAttributes;
        this.skipComments = skipComments;
        
        bufferLimit = 0;
        bufferPos = 0;
        pendingClose = false;
        
        // A tag or text run longer than this capacity overflows the buffer. XmlDocument passes the
        // input byte count, so its whole input fits. A zero or negative hint gives 65536 chars.
        if (hintBufferSize > 0) {
            buffer = new TextBuffer(hintBufferSize);
        }
        else {
            buffer = new TextBuffer(1024 * 64);
            buffer.setSize(0);
        }
    }

    /**
     * Searches for the first occurrence of any of the supplied chars within the given string, starting the search at
     * the specified offset, and stopping at either a match, or the end of the string.
     * @param s The string within which to search.
     * @param start Location within the string at which to begin the search.
     * @param matches Characters to match.
     * @return Location of the first matching character, or -1 if no match was found.
     */
    private int indexOfAny(String s, int start, char[] matches) {
        while (start < s.length()) {
            char ch = s.charAt(start);

            for (int m = 0; m < matches.length; ++ m) {
                if (ch == matches[m]) {
                    return start;
                }
            }
            
            start++;
        }
        
        return -1;
    }

    /**
     * Looks up the first non-white space character in the supplied string.
     * @param s The string to search.
     * @return The position of the first non-white space character, or -1 if there is none.
     */
    private int indexOfNonWhitespace(String s) {
        for (int i = 0, len = s.length(); i < len; ++ i) {
            char c = s.charAt(i);

            if (!isWhitespace(c)) {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * Lookup the first white space character in a string
     * @param s String to look at.
     * @return The position of the first white space character, or -1 if there is none.
     */
    private int indexOfWhitespace(String s) {
        for (int i = 0, len = s.length(); i < len; ++ i) {
            char c = s.charAt(i);

            if (isWhitespace(c)) {
                return i;
            }
        }
        
        return -1;
    }

    /**
     * Indicates whether or not the text contained in this buffer ends with an XML comment block close ("-->")
     * @return True if this buffer ends with an XML comment block-close, or false otherwise.
     */
    private boolean endsWithCommentEnd(TextBuffer buffer) {
        // Compares the last three characters. "<!-- x -->" matches, but "<!-- a > b" does not, so
        // scanning continues past a '>' inside a comment.
        return endsWith(buffer, COMMENT_END);
    }

    /**
     * Indicates whether or not the text contained in this buffer ends with the given characters, such as an XML
     * comment block close ("-->") or a CDATA section close ("]]>")
     * @return True if this buffer ends with those characters, or false otherwise.
     */
    private boolean endsWith(TextBuffer buffer, char[] end) {
        int position = buffer.size();
        position -= end.length;

        for (int i = end.length - 1; i >= 0; -- i) {
            if (end[i] != buffer.charAt(position + i)) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Indicates whether or not the tag text contained in this buffer ends inside a quoted attribute value.
     * @return True if a quote in this buffer is still open, or false otherwise.
     */
    private boolean endsInsideQuotes(TextBuffer buffer) {
        char quote = 0;

        for (int i = 0; i < buffer.size(); ++ i) {
            char c = buffer.charAt(i);

            if (c == quote) {
                quote = 0;
            }
            else if (quote == 0 && (c == '"' || c == '\'')) {
                quote = c;
            }
        }

        return quote != 0;
    }

    /**
     * Indicates whether or not the text contained in this buffer starts with an XML comment block open ("<!--")
     * @return True if this buffer starts with an XML comment block-open, or false otherwise.
     */
    private boolean startsWithCommentStart(TextBuffer buffer) {
        // Only compares as far as the buffer reaches, so a buffer shorter than four chars that is
        // a prefix of "<!--" also counts as a match.
        for (int i = 0; (i < COMMENT_START.length) && (i < buffer.size()); ++ i) {
            if (COMMENT_START[i] != buffer.charAt(i)) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Tests for a simple white space character.
     * @param c Character to test.
     * @return True if character is a white space character.  false otherwise
     */
    private boolean isWhitespace(char c) {
        for (int i = 0; i < WHITESPACE_CHARS.length; ++ i) {
            if (WHITESPACE_CHARS[i] == c) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Parses an attribute list.
     * @param s string buffer containing attributes and values for a given XML tag
     * @param v vector receiving a {name, value} string pair for each attribute found
     */
    private void parseAttributeList(String s, Vector v) {
        // For ` id="7" x='y'` this adds {"id", "7"}, then continues with ` x='y'` to add {"x",
        // "y"}. The name runs from its first character to '=' untrimmed, so `a = "1"` gives the
        // name "a ". A value ends at the quote character that opened it. A missing closing quote
        // makes substring throw.
        while (true) {
            int start = indexOfNonWhitespace(s);
            
            if (start < 0) {
                return;
            }
            
            int equalsAt = s.indexOf('=', start);
            
            if (equalsAt < 0) {
                return;
            }
            
            String name = s.substring(start, equalsAt);
            String tail = s.substring(equalsAt);
            int quote = indexOfAny(tail, 0, QUOTE_CHARS);
            
            if (quote < 0) {
                return;
            }
            
            int firstQuote = quote + 1;
            int secondQuote = tail.indexOf(tail.charAt(quote), firstQuote);
            
            String[] kv = new String[]{name, tail.substring(firstQuote, secondQuote)};
            v.addElement(kv);
            s = tail.substring(secondQuote + 1);
        }
    }

    /**
     * Parses an XML tag and splits out its name and attributes
     * @param tagBuffer buffer containing the tag
     */
    private void parseTag(TextBuffer tagBuffer) {
        // The tag text still starts with '<'. For `<item id="3"/>` the name is "item" and trimTag
        // leaves `id="3"` as the attribute text.
        String tagText = tagBuffer.toString();
        int whiteSpacePosition = indexOfWhitespace(tagText);
        tagName = null;
        attributes.removeAllElements();
        
        if (whiteSpacePosition < 0) {
            tagName = trimTag(tagText);
            return;
        }
        else {
            // Skips the '<' at index 0.
            tagName = tagText.substring(1, whiteSpacePosition);
        }
        
        if (parseAttributes) {
            String attributeText = trimTag(tagText.substring(whiteSpacePosition));
            
            if (attributeText.length() > 0) {
                parseAttributeList(attributeText, attributes);
            }
        }
    }

    /**
     * Reads the next character from the stream
     * @return The next character in the stream
     */
    private char readChar(Reader r) {
        // read returns -1 at end of stream. That, or an IOException, gives a limit below 1 and
        // EOF_CHAR. Later calls try the reader again.
        if (bufferPos >= bufferLimit) {
            bufferPos = 0;
            
            try {
                bufferLimit = r.read(readBuffer, 0, readBuffer.length);
            }
            catch (IOException e) {
                bufferLimit = 0;
            }

            if (bufferLimit < 1) {
                return EOF_CHAR;
            }
        }
        
        return readBuffer[bufferPos++];
    }

    /**
     * Returns the last character left in the buffer (emptying the buffer), or the next character from the stream if
     * the buffer is empty.
     * @return Next character.
     */
    private char nextChar(Reader r, TextBuffer b) {
        // Acts as a one-character push-back. After a tag the buffer ends in '>'; after text it
        // ends in '<'. That last character is handed back and the buffer emptied, so the '<' that
        // ended a text run still starts the next tag.
        int pos = b.size();
        
        if (pos > 0) {
            // Rewind position.
            --pos;
            
            char c = b.charAt(pos);
            b.setSize(0);
            
            return c;
        }
        
        return readChar(r);
    }

    /**
     * Reads characters from input stream until termination character is read.
     * @param r InputStreamReader with stream to be parsed
     * @param out Current buffer for characters
     * @return True if the termination character was read, false at end of input.
     */
    private boolean readUntil(Reader r, char terminator, TextBuffer out) {
        while (true) {
            char c = readChar(r);

            if (c == EOF_CHAR) {
                return false;
            }

            out.append(c);

            if (c == terminator) {
                return true;
            }
        }
    }

    /**
     * Skips through the next series of whitespace characters and returns the first non-whitespace character.
     * @param r InputStreamReader with stream to be parsed
     * @param buffer Current buffer for characters
     * @return First non-whitespace character.
     */
    private char skipWhitespace(InputStreamReader r, TextBuffer buffer) {
        // Only the first character can come from the buffer. The rest come from the stream.
        char c = nextChar(r, buffer);
        
        while (isWhitespace(c)) {
            c = readChar(r);
        }
        
        return c;
    }

    /**
     * Trims an XML tag of extraneous characters, such as angle brackets or trailing close element symbols ("/>")
     * @param text Stream to trim
     * @return String of trimmed tag
     */
    private String trimTag(String text) {
        text = text.trim();
        
        if (text.startsWith("<")) {
            // Skip past the opening tag.
            text = text.substring(1);
            text = text.trim();
        }
        
        if (text.endsWith("/>")) {
            // Trim the self-closing symbol off of the end.
            text = text.substring(0, text.length() - 2);
            text = text.trim();
        }

        if (text.endsWith(">")) {
            // Skip past the closing tag.
            text = text.substring(0, text.length() - 1);
            text = text.trim();
        }
        
        return text;
    }

    /**
     * Returns the number of attributes parsed from most recently opened tag
     * @return Number of attributes parsed from most recently opened tag
     */
    public int getAttributeCount() {
        return attributes.size();
    }

    /**
     * Returns the name of the idx-th attribute in the most recently opened XMLTag.
     * @param idx Index of attribute in list.
     * @return Name of the attribute
     */
    public String getAttributeName(int idx) {
        String[] a = (String[]) attributes.elementAt(idx);
        
        return a[0];
    }

    /**
     * Returns the value of the idx-th attribute in the most recently opened XMLTag.
     * @param idx Index of attribute in list.
     * @return Value of the attribute
     */
    public String getAttributeValue(int idx) {
        String[] a = (String[]) attributes.elementAt(idx);
        
        return a[1];
    }

    /**
     * Returns name of XML tag.  Applies to both opening and closing tags.
     * @return String containing the name of the opening or closing tag.
     */
    public String getTagName() {
        return tagName;
    }
    
    /**
     * Returns the text value of an element parsed between an opening and closing tag.
     * @return Text value of an element parsed between an opening and closing tag.
     */
    public String getText() {
        return value;
    }
    
    /**
     * Returns true if current text is CDATA, otherwise false.
     * @return <CODE>true</CODE> if current text is CDATA, else <CODE>false</CODE>.
     */
    public boolean isCdata() {
        return cdata;
    }
    
    /**
     * Returns the next token in the character stream
     * @param getAllTags Not used; text between tags is always parsed.
     * @return The type of the next token in the XML stream.
     */
    public int next(boolean getAllTags) {
        // tagName is left at the self-closing tag's name, so this close matches its open.
        if (pendingClose) {
            pendingClose = false;
            return TOKEN_CLOSE;
        }
        
        char c = skipWhitespace(reader, buffer);

        if (c == EOF_CHAR) {
            return TOKEN_EOF;
        }
        
        buffer.append(c);

        if (c == '<') {
            // Stops at the first '>', which for a comment may lie inside the comment body. In an
            // element's tag a '>' inside a quoted attribute value does not end the tag.
            readUntil(reader, '>', buffer);

            while (buffer.charAt(1) != '!' && endsInsideQuotes(buffer) && readUntil(reader, '>', buffer)) {
            }
            
            // The loop below keeps reading until the buffer ends in "-->". End of input inside a
            // comment returns TOKEN_ERROR.
            if ((skipComments) && (startsWithCommentStart(buffer))) {
                // XML-Style comment found.
                
                while (!endsWithCommentEnd(buffer)) {
                    char commentChar = readChar(reader);

                    if (commentChar == EOF_CHAR) {
                        return TOKEN_ERROR;
                    }

                    buffer.append(commentChar);
                }
                
                // The buffer keeps its closing '>', which nextChar hands back as after any tag.
                // Each skipped comment, declaration or processing instruction adds one level of
                // recursion.
                return next(true);
            }
            else if (buffer.charAt(1) == '/') {
                // For "</item>" (size 7) this takes indexes 2 to 6, giving "item". Spaces before
                // '>' are trimmed off.
                tagName = buffer.toString().substring(2, buffer.size() - 1).trim();
                return TOKEN_CLOSE;
            }
            else if (buffer.charAt(1) == '?') {
                return next(true);
            }
            else if (buffer.charAt(1) == '!' && buffer.toString().startsWith(CDATA_START)) {
                // A CDATA section runs to "]]>" and is reported as text as written. End of input
                // inside it returns TOKEN_ERROR.
                while (!endsWith(buffer, CDATA_END)) {
                    char cdataChar = readChar(reader);

                    if (cdataChar == EOF_CHAR) {
                        return TOKEN_ERROR;
                    }

                    buffer.append(cdataChar);
                }

                value = buffer.toString().substring(CDATA_START.length(), buffer.size() - CDATA_END.length);
                cdata = true;
                return TOKEN_TEXT;
            }
            else if (buffer.charAt(1) == '!') {
                // Declarations are skipped only up to their first '>'.
                return next(true);
            }
            else {
                // For "<br/>" (size 5) index 3 is '/', so an open and then a close are reported.
                if (buffer.charAt(buffer.size() - 2) == '/') {
                    // Last char of tag is '/', this is a empty, self closing tag
                    pendingClose = true;
                }
                
                parseTag(buffer);
                
                return TOKEN_OPEN;
            }
        }
        else {
            value = null;
            cdata = false;
            // Discards the character appended above. The run is then read from the stream up to
            // and including the next '<', which stays last in the buffer for nextChar.
            this.buffer.setSize(0);
            readUntil(reader, '<', buffer);
            
            // Empty only when the stream ended straight away.
            if (buffer.size() < 1) {
                return TOKEN_EOF;
            }
            
            value = this.buffer.toString().trim();
            
            // Drop the '>' carried over from the end of the previous tag.
            if (value.startsWith(">")) {
                value = value.substring(1).trim();
            }
            
            // Drop the '<' that ended the text.
            if (value.endsWith("<")) {
                value = value.substring(0, value.length() - 1).trim();
            }

            // Whitespace between tags, for example the gap in "<a> <b>", ends up empty here. Every
            // tag is followed by this token or a text token.
            if (value.length() < 1) {
                return TOKEN_EMPTY;
            }

            return TOKEN_TEXT;
        }
    }
    
    /**
     * Sets a reader to derive characters from
     * @param r The reader supplying the XML characters.
     */
    public void setReader(InputStreamReader r) {
        this.reader = r;
    }
    
    /**
     * Skips tokens up to the close tag of the current element.
     */
    public void skipElement() {
        // Starts from the most recent tag name. Nested opens raise the count and closes lower it;
        // a self-closing tag yields both. Returns at the close with the same name that takes the
        // count below 0, which is the element's own, or at end or error.
        String skipTag = tagName;
        int depth = 0;
        
        while (true) {
            int tokenType = next(false);
            
            if (tokenType == TOKEN_OPEN) {
                ++ depth;
            }
            else if (tokenType == TOKEN_CLOSE) {
                -- depth;
                
                if (depth < 0 && tagName.equals(skipTag)) {
                    return;
                }
            }
            else if (tokenType == TOKEN_EOF || tokenType == TOKEN_ERROR) {
                return;
            }
        }
    }
}
