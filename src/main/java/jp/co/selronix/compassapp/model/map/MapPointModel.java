/*
 * Mutable record for one map point: names, identifiers, kind and type codes, coordinates, and the
 * prefectures and maps it belongs to.
 */
package jp.co.selronix.compassapp.model.map;

import java.util.ArrayList;

public class MapPointModel
{
    public String name;				// 名前
    public String alphabet;			// ローマ字
    public int pid;					// ユニークな山・登山口のみにつくID
    public int kind;   				// 種別値
    public int type;				// 地点タイプ
    public double lat;				// 座標（緯度・経度・標高）
    public double lon;
    public double alt;
    public int prefcode;			// 都道府県コード
    /**
     * prefcode holds a single code while prefs can list several; both lists start empty rather
     * than null, so entries can be appended without a null check.
     */
    public ArrayList<Integer> prefs;				// その山が所属する都道府県すべて
    public ArrayList<Integer> mapids;				// その山を含むマップ

    public MapPointModel()
    {
        this.name = "";
        this.alphabet = "";
        this.pid = 0;
        this.kind = 0;
        this.type = 0;
        this.lat = 0.0;
        this.lon = 0.0;
        this.alt = 0.0;
        this.prefcode = 0;
        this.prefs = new ArrayList<Integer>();
        this.mapids = new ArrayList<Integer>();
    }
}
