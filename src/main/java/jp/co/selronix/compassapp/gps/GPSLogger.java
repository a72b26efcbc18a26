/*
 * Records one hike's track while writing is on. startWritingGpsLog builds the log id from the
 * current hike, makes sure its GpsLogInfoModel entry and text file exist, and enables writing;
 * stopWritingGpsLog turns writing off again. Each locationUpdate may first stop logging on low
 * battery. It then records signposts and compass point spots within 50 m into the database, and
 * finally appends a thinned-out fix to the file and adds time, distance and climb to the entry.
 * setSys and setApp must both be called first, since every step reads them.
 */
package jp.co.selronix.compassapp.gps;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import jp.co.selronix.compassapp.AppApplication;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.enums.HikingStatu;
import jp.co.selronix.compassapp.model.map.GpsLogModel;
import jp.co.selronix.compassapp.model.navi.CurrentHikingModel;
import jp.co.selronix.compassapp.model.navi.GpsLogInfoModel;
import jp.co.selronix.compassapp.model.other.ClimbingPointSpot;
import jp.co.selronix.compassapp.model.other.DohyoInfoModel;
import jp.co.selronix.compassapp.other.NotifyActivity;

import timber.log.Timber;

/**
 * Writes the GPS log of the hike in progress (files/gpsLog/<id>.txt and its GpsLogInfoModel) and
 * records the signposts and compass point spots passed on the way.
 */
public class GPSLogger implements LocationUpdateListener {

    private SystemController sys;
    private AppApplication app;

    /**
     * Set by startWritingGpsLog and cleared by stopWritingGpsLog; locationUpdate ignores fixes
     * while it is false.
     */
    private boolean writing;
    private String logId;
    private String userId;
    private String report;
    private String start;       // loggingStartDate of the open log
    private GpsLogModel last;   // last point written

    public void setSys(SystemController sys) {
        this.sys = sys;
    }

    public void setApp(AppApplication app) {
        this.app = app;
    }

    // Opens the log of sys.currentHiking (its id comes from the hike's start): a new entry, or the
    // entry it already has when the hike is resumed after a restart (GpsService with no MainActivity).
    public void startWritingGpsLog() {
        sys.loadSetting();
        sys.loadGpsLogInfo();
        CurrentHikingModel h = sys.currentHiking;
        start = h.hikingStartDate;
        userId = h.userId;
        // A hike without a report id is logged under report "0". The id joins the user, the start
        // time with every non-digit removed, and the report. E.g. user 12 and report 0 give 12_<14
        // digits>_0 for a yyyy-MM-dd HH:mm:ss start.
        report = h.id.length() > 0 ? h.id : "0";
        logId = userId + "_" + start.replaceAll("\\D", "") + "_" + report;
        // An entry is created only when none has this id, so resuming a hike keeps its accumulated
        // totals.
        if (info() == null) {
            GpsLogInfoModel m = new GpsLogInfoModel();
            m.id = logId;
            m.area = h.area;
            m.purpose = h.purpose;
            m.startDate = h.startDate;
            m.endDate = h.endDate;
            m.loggingStartDate = start;
            m.userId = userId;
            m.type = h.type;
            sys.gpsLogInfoList.add(m);
            sys.saveGpsLogInfo();
        }
        try {
            file().getParentFile().mkdirs();
            // Opening in append mode and closing again creates an empty file when missing, without
            // truncating an existing log.
            new FileOutputStream(file(), true).close();
        } catch (IOException e) {
            Timber.e(e);
        }
        sys.gpsLogList.clear();
        last = null;
        writing = true;
    }

    public void stopWritingGpsLog() {
        writing = false;
        sys.saveGpsLogInfo();
    }

