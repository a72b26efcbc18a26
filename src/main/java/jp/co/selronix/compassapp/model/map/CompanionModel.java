/*
 * Mutable record of one companion's user, name, area and state, with the numbers zeroed and the
 * name empty by default.
 */
package jp.co.selronix.compassapp.model.map;

public class CompanionModel
{
    public int userid;			// ユーザID
    public String name;				// ユーザ名
    public int arid;				// エリアID
    public int state;				// 同行者の状態

    public CompanionModel()
    {
        userid = 0;
        name = "";
        arid = 0;
        state = 0;
    }
}
