/*
 * Mutable record for one entry in a report's details list: type, point name, coordinates and two
 * time strings.
 */
package jp.co.selronix.compassapp.model.map;

public class ReportDetailModel
{
    public String type;				// レポート種類
    public String point;			// 地点名
    public double lat;				// 緯度
    public double lon;				// 経度
    /**
     * time1 and time2 are plain strings; no format is checked or parsed here.
     */
    public String time1;			// 時間1
    public String time2;			// 時間2

    public ReportDetailModel()
    {
        type = "";
        point = "";
        lat = 0.0;
        lon = 0.0;
        time1 = "";
        time2 = "";
    }
}
