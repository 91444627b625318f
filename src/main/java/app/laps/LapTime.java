/*
 * Pairs a lap's number and time as display strings, fixed at construction and read by the
 * adapter's rows.
 */
package app.laps;

public class LapTime {

    private String number;
    private String time;

    public LapTime(String number, String time) {
        this.number = number;
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public String getNumber() {
        return number;
    }
}
