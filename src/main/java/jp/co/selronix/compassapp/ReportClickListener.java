/*
 * Handles taps on a daily report in the main screen's pager. A tap builds a page URL from the
 * report's id, passes it through the controller's urlWithLogin, and opens the result in a
 * non-modal WebActivity. It uses the adapter's context and its main activity, and sets custom
 * enter and exit animations.
 */
package jp.co.selronix.compassapp;

import android.content.Intent;
import android.view.View;

import jp.co.selronix.compassapp.model.map.ReportModel;
import jp.co.selronix.compassapp.other.WebActivity;

/**
 * 日報TAPリスナー
 */
class ReportClickListener implements View.OnClickListener {

    final MainActivity.ReportPagerAdapter adapter;
    final ReportModel report;

    ReportClickListener(MainActivity.ReportPagerAdapter adapter, ReportModel report) {
        this.adapter = adapter;
        this.report = report;
    }

    @Override
    public void onClick(View v) {

        // The report id is appended as it is, with no encoding.
        String url = "https://compass.example/companion.php?report=" + report.id;

        Intent intent = new Intent(adapter.con, WebActivity.class);
        intent.putExtra("isModal", false);
        intent.putExtra("openUrl", adapter.mainActivity.sys.urlWithLogin(url));
        adapter.mainActivity.startActivity(intent);
        // overridePendingTransition only applies when it is called right after startActivity.
        adapter.mainActivity.overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);

    }

}
