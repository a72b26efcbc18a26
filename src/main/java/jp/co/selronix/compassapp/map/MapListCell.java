/*
 * A horizontal list row for one map that shows a check icon, the map name, a download status label
 * and move/delete buttons, and reports taps to a MapListCellListener together with its mapId and
 * itself. Only the two-argument constructor builds the child views, and setData and the other
 * setters use them. setData applies the download state before the edit mode, because setEdit reads
 * isDL to decide on the move button. The storage location is looked up from SystemController by
 * mapId whenever the move label is set or the move button is tapped.
 */
package jp.co.selronix.compassapp.map;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.model.map.DownloadInfoModel;

public class MapListCell extends LinearLayout {
    public int mapId;

    /**
     * Receives row, move and delete taps; while it is null every tap is ignored.
     */
    public MapListCellListener listener = null;
    
    /**
     * Mirrors the last flags given to setDL; isDL gates the delete tap and whether edit mode
     * offers the move button.
     */
    public boolean isDL;
    public boolean isUpdate;

    SystemController sys;
    Context con;

    TextView txtName;
    TextView txtDLStatus;
    ImageView imgCheck;
    Button btnDelete;
    Button btnMove;
    /**
     * Refers to this row so the anonymous click handlers can pass it to the listener.
     */
    private MapListCell self;

    public MapListCell(Context context) {
        super(context);
    }

    public MapListCell(Context con, int id) {
        super(con);
        self = this;
        sys = SystemController.getInstance();

        this.con = con;
        mapId = id;
        initView();
    }

