/*
 * Mutable record for a dohyo: uuid, name, did, coordinates, and text fields for hight, around,
 * alert and image.
 */
package jp.co.selronix.compassapp.model.other;

public class DohyoInfoModel
{
    public String uuid;
    public String name;
    public String did;
    public double lat;
    public double lon;
    /**
     * hight is kept as a String, unlike the double coordinates.
     */
    public String hight;
    public String around;
    public String alert;
    public String image;

    public DohyoInfoModel() {
        uuid = "";
        name = "";
        did = "";
        lat = 0.0;
        lon = 0.0;
        hight = "";
        around = "";
        alert = "";
        image = "";
    }
}
