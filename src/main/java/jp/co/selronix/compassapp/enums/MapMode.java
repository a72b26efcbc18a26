/*
 * Map modes auto, web and local with int codes; getEnum reverses the mapping and returns null for
 * an unknown int.
 */
package jp.co.selronix.compassapp.enums;

public enum MapMode {
    autoMode(0), web(1), local(2);
    private final int id;
    MapMode(int id) { this.id = id; }
    public int getInt() { return id; }
    public static MapMode getEnum(int id){
        for (MapMode e: MapMode.values()) {
            if(e.getInt() == id) return e;
        }
        return null;
    }
}
