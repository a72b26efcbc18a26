/*
 * Route point kinds start, keiyu and end, each with an int code, declared Serializable.
 */
package jp.co.selronix.compassapp.enums;

import java.io.Serializable;

public enum SelectPointType implements Serializable {
    start(0), keiyu(1), end(2);
    private final int id;
    SelectPointType(int id) { this.id = id; }
    public int getInt() { return id; }
}
