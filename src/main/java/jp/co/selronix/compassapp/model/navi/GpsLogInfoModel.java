/*
 * Mutable summary of one GPS log: the plan it belongs to (id, area, purpose, dates, user, type), a
 * size, walking time and distance, cumulative altitude, and log start and end times.
 */
package jp.co.selronix.compassapp.model.navi;

import jp.co.selronix.compassapp.enums.HikingType;

// GPSログインフォメーション
public class GpsLogInfoModel
{
    public String id;
    public String area;
    public String purpose;
    public String startDate;
    public String endDate;
    public String loggingStartDate;
    public String userId;
    /**
     * type defaults to HikingType.free, matching CurrentHikingModel.
     */
    public HikingType type;
    public int size;
    /**
     * totalWalkingTime is a long and totalWalkingDistance a double; both stay zero until filled
     * in.
     */
    public long totalWalkingTime;
    public double totalWalkingDistance;
    public double cumulativeAltitude;
    public String logStartDatetime;
    public String logEndDatetime;

    public GpsLogInfoModel()
    {
        id = "";
        area = "";
        purpose = "";
        startDate = "";
        endDate = "";
        loggingStartDate = "";
        userId = "";
        type = HikingType.free;
        size = 0;
        totalWalkingTime = 0;
        totalWalkingDistance = 0;
        cumulativeAltitude = 0;
        logStartDatetime = "";
        logEndDatetime = "";
    }
}
