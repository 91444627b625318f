/*
 * Declares one callback, onAction, that takes no arguments and returns nothing.
 */
package pelririo.sensortest.bubble.leveler.utils;

public interface ActionListener {
    void onAction();
}
