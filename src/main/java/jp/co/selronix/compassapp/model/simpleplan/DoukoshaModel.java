/*
 * Holds Android form widgets alongside plain sexVal, name and mail values; the widgets are
 * transient, so serialization skips them and keeps only the values.
 */
package jp.co.selronix.compassapp.model.simpleplan;

import android.widget.EditText;
import android.widget.Spinner;

public class DoukoshaModel
{
    public transient Spinner spiSex;
    public transient EditText txtName;
    public transient EditText txtMail;
    public int sexVal;
    public String name;
    public String mail;

    public DoukoshaModel()
    {
        sexVal = 0;
        name = "";
        mail = "";
    }
}
