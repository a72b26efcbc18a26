/*
 * Mutable record of a map's zip download: map id, a downloaded flag, update time, size, a storage
 * flag and version text.
 */
package jp.co.selronix.compassapp.model.map;

// zipダウンロード情報クラス
public class DownloadInfoModel
{
    public int mapId;				// マップID
    public boolean isDownload;
    public long last_update;
    public long size;
    public boolean isSDSave;
    public String zip_ver;

    public DownloadInfoModel()
    {
        this.mapId = 0;
        this.isDownload = false;
        // last_update and size are longs here, while ZipInfoModel keeps size as an int and
        // last_update as text.
        this.last_update = 0;
        this.size = 0;
        this.isSDSave = false;
        this.zip_ver = "";
    }
}