    private void initView() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setClickable(true);

        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setBackgroundResource(R.drawable.btn_selector);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if(listener != null) {
                    listener.onMapListCellSelected(mapId,self);
                }
            }
        });

        // チェックアイコン画像
        imgCheck = ComLib.makeImage(con, sys.size(20, 20), R.drawable.checked);
        this.addView(imgCheck, sys.setMargin(sys.size(20, 20), 10, 10, 10, 10));

        txtName = new TextView(con);
        txtName.setText("");
        txtName.setGravity(Gravity.CENTER_VERTICAL);
        txtName.setPadding(sys.v2r(10), 0, 0, 0);
        txtName.setTextColor(Color.BLACK);
        txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sys.v2r(13));

        // Weight 1 lets the name take the leftover width, pushing the status label and buttons to
        // the right edge.
        this.addView(txtName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f) );

        txtDLStatus = new TextView(con);
        txtDLStatus.setText(sys.tr("UNACQUIRED"));
        txtDLStatus.setGravity(Gravity.CENTER_VERTICAL);
        txtDLStatus.setPadding(0, 0, sys.v2r(10), 0);
        txtDLStatus.setTextColor(Color.GRAY);
        txtDLStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, sys.v2r(14));

        this.addView(txtDLStatus, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, sys.v2r(40)) );

        btnMove = ComLib.makeButton(con, "本体へ移動", sys.rect(0, 0, 0, 36));
        btnMove.setBackgroundResource(R.drawable.btn_rect_green);
        btnMove.setTextColor(Color.WHITE);
        this.addView(btnMove, sys.setMargin(sys.size(0, 34), 0, 0, sys.v2r(2), 0));
        btnMove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The location is read at tap time and negated: a map whose isSDSave is true is
                // reported with isSD false, and one whose isSDSave is false with isSD true.
                DownloadInfoModel dl_info = sys.getDownloadInfo(mapId);

                if(listener != null) {
                    listener.onMapListCellClickMove(mapId,self,!dl_info.isSDSave);
                }
            }
        });

        btnDelete = ComLib.makeButton(con, sys.tr("DELETE"), sys.rect(0, 0, 0, 36));
        btnDelete.setBackgroundResource(R.drawable.btn_rect_orange);
        btnDelete.setTextColor(Color.WHITE);
        this.addView(btnDelete, sys.setMargin(sys.size(0, 34), 0, 0, sys.v2r(2), 0));
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps are dropped while the map is not downloaded, the same state in which setDL
                // greys this button.
                if(listener != null && isDL) {
                    listener.onMapListCellClickDelete(mapId,self);
                }
            }
        });


        // A row with mapId 999 never shows status, delete or move; setData and setEdit repeat this
        // hiding because both would otherwise make these views visible again.
        if( mapId == 999){
            txtDLStatus.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnMove.setVisibility(View.GONE);
        }


    }

    public void setData(String name,boolean dl_flg,boolean check,boolean edit,boolean update_flg){

        txtName.setText(name);

        isDL = dl_flg;
        isUpdate = update_flg;
        // setDL makes the move button visible for a downloaded map; the setEdit call below hides
        // it again unless edit mode is on and sys.isSD() holds.
        setDL(dl_flg,update_flg);

        setCheck(check);
        setEdit(edit);

        if( mapId == 999){
            txtDLStatus.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnMove.setVisibility(View.GONE);
        }
    }

    public void setEdit(boolean mode) {

        if(mode) {
            btnDelete.setVisibility(View.VISIBLE);
            txtDLStatus.setVisibility(View.GONE);
            // In edit mode the row itself stops reacting to taps, so only the buttons act.
            this.setClickable(false);

            // The move button appears only for a downloaded map while sys.isSD() is true; its
            // label names the other storage, chosen from where isSDSave says the map is now.
            if( isDL && sys.isSD() ){
                btnMove.setVisibility(View.VISIBLE);

                DownloadInfoModel dl_info = sys.getDownloadInfo(mapId);
                if( dl_info.isSDSave){
                    btnMove.setText(sys.tr("本体へ移動"));
                }
                else{
                    btnMove.setText(sys.tr("SDへ移動"));
                }
            }
            else{
                btnMove.setVisibility(View.GONE);
            }
        } else {
            btnDelete.setVisibility(View.GONE);
            txtDLStatus.setVisibility(View.VISIBLE);
            btnMove.setVisibility(View.GONE);
            this.setClickable(true);
        }

        if( mapId == 999){
            txtDLStatus.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnMove.setVisibility(View.GONE);
        }

    }

    public void setDL(boolean dl_flg,boolean update_flg) {

        isDL = dl_flg;
        isUpdate = update_flg;

        if(dl_flg) {
            txtDLStatus.setText(sys.tr("DOWNLOADED"));
            txtDLStatus.setTextColor(Conf.COL_GREEN);
            btnDelete.setBackgroundResource(R.drawable.btn_rect_orange);

            // The update flag matters only for downloaded maps; for example, dl_flg and update_flg
            // both true give the downloaded text followed by the translated updated text in
            // parentheses, in orange.
            if(update_flg){
                txtDLStatus.setText(sys.tr("DOWNLOADED")+"("+ sys.tr("UPDATED")+")");
                txtDLStatus.setTextColor(Conf.COL_ORANGE);
            }

            btnMove.setVisibility(View.VISIBLE);

            DownloadInfoModel dl_info = sys.getDownloadInfo(mapId);
            if( dl_info.isSDSave){
                btnMove.setText(sys.tr("本体へ移動"));
            }
            else{
                btnMove.setText(sys.tr("SDへ移動"));
            }

        } else {
            txtDLStatus.setText(sys.tr("UNACQUIRED"));
            txtDLStatus.setTextColor(Color.GRAY);
            // Greys the delete button to match its click handler, which ignores taps while isDL is
            // false.
            btnDelete.setBackgroundColor(Color.GRAY);
            btnMove.setVisibility(View.GONE);
        }
    }

    public void setCheck(boolean check) {

        // Swaps the drawable instead of hiding the view, so the name keeps its position.
        if(check) {
            imgCheck.setImageResource(R.drawable.checked);
        } else {
            imgCheck.setImageResource(R.drawable.clear);
        }

    }

}
