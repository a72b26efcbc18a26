/*
 * Mutable data behind a simple plan: three SelectPointModel points, mountain and purpose text,
 * personal, address and contact fields, party counts, lists of DoukoshaModel and KinkyuModel rows,
 * and a note.
 */
package jp.co.selronix.compassapp.model.simpleplan;

import java.util.ArrayList;

import jp.co.selronix.compassapp.model.map.SelectPointModel;

public class SimplePlanModel
{
    public SelectPointModel startPoint;
    public SelectPointModel keiyuPoint;
    public SelectPointModel endPoint;
    public String sanme;			// 山名
    public String mokutek;			// 目的
    public String name1;
    public String name2;
    public String kana1;
    public String kana2;
    /**
     * sexVal, prefVal and nationarityVal each pair with a string field (sex, pref, nationarity);
     * this class does not keep each pair in sync.
     */
    public int sexVal;
    public int mokutekiVal;
    public int prefVal;
    public String sex;
    public String birthday;
    public String zip1;
    public String zip2;
    public String pref;
    public String address1;
    public String address2;
    public String tel;
    public String mail;
    public String passportno;
    public int nationarityVal;
    public String nationarity;
    /**
     * manNumVal and womanNumVal are counts stored apart from doukoshaList, and nothing here ties
     * them to its size.
     */
    public int manNumVal;
    public int womanNumVal;
    public ArrayList<DoukoshaModel> doukoshaList;
    public ArrayList<KinkyuModel> kinkyuList;
    public String note;

    public SimplePlanModel()
    {
        // All three points start null and must be checked before use, unlike the two lists, which
        // start empty.
        this.startPoint = null;
        this.keiyuPoint = null;
        this.endPoint = null;
        this.sanme = "";
        this.mokutek = "";
        this.name1 = "";
        this.name2 = "";
        this.kana1 = "";
        this.kana2 = "";
        this.sexVal = 0;
        this.mokutekiVal = 0;
        this.prefVal = 0;
        this.sex = "";
        this.birthday = "";
        this.zip1 = "";
        this.zip2 = "";
        this.pref = "";
        this.address1 = "";
        this.address2 = "";
        this.tel = "";
        this.mail = "";
        this.passportno = "";
        this.nationarityVal = 0;
        this.nationarity = "";
        this.manNumVal = 0;
        this.womanNumVal = 0;
        this.doukoshaList = new ArrayList<DoukoshaModel>();
        this.kinkyuList = new ArrayList<KinkyuModel>();
        this.note = "";
    }
}
