/*
 * Converts lengths given in inches into millimeters, centimeters or inches, and renders them as
 * text with one decimal place and a unit suffix. The shared Converter turns physical lengths into
 * screen pixels using the display metrics.
 */
package pelririo.sensortest.bubble.leveler.rulerview;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public enum LengthUnit {
    /**
     * Each factor is the number of units in one inch, so fromInches multiplies: 2 inches in MM
     * gives 50.8.
     */
    MM(25.4f, "MM"),
    CM(2.54f, "CM"),
    IN(1.0f, "IN");

    public static Converter converter = new Converter();
    private final float factor;
    private final String suffix;

    public static final class Converter {
        private Converter() {
        }

        public final float scaleByMillimeters(float factor, float millimeters, DisplayMetrics displayMetrics) {
            return factor * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, millimeters, displayMetrics);
        }

        public final float pxToInches(float pixels, float inches, DisplayMetrics displayMetrics) {
            return pixels / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inches, displayMetrics);
        }
    }

    LengthUnit(float factor, String suffix) {
        this.factor = factor;
        this.suffix = suffix;
    }

    public final float fromInches(float inches) {
        return inches * this.factor;
    }

    /**
     * CM.formatValue(1.0f) gives "2.5 CM", because 2.54 is rounded to one place.
     */
    public final String formatValue(float inches) {
        return FloatFormatter.format(fromInches(inches), 1) + " " + this.suffix;
    }
}
