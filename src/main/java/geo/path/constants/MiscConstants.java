package geo.path.constants;

/**
 * Collection of misc constants.
 */
public interface MiscConstants {

    int MIN_INT = Integer.MIN_VALUE;

    int DEFAULT_STEPS = 3;

}
