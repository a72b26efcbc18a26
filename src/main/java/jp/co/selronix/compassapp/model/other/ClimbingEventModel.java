/*
 * Mutable record for a climbing event: id, name, start and last strings, coupon image, the
 * coupon's point value and the current points.
 */
package jp.co.selronix.compassapp.model.other;

public class ClimbingEventModel
{
    public int id;
    public String name;
    public String start;
    public String last;
    public String coupon_img;
    public int coupon_point;
    public int current_point;
    public ClimbingEventModel() {
        id = 0;
        name = "";
        start = "";
        last = "";
        coupon_img = "";
        coupon_point = 0;
        current_point = 0;
    }
}
