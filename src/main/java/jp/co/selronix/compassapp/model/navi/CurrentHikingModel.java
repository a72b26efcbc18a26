/*
 * Mutable state of the current hike: plan type and id, area, purpose, planned and actual start
 * dates, user, status, walk time, and the index of the route position already passed.
 */
package jp.co.selronix.compassapp.model.navi;

import jp.co.selronix.compassapp.enums.HikingStatu;
import jp.co.selronix.compassapp.enums.HikingType;

public class CurrentHikingModel
{
    public HikingType type;		// 計画種別
    public String id;				// 計画ID
    public String area;				// エリア名
    public String purpose;			// 目的
    public String startDate;		// 計画開始日
    public String endDate;			// 計画終了日
    public String hikingStartDate;	// 山行開始日
    public String userId;			// ユーザID
    public HikingStatu status;			// 山行状態
    public int walkTime;			// 歩行時間
    public int arrivalIndex;		// すでに通ったルートのインデックス

    public CurrentHikingModel()
    {
        // Starts as HikingType.free with HikingStatu.none, and every text field empty.
        this.type = HikingType.free;
        id = "";
        area = "";
        purpose = "";
        startDate = "";
        endDate = "";
        hikingStartDate = "";
        userId = "";
        status = HikingStatu.none;
        walkTime = 0;
        // arrivalIndex starts at 0, the first index of the route.
        arrivalIndex = 0;
    }
}
