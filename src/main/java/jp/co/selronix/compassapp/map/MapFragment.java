package jp.co.selronix.compassapp.map;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import jp.co.selronix.compassapp.common.SystemController;

/**
 * The map screen.
 */
public class MapFragment extends Fragment {

    MapActivity parent;

    public void setParent(MapActivity parent) {
        this.parent = parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new RelativeLayout(getContext());
    }

    public void actionDown() {
    }

    public void showTerubouzuPoint(double lat, double lon, int pid) {
    }

    public static View makePager(Context con, int step, String title, SystemController sys) {
        return new RelativeLayout(con);
    }
}
