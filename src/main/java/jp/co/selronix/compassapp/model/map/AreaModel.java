/*
 * Mutable record for one area: an int id, an int area value and three text labels, defaulting to
 * zero and empty text.
 */
package jp.co.selronix.compassapp.model.map;

public class AreaModel
{
    public int id;
    public int area;
    public String name;
    public String jp;
    public String alphabet;

    public AreaModel()
    {
        this.id = 0;
        this.area = 0;
        this.name = "";
        this.jp = "";
        this.alphabet = "";
    }
}
