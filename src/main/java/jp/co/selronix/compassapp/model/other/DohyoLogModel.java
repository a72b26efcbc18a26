/*
 * Mutable log entry linking a user to a dohyo: ids, time text, dohyo name, coordinates and
 * altitude.
 */
package jp.co.selronix.compassapp.model.other;

// 土俵ログ管理クラス
public class DohyoLogModel
{
    /**
     * user_id is a boxed Long set to 0L, so it is non-null until reassigned.
     */
    public Long user_id;
    public String dohyo_id;
    public String datetime;
    public String dohyo_name;
    public double lat;
    public double lon;
    public int alt;
    public DohyoLogModel () {
        this.user_id = 0L;
        this.dohyo_id = "";
        this.datetime = "";
        this.dohyo_name = "";
        this.lat = 0.0;
        this.lon = 0.0;
        this.alt = 0;
    }
}
