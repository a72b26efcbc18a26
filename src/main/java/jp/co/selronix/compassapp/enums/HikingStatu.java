/*
 * Hiking states none, hiking and pause, each carrying a fixed int code.
 */
package jp.co.selronix.compassapp.enums;

public enum HikingStatu {
    none(0), hiking(1), pause(2);
    private final int id;
    HikingStatu(int id) { this.id = id; }
    public int getInt() { return id; }
}