    @Override
    public void locationUpdate(Location loc) {
        if (!writing) return;
        if (sys.settingBatterySaveOn) {
            Intent battery = app.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Battery percentage is level * 100 / scale, compared with (settingBatterySave + 1) *
            // 5. A setting of 3 stops logging below 20 %, so a reading of 19 of 100 ends the hike
            // and notifies the user.
            if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                    < (sys.settingBatterySave + 1) * 5) {
                sys.stopGpsLogging();
                sys.currentHiking.status = HikingStatu.none;
                sys.saveCurrentHiking();
                if (sys.mapView != null) sys.mapView.getActivity().runOnUiThread(sys.mapView::updateHikeButton);
                notify(2, sys.tr("ROUTE_RECORDING_WAS_STOPPED_BECAUSE_THE_BATTERY_LOWERED"), null);
                return;
            }
        }
        long t = loc.getTime();
        float[] d = new float[1];
        // Signposts: one row per signpost and log
        for (DohyoInfoModel s : sys.dohyoInfoList.values()) {
            Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), s.lat, s.lon, d);
            // A signpost counts when it is within 50 m and not yet recorded since this log's
            // start. The datetime comparison works on strings because both sides use yyyy-MM-dd
            // HH:mm:ss.
            if (d[0] > 50 || DatabaseUtils.longForQuery(sys.dbHelper.db, "select count(*) from my_passing_dohyo where dohyo_id=? and datetime>=?",
                    new String[]{s.uuid, start}) > 0) continue;
            sys.dbHelper.db.execSQL("insert into my_passing_dohyo (user_id,dohyo_id,datetime,dohyo_name,lat,lon,alt) values (?,?,?,?,?,?,?)",
                    new Object[]{userId, s.uuid, fmt("yyyy-MM-dd HH:mm:ss", t), s.name, loc.getLatitude(), loc.getLongitude(), (int) loc.getAltitude()});
            // The notification id is the hash of the signpost uuid, so each signpost has its own
            // notification and PendingIntent.
            notify(s.uuid.hashCode(), s.name, new Intent(app, NotifyActivity.class).putExtra("cmd", "dohyo").putExtra("dohyoId", s.uuid));
        }
        // Compass point spots of an event running today: once per spot and day
        String day = fmt("yyyy-MM-dd", t);
        for (ClimbingPointSpot p : sys.climbingPointSpotList) {
            Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), p.lat, p.lon, d);
            String key = day + "/" + p.id;
            // A spot counts within 50 m, only while the day lies between its start and last dates
            // (compared as yyyy-MM-dd strings), and once per day through the day/id key in
            // todaysGetPoint.
            if (d[0] > 50 || day.compareTo(p.start) < 0 || day.compareTo(p.last) > 0 || sys.todaysGetPoint.contains(key)) continue;
            sys.todaysGetPoint.add(key);
            sys.dbHelper.db.execSQL("insert into my_get_point (user_id,point_id,event_id,point_val,get_date,get_time,name,tozan_id) values (?,?,?,?,?,?,?,?)",
                    new Object[]{userId, p.id, p.event, p.point, day, fmt("kk:mm", t), p.name, report});
            sys.uploadMyPoint();
        }
        // At most one point per interval setting, every fix with settingAllSave
        if (last != null && !sys.settingAllSave && t - last.datetimeVal < sys.logDiv[sys.settingLogDiv] * 1000L) return;
        GpsLogModel g = new GpsLogModel();
        g.lat = loc.getLatitude();
        g.lon = loc.getLongitude();
        g.alt = (float) loc.getAltitude();
        g.datetime = fmt("yyyy-MM-dd HH:mm:ss", t);
        g.datetimeVal = t;
        g.provider = loc.getProvider();
        try (FileWriter w = new FileWriter(file(), true)) {
            // One line per point: datetime, lat, lon, altitude rounded to whole metres, and
            // provider. showGpsLog in the map screen reads this same order.
            w.write(String.format(Locale.US, "%s,%f,%f,%d,%s\n", g.datetime, g.lat, g.lon, Math.round(g.alt), g.provider));
        } catch (IOException e) {
            Timber.e(e);
            // On a write failure the point is neither listed nor counted, so the file and the
            // totals stay in step.
            return;
        }
        sys.gpsLogList.add(g);
        GpsLogInfoModel m = info();
        if (m != null) {
            if (last != null) {
                Location.distanceBetween(last.lat, last.lon, g.lat, g.lon, d);
                // Time adds whole seconds and distance adds metres; climb only counts rises, so
                // altitude 100 to 112 adds 12 and 112 to 105 adds 0.
                m.totalWalkingTime += (t - last.datetimeVal) / 1000;
                m.totalWalkingDistance += d[0];
                m.cumulativeAltitude += Math.max(0, g.alt - last.alt);
            } else if (m.logStartDatetime.length() < 1) {
                m.logStartDatetime = g.datetime;
            }
            m.logEndDatetime = g.datetime;
            sys.saveGpsLogInfo();
        }
        last = g;
    }

    @Override
    public void orientationUpdate(float orientation) {
    }

    // The entry is looked up each time: loadGpsLogInfo replaces the list's objects.
    private GpsLogInfoModel info() {
        for (GpsLogInfoModel m : sys.gpsLogInfoList) if (m.id.equals(logId)) return m;
        return null;
    }

    private File file() {
        return new File(app.getFilesDir(), "gpsLog/" + logId + ".txt");
    }

    private static String fmt(String pattern, long t) {
        return DateFormat.format(pattern, t).toString();
    }

    private void notify(int id, String text, Intent intent) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b = new Notification.Builder(app).setSmallIcon(R.mipmap.ic_push)
                .setContentTitle(app.getString(R.string.app_name)).setContentText(text).setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a channel is required; creating it again with the same id leaves the
            // existing one in place.
            nm.createNotificationChannel(new NotificationChannel("compass_app", "compass_app", NotificationManager.IMPORTANCE_HIGH));
            b.setChannelId("compass_app");
        }
        if (intent != null) b.setContentIntent(PendingIntent.getActivity(app, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        nm.notify(id, b.build());
    }
}
