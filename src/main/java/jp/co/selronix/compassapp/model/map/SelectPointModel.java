/*
 * Mutable record for a selected point: its SelectPointType, PID, name, coordinates and date, with
 * an optional link to a MapPointModel.
 */
package jp.co.selronix.compassapp.model.map;

import jp.co.selronix.compassapp.enums.SelectPointType;

public class SelectPointModel
{
    public SelectPointType type;	// 種別
    public int pid;					//地点情報に存在するPID
    public String name;				// 地点名
    public double lat;				// 緯度
    public double lon;				// 経度
    public String dateTime;			// 日付
    public MapPointModel mapPoint;	// 地点情報

    public SelectPointModel()
    {
        // Defaults to SelectPointType.start, so callers must set type for any other role.
        type = SelectPointType.start;
        pid = 0;
        name = "";
        lat = 0.0;
        lon = 0.0;
        dateTime = "";
        // mapPoint stays null until a map point is attached, so readers must check it first.
        mapPoint = null;
    }
}
