/*
 * Mutable weather record of six strings (url, wth, wid, tmp, wiv, icon) and an int type; the
 * strings start empty and type starts at 0.
 */
package jp.co.selronix.compassapp.model.map;

// 気象情報
public class WeatherModel
{
    public String url;
    public String wth;
    public String wid;
    public String tmp;
    public String wiv;
    public String icon;
    public int type;

    public WeatherModel()
    {
        url = "";
        wth = "";
        wid = "";
        tmp = "";
        wiv = "";
        icon = "";
        type = 0;
    }
}
