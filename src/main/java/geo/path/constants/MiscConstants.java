package geo.path.constants;

/**
 * Collection of misc constants.
 */
public interface MiscConstants {

    /**
     * Equals Integer.MIN_VALUE. Writing -MAX_VALUE - 1 gives -2147483648 without overflow.
     */
    int MIN_INT = -Integer.MAX_VALUE - 1;

    int DEFAULT_STEPS = 3;

}
