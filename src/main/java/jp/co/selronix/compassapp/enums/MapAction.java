/*
 * Map actions, each tied to a fixed int; getEnum maps an int back and returns null when no
 * constant matches.
 */
package jp.co.selronix.compassapp.enums;

public enum MapAction {
    normal(0), makeSimple(1), navi(2), gpsLog(3);
    private final int id;
    MapAction(int id) { this.id = id; }
    public int getInt() { return id; }
    public static MapAction getEnum(int id){
        for (MapAction e: MapAction.values()) {
            if(e.getInt() == id) return e;
        }
        return null;
    }
}
