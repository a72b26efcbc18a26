/*
 * Mutable set of NaviCoordinatesModel routes under one id; totalTm and totalDist are stored
 * fields, not computed from the list.
 */
package jp.co.selronix.compassapp.model.navi;

import java.util.ArrayList;

public class NaviRoutesModel
{
    public int id;
    public ArrayList<NaviCoordinatesModel> routes;
    public double totalTm;
    public double totalDist;

    public NaviRoutesModel()
    {
        id = 0;
        routes = new ArrayList<NaviCoordinatesModel>();
        totalTm = 0.0;
        totalDist = 0.0;
    }
}
