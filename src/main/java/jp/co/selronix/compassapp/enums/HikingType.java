/*
 * Hiking kinds free, simple and report, each carrying a fixed int code.
 */
package jp.co.selronix.compassapp.enums;

public enum HikingType {
    free(0), simple(1), report(2);
    private final int id;
    HikingType(int id) { this.id = id; }
    public int getInt() { return id; }
}
