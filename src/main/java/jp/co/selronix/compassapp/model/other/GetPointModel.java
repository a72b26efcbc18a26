/*
 * Mutable record tying a user to a point and an event, with get_date and get_time as separate
 * strings, a name, point_val and tozan_id.
 */
package jp.co.selronix.compassapp.model.other;

public class GetPointModel
{
    public int user_id;
    public int point_id;
    public int event_id;
    public String get_date;
    public String get_time;
    public String name;
    public int point_val;
    public int tozan_id;
    public GetPointModel () {
        this.user_id = 0;
        this.point_id = 0;
        this.event_id = 0;
        this.get_date = "";
        this.get_time = "";
        this.name = "";
        this.point_val = 0;
        this.tozan_id = 0;
    }
}
