/*
 * Holds three transient EditText widgets alongside plain name, mail and tel strings; transient
 * keeps the widgets out of serialization, leaving only the strings.
 */
package jp.co.selronix.compassapp.model.simpleplan;

import android.widget.EditText;

public class KinkyuModel
{
    public transient EditText txtName;
    public transient EditText txtMail;
    public transient EditText txtTel;
    public String name;
    public String mail;
    public String tel;

    public KinkyuModel()
    {
        name = "";
        mail = "";
        tel = "";
    }
}
