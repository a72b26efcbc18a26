/*
 * Mutable route: a list of NaviPointModel entries with two double totals, tm and dist, both
 * starting at 0.0.
 */
package jp.co.selronix.compassapp.model.navi;

import java.util.ArrayList;

public class NaviCoordinatesModel
{
    public ArrayList<NaviPointModel> points;
    public double tm;					// 時間
    public double dist;					// 全体の距離

    public NaviCoordinatesModel()
    {
        points = new ArrayList<NaviPointModel>();
        tm = 0.0;
        dist = 0.0;
    }
}
