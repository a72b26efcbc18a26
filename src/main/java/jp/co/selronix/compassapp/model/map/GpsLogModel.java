/*
 * Mutable record of one GPS fix: latitude, longitude, altitude, the time as text and as a long,
 * and the provider string.
 */
package jp.co.selronix.compassapp.model.map;

public class GpsLogModel
{
    public double lat;
    public double lon;
    public float alt;
    public String datetime;
    public long datetimeVal;
    public String provider;

    public GpsLogModel()
    {
        lat = 0.0;
        lon = 0.0;
        alt = 0.0f;
        datetime = "";
        datetimeVal = 0;
        provider = "";
    }
}
