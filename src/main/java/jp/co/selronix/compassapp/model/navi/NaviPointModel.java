/*
 * Mutable record for one navigation point: latitude, longitude and altitude plus lap, dist and
 * split values, all 0.0 by default.
 */
package jp.co.selronix.compassapp.model.navi;

public class NaviPointModel
{
    public double lat;					// ログ緯度
    public double lon;					// ログ経度
    public double alt;					// ログ標高
    public double lap;					// ログ間の時間
    public double dist;					// 距離
    public double split;				// スプリット

    public NaviPointModel()
    {
        lat = 0.0;
        lon = 0.0;
        alt = 0.0;
        lap = 0.0;
        dist = 0.0;
        split = 0.0;
    }
}
