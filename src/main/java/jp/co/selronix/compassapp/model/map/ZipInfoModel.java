/*
 * Mutable record for a zip entry: id, size as an int, file name, and last update as text.
 */
package jp.co.selronix.compassapp.model.map;

// ZIP情報クラス
public class ZipInfoModel
{
    public int id;
    public int size;
    public String file_name;
    public String last_update;

    public ZipInfoModel()
    {
        id = 0;
        size = 0;
        file_name = "";
        last_update = "";
    }
}
