/*
 * Mutable record for a weather overlay image: the south, west, north and east edges of its area, a
 * file name, a dtf string and its WeatherMapType.
 */
package jp.co.selronix.compassapp.model.map;

import jp.co.selronix.compassapp.enums.WeatherMapType;

// 気象イメージ情報
public class WeatherImageModel
{
    public double south;
    public double west;
    public double north;
    public double east;
    public String fileName;
    public String dtf;
    public WeatherMapType type;

    public WeatherImageModel()
    {
        south = 0.0;
        west = 0.0;
        north = 0.0;
        east = 0.0;
        fileName = "";
        dtf = "";
        // type defaults to WeatherMapType.rain rather than null.
        type = WeatherMapType.rain;
    }
}
