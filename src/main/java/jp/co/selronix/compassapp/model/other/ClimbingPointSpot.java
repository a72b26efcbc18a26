/*
 * Mutable record for a point spot: id, coordinates, point value, event number, name, start and
 * last strings, and mp.
 */
package jp.co.selronix.compassapp.model.other;

public class ClimbingPointSpot
{
    public int id;
    public double lat;
    public double lon;
    public int point;
    public int event;
    public String name;
    public String start;
    public String last;
    public int mp;
    public ClimbingPointSpot() {
        id = 0;
        lat = 0.0;
        lon = 0.0;
        point = 0;
        event = 0;
        name = "";
        start = "";
        last = "";
        mp = 0;
    }
}
