/*
 * Holds a distance together with a route index and a point index, all starting at zero.
 */
package jp.co.selronix.compassapp.model.navi;

public class NearRouteAndPoint
{
    public double dist;
    public int routeIndex;
    public int pointIndex;
    public NearRouteAndPoint() {
        dist = 0.0;
        routeIndex = 0;
        pointIndex = 0;
    }
}
