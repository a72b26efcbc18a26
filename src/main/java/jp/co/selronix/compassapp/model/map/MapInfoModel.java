/*
 * Mutable record of a map's id and the latitude and longitude bounds it covers.
 */
package jp.co.selronix.compassapp.model.map;

// マップ情報
public class MapInfoModel
{
    public int mapId;				// マップID
    public double latMax;
    public double latMin;
    public double lonMax;
    public double lonMin;

    public MapInfoModel()
    {
        this.mapId = 0;
        // The bounds are given float literals 0.0f, which widen to exactly 0.0 in these double
        // fields.
        this.latMax = 0.0f;
        this.latMin = 0.0f;
        this.lonMax = 0.0f;
        this.lonMin = 0.0f;
    }
}
