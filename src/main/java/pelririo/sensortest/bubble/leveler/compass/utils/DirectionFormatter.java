/*
 * A static-only helper; the private constructor keeps it from being instantiated.
 */
package pelririo.sensortest.bubble.leveler.compass.utils;

/**
 * Names the compass direction of a heading in degrees: eight 45 degree sectors, each centred on
 * its direction, so N covers [337.5, 360) and [0, 22.5) and NE starts at 22.5.
 */
public class DirectionFormatter {
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private DirectionFormatter() {
    }

    public static String format(float degrees) {
        // Shifting by half a sector puts each sector's start on a multiple of 45.
        int sector = (int) Math.floor((degrees + 22.5f) / 45.0f);
        // The double modulo also wraps negatives: -30 gives floor(-7.5 / 45) = -1, wrapping to 7,
        // NW; 350 gives sector 8, wrapping to 0, N.
        return DIRECTIONS[((sector % 8) + 8) % 8];
    }
}
