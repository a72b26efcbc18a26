/*
 * Mutable report record: id, area, purpose and dates, companion counts, and two lists holding
 * ReportDetailModel entries and per-companion CompanionModel states.
 */
package jp.co.selronix.compassapp.model.map;

import java.util.ArrayList;

public class ReportModel
{
    public int id;					// codeID
    public String area;				// エリア名
    public String purpose;			// 目的
    public String startDate;		// スタート日
    public String endDate;			// ゴール日
    /**
     * hasPlanRoute is an int flag rather than a boolean, with 0 as its default.
     */
    public int hasPlanRoute;		// 計画ルートを持っているか
    public int companionNum;		// 同行者数
    /**
     * companionNum and companionStateCount are stored separately and are not kept in step with
     * companionStates by this class.
     */
    public int companionStateCount;		// 同行者の対応済み数
    public ArrayList<ReportDetailModel> details;
    public ArrayList<CompanionModel> companionStates;	// 同行者の状態

    public ReportModel()
    {
        this.id = 0;
        this.area = "";
        this.purpose = "";
        this.startDate = "";
        this.endDate = "";
        this.hasPlanRoute = 0;
        this.companionNum = 0;
        this.companionStateCount = 0;
        // Both lists start empty, so a report with no entries can be iterated without a null
        // check.
        this.details = new ArrayList<ReportDetailModel>();
        this.companionStates = new ArrayList<CompanionModel>();
    }
}
