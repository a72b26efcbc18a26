/*
 * Mutable record for a block of areas: an id, three text labels, and a list of AreaModel entries.
 */
package jp.co.selronix.compassapp.model.map;

import java.util.ArrayList;

public class AreaBlockModel
{
    public int id;
    public String name;
    public String jp;
    public String alphabet;
    public ArrayList<AreaModel> areas;

    public AreaBlockModel()
    {
        this.id = 0;
        this.name = "";
        this.jp = "";
        this.alphabet = "";
        // The list starts empty rather than null, so callers can add to it at once.
        this.areas = new ArrayList<AreaModel>();
    }
}
