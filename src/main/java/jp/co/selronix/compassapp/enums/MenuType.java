/*
 * Menu entries, each with an int code from 0 to 11 in declaration order.
 */
package jp.co.selronix.compassapp.enums;

public enum MenuType {
    terubozu(0), hikingCert(1), magazine(2), gpsHistory(3), setting(4), other(5), mysos(6), alertLog(7), language(8), logout(9), dohyolog(10), pointlog(11);
    private final int id;
    MenuType(int id) { this.id = id; }
    public int getInt() { return id; }
}
