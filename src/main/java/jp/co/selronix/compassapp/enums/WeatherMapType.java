/*
 * Weather map layers rain and thunder, each with a fixed int code.
 */
package jp.co.selronix.compassapp.enums;

public enum WeatherMapType {
    rain(0), thunder(1);
    private final int id;
    WeatherMapType(int id) { this.id = id; }
    public int getInt() { return id; }
}
