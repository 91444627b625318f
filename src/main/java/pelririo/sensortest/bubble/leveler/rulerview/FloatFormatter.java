/*
 * Formats a float with a fixed number of decimal places, using String.format and the default
 * locale.
 */
package pelririo.sensortest.bubble.leveler.rulerview;

public final class FloatFormatter {
    public static String format(float value, int decimalPlaces) {
        return String.format("%." + decimalPlaces + "f", Float.valueOf(value));
    }
}
