/*
 * Angle conversion factors and fractions of pi; multiply degrees by DEG_TO_RAD to get radians.
 */
package geo.path.constants;

/**
 * Collection of angle constants.
 */
public interface AngleConstants {

    double DEG_TO_RAD = (Math.PI / 180);

    double RAD_TO_DEG = (180 / Math.PI);

    double PI = Math.PI;

    double HALF_PI = Math.PI / 2;

    double QUARTER_PI = Math.PI / 4;

}
