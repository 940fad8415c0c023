/*
 * Turns an entered moment, or in the second input style a chosen day index, hour, 月将 and 地分, into
 * a four-position chart of 人元, 贵神, 将神 and 地分, then renders it both as report text and as a
 * drawing. Jkj_Run drives the work: it loads settings, validates and converts the date, derives
 * the year, month, day and hour pillars into m_iGanZhi, fills m_info through GetKePan and
 * GetKePan_Dun, writes the listing and the PanJieXi analysis into g_sMerge, and allocates an
 * off-screen bitmap. Later calls read that shared state: Draw_Pan_Shi paints the chart and blits
 * it, and GetDecStr appends topic readings built from m_infoEx, so both need a successful Jkj_Run
 * first. Stems are taken as a sexagenary value mod 10 and branches as the same value mod 12, with
 * stem 0 treated as the tenth stem and branch 0 as 亥.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.ArrayAdapter;

public class CJinKouJueMp {
    /**
     * Strength labels, reached through the local wh_wx table after a position's element offset
     * from m_info.wang is taken mod 5; offset 0 reads the first label and offset 1 the second.
     */
    private static final String[] WangXiang = {"旺", "相", "休", "囚", "死"};
    /**
     * Looked up by position: callers find the slot whose GuiIndex entry equals gui % 12 and use
     * that slot here.
     */
    private static final String[] GuiShen = {"贵人", "腾蛇", "朱雀", "六合", "勾陈", "青龙", "天空", "白虎", "太常", "玄武", "太阴", "天后"};
    /**
     * Maps a step count 0..11 to a branch. GetKePan subtracts 1 from the entry and adds it to a
     * start whose branch is 1, so gui % 12 ends up equal to the entry itself. Each branch 0..11
     * occurs once, so every branch has a slot.
     */
    private static final byte[] GuiIndex = {2, 6, 7, 4, 5, 3, 11, 9, 8, 1, 10, 0};
    // 人元、贵神、将神、地分
    private static final String[] YaoName = {"人元", "贵神", "将神", "地分"};
    // 亥子丑寅卯辰巳午未申酉戌
    private static final byte[] ZhiWuXing = {0, 0, 3, 1, 1, 3, 2, 2, 3, 4, 4, 3};
    private static final byte[] ZhiLiuHe = {3, 2, 1, 0, 11, 10, 9, 8, 7, 6, 5, 4};
    // 登明、神后、大吉、功曹、太冲、天罡、太乙、胜光、小吉、传送、从魁、河魁
    public static final String[] YueJiang = {"登明", "神后", "大吉", "功曹", "太冲", "天罡", "太乙", "胜光", "小吉", "传送", "从魁", "河魁"};

    private Activity m_activi;
    /**
     * Request fields read by every step; DateConvert writes nlrun into it and the second input
     * style writes diFen.
     */
    private TKlInfo m_input = new TKlInfo();
    /**
     * The chart: yueJiang, di, ren, gui, jiang and their second-pass values, plus wang (the chosen
     * element 0..4) and yong (the use position, 0 ren to 3 di).
     */
    private TKePan m_info = new TKePan();
    /**
     * Five-part date (year, month, day, hour, minute, as the report prints it) after the optional
     * longitude-based conversion; the day and hour pillars come from it.
     */
    private short[] m_iGong = new short[5];
    /**
     * Date returned by Gong_Nong for the possibly next-day copy, used for the 农历 line and the
     * drawn month and day.
     */
    private short[] m_iNong = new short[5];
    /**
     * Pillars as sexagenary values: [0] year, [1] month, [2] day, [3] hour. In the second input
     * style [0] and [1] are never computed.
     */
    private short[] m_iGanZhi = new short[4];
    /**
     * The same date before the longitude conversion; the year and month pillars and GetGongDate
     * use it.
     */
    private short[] m_iGong2 = new short[5];
    /**
     * Per-position facts for ren, gui, jiang and di in that order (parity, element, strength, void
     * flag, 神煞 text); PanJieXi and WuXingShenSha fill them and the reading methods read them.
     */
    private TKePanEx[] m_infoEx = new TKePanEx[4];
    private MYiDateEx m_yiConn = new MYiDateEx();
    /**
     * Body text size for the drawing; the 神煞 text uses this minus 10 and the header this minus 2.
     */
    private int m_fontSize;
    /**
     * Julian value of the unconverted date; GetKePan compares it with m_fZhongQi to decide whether
     * to step the 月将 back.
     */
    private double m_fStartDate;
    /**
     * Julian values of the three term moments returned with the month branch; DrawPan prints the
     * current and middle ones.
     */
    private double m_fCurJie;
    private double m_fNextJie;
    private double m_fZhongQi;
    /**
     * Report text restarted by Jkj_Run and extended by PanJieXi; GetDecStr appends the topic
     * readings to it.
     */
    public String g_sMerge;
    /**
     * Message for the caller when DateConvert fails; emptied at the start of each conversion.
     */
    public String g_sErr;
    /**
     * Settings loaded by ReadSet: date conversion mode, 月将 rule, strength rule and 贵人 rule.
     */
    private TJinKouJueSet m_set = new TJinKouJueSet();
    /**
     * Reloaded from a string-array resource each time PanJieXi needs a different list of phrases.
     */
    private ArrayAdapter m_adapter;

    /**
     * Off-screen image created at m_scrWid by m_scrHei on the first successful Jkj_Run and reused
     * on later runs.
     */
    public Bitmap m_scBitmap = null;
    private Canvas m_scCanvas = null;
    private Rect m_scRect = new Rect();
    private Paint m_sPaint = new Paint();
    /**
     * Bounds of the four-button strip: DrawPan sets its top and Draw_Pan_Shi its other edges.
     */
    public Rect g_rcDate = new Rect();
    /**
     * Size of the off-screen image; must be set before the first Jkj_Run, because the bitmap is
     * created from it and Bitmap.createBitmap rejects a zero or negative size.
     */
    public int m_scrWid;
    public int m_scrHei;

    /**
     * Keeps the activity for preferences and resources, and fills all four m_infoEx slots so later
     * code can write into them directly.
     */
    public CJinKouJueMp(Activity activity) {
        m_activi = activity;
        for (int i = 0; i < 4; ++i) m_infoEx[i] = new TKePanEx();
    }

    /**
     * Loads settings from the private "xa_jinkoujue" preferences, defaulting each value to 0 and
     * the font size to Global.G_DefFontSize; the stored ints are narrowed to byte.
     */
    private void ReadSet() {
        SharedPreferences settings = m_activi.getSharedPreferences("xa_jinkoujue", Activity.MODE_PRIVATE);
        m_set.iDate = (byte) settings.getInt("idate", 0);
        m_set.seljiang = (byte) settings.getInt("seljiang", 0);
        m_set.iWangShuai = (byte) settings.getInt("iWang", 0);
        m_set.iGui = (byte) settings.getInt("iGui_157", 0);

        m_fontSize = settings.getInt("fontsize", Global.G_DefFontSize);
    }

    /**
     * Validates the requested date and fills m_iGong, m_iGong2, m_iNong and m_fStartDate,
     * returning false with g_sErr set on an out-of-range or impossible date. m_iGong2 and
     * m_fStartDate keep the date before the optional conversion, m_iGong receives the converted
     * date, and m_iNong comes from a copy that moves to the next day at hour 23. Both branches
     * check the year again after conversion, because a longitude shift or the extra day can cross
     * the 1900–2200 bounds.
     */
    private boolean DateConvert() {
        StringBuffer msg = new StringBuffer();
        // 判断是否存在该年份和日期
        short[] tmp2 = new short[5];
        g_sErr = "";
        // The range test runs on the entered year even for 农历 input; the Gregorian year produced
        // from it is checked separately below.
        if (m_input.date[0] < 1900 || m_input.date[0] > 2200) {
            g_sErr = "年份在1900-2200之间";
            return false;
        } else if (m_input.nlorgl) {  // 农历日期
            // When the conversion fails, the text it left in msg becomes g_sErr.
            if (!m_yiConn.Nong_Gong(m_input.date, m_iGong, m_input.nlrun, msg)) {
                g_sErr = msg.toString().trim();
                return false;
            } else if (m_iGong[0] > 2200 || m_iGong[0] < 1900) {
                g_sErr = "时间越界，年份在1900-2200之间";
                return false;
            } else {
                // Copied before the optional conversion so m_iGong2 keeps the unconverted time for
                // the year and month pillars.
                for (int k = 0; k < 5; ++k) {
                    m_iGong2[k] = m_iGong[k];
                }
                m_fStartDate = m_yiConn.Cal2Julian(m_iGong);
                // Jkj_Run labels iDate 1 as 真太阳时 and 2 as 地方时; 0 leaves m_iGong unchanged.
                if (m_set.iDate > 0) {
                    m_yiConn.DateConvert(m_input.jingdu, m_iGong, m_set.iDate);
                }
                // Work on a copy so the hour-23 day increment changes only the date used for the
                // 农历 lookup, not m_iGong.
                for (int k = 0; k < 5; ++k) {
                    tmp2[k] = m_iGong[k];
                }
                // 23时取第二天
                if (m_iGong[3] == 23) m_yiConn.IncDay(tmp2);
                if (tmp2[0] > 2200 || tmp2[0] < 1900) {
                    g_sErr = "时间越界，年份在1900-2200之间";
                    return false;
                } else {
                    // Gong_Nong's result replaces the leap flag, so the later 闰 label follows the
                    // converted date rather than the entry.
                    m_input.nlrun = m_yiConn.Gong_Nong(tmp2, m_iNong);
                }
            }
        } else {
            // Gregorian input is checked with ChkDate; here the entered date itself becomes
            // m_iGong before any conversion.
            if (!m_yiConn.ChkDate(m_input.date)) {
                g_sErr = "不存在这个日期";
                return false;
            } else {
                // Taken from the entered date before conversion, as in the 农历 branch.
                m_fStartDate = m_yiConn.Cal2Julian(m_input.date);
                for (int k = 0; k < 5; ++k) {
                    m_iGong[k] = m_input.date[k];
                    m_iGong2[k] = m_iGong[k];
                }
                if (m_set.iDate > 0) {
                    m_yiConn.DateConvert(m_input.jingdu, m_iGong, m_set.iDate);
                }
                for (int k = 0; k < 5; ++k) {
                    tmp2[k] = m_iGong[k];
                }
                // 23时取第二天
                if (m_iGong[3] == 23) m_yiConn.IncDay(tmp2);
                if (tmp2[0] > 2200 || tmp2[0] < 1900) {
                    g_sErr = "时间越界，年份在1900-2200之间";
                    return false;
                } else {
                    m_input.nlrun = m_yiConn.Gong_Nong(tmp2, m_iNong);
                }
            }
        }
        return true;
    }

    /**
     * Fills all four pillars and the three term moments. Year and month come from m_iGong2 and day
     * and hour from m_iGong, so the longitude conversion shifts only the day and hour pillars. For
     * year 2024 on or after the date GetJieQiDate fills in, the year value is (2024 + 897 + 6000)
     * % 60 = 41, stem 1 and branch 5; before that date it is 40.
     */
    private void GetGanZhi() {  // 输入公历m_iGong,返回年月日时的干支
        short[] jq_time = new short[5];
        short[][] jq_3time = new short[3][5];
        double tmp_jdy = m_yiConn.Cal2Julian(m_iGong2);
        m_yiConn.GetJieQiDate(m_iGong2[0], (short) 2, true, jq_time);
        double tmp_lc = m_yiConn.Cal2Julian(jq_time);
        // Adding 6000, a multiple of 60, leaves the remainder unchanged; the comparison with the
        // filled-in date decides whether the entered year or the one before counts.
        if (tmp_jdy < tmp_lc) m_iGanZhi[0] = (short) ((jq_time[0] - 1 + 897 + 6000) % 60);
        else m_iGanZhi[0] = (short) ((jq_time[0] + 897 + 6000) % 60);

        // 取得月支
        int jq_yuezhi = m_yiConn.GetYue_SanJieQi(m_iGong2, jq_3time);
        // 由年干起月干
        int year_gan = m_iGanZhi[0] % 10;
        // Reduce the year stem to 1..5 (stem 0 counts as 10, and stems five apart give the same
        // start); yue_gan is then the stem of the month at branch 3.
        if (year_gan == 0) year_gan = 10;
        if (year_gan > 5) year_gan -= 5;
        int yue_gan = (year_gan * 2 + 1) % 10;
        // Shift the month branch so branch 3 is offset 0, then advance the start stem by that
        // offset. Year stem 1 gives start 3; month branch 5 gives offset 2 and month stem 5.
        jq_yuezhi -= 3; // 寅月的地支下标
        if (jq_yuezhi < 0) jq_yuezhi += 12;
        yue_gan = (yue_gan + jq_yuezhi) % 10;
        // Undo the shift to recover the month branch for encoding.
        int real_idx = (jq_yuezhi + 3) % 12;
        m_iGanZhi[1] = m_yiConn.EncGanZhi((short)yue_gan, (short)real_idx);
        // 取得当前交节,下一个交节,中气
        m_fCurJie = m_yiConn.Cal2Julian(jq_3time[0]);
        m_fNextJie = m_yiConn.Cal2Julian(jq_3time[2]);
        m_fZhongQi = m_yiConn.Cal2Julian(jq_3time[1]);
        // 日柱
        m_iGanZhi[2] = (short) m_yiConn.GetRiZhu(m_iGong);
        if (m_iGong[3] == 23) m_iGanZhi[2] = (short) ((m_iGanZhi[2] + 1) % 60);
        // 取得时柱
        int day_gan = m_iGanZhi[2] % 10;
        if (day_gan == 0) day_gan = 10;
        // Odd hours round up to the next even hour, so 23 becomes 0 and 13 becomes 14; hour / 2 is
        // then the two-hour slot, with slot 0 at branch 1. Hour 13 on day stem 1: slot 7, branch
        // 8, stem (1 * 2 - 1 + 7) % 10 = 8.
        int hour = m_iGong[3];
        if (hour % 2 == 1) hour = (hour + 1) % 24;
        int hour_gan = (day_gan * 2 - 1 + hour / 2) % 10;
        int hour_zhi = (1 + hour / 2) % 12;
        m_iGanZhi[3] = m_yiConn.EncGanZhi((short) hour_gan, (short) hour_zhi);
    }

    /**
     * Derives the four positions from the pillars. jiang and gui are each built as start + offset,
     * where the start ren_gan has branch 1 and the offset is the intended branch minus 1, so their
     * % 12 is that branch and their % 10 is a stem counted on from the day's start stem. It ends
     * by calling WangYong, so m_info.wang and m_info.yong are set when it returns.
     */
    private void GetKePan() {  // 排课式
        // Only the date-based style derives the 月将 here; the second style has already set
        // m_info.yueJiang in Jkj_Run.
        if (m_input.keStyle == 0) {
            // 起月将
            if (m_input.selJiang > 0)  m_info.yueJiang = (byte) (m_input.selJiang % 12);
            else {
                // 按月支查月将，登明为亥
                byte[] yj_yuejiang = {3, 2, 1, 0, 11, 10, 9, 8, 7, 6, 5, 4};
                // Before the month's middle term, with seljiang 0, the previous branch's entry is
                // used: month branch 3 would read entry 0, but before the middle term it reads
                // index 2, giving 1.
                int yue_jiang_idx = m_iGanZhi[1] % 12;
                if (m_set.seljiang == 0 && m_fStartDate < m_fZhongQi) {
                    yue_jiang_idx--;
                    yue_jiang_idx = (yue_jiang_idx + 12) % 12;
                }
                m_info.yueJiang = yj_yuejiang[yue_jiang_idx];
            }
        }
        m_info.di = m_input.diFen;  // 安地分
        // 求人元：由日干起遁，数到地分
        int day_gan = m_iGanZhi[2] % 10;
        if (day_gan == 0) day_gan = 10;
        // Start value for branch 1: reduced day stem 1..5 gives 1, 13, 25, 37, 49, whose stems are
        // 1, 3, 5, 7, 9.
        int ren_gan = (day_gan > 5 ? day_gan - 5 : day_gan) * 12 + 1 - 12;
        // Count from branch 1 to the 地分, with 地分 0 wrapping to 11. Day stem 1 and 地分 3: ren = (1 +
        // 2) % 10 = 3. ren keeps only a stem, 0..9.
        int di_fen = m_info.di - 1;
        if (di_fen < 0) di_fen += 12;
        m_info.ren = (byte) ((ren_gan + di_fen) % 10);
        // 求将: 通过月将和地支得出将
        byte yue_jiang = m_info.yueJiang;
        // The month general moves on by the distance from the hour branch to the 地分, and the minus
        // 1 below cancels the start's branch 1. 月将 0, hour branch 8, 地分 3: distance 7, offset 6,
        // jiang = (1 + 6) % 60 = 7 on day stem 1, so branch 7 and stem 7.
        int time_zhi = m_iGanZhi[3] % 12;
        int diff_gw = (m_info.di - time_zhi + 24) % 12;
        int jiang_gan = (yue_jiang + diff_gw) % 12;
        jiang_gan--;
        if (jiang_gan < 0) jiang_gan += 12;
        m_info.jiang = (byte) ((ren_gan + jiang_gan) % 60);
        // 求神(贵神)
        int tdi = 0;
        // yinYang 0 takes day or night from the hour branch (4..9 counts as day), 1 forces day,
        // and any other value leaves night.
        if (m_input.yinYang == 0) {
            tdi = m_iGanZhi[3] % 12;
            // 取得昼夜贵人
            if (tdi >= 4 && tdi < 10) tdi = 1;  // 是昼
            else tdi = 0;
        } else if (m_input.yinYang == 1) tdi = 1;
        int tdi1 = 0, tdi2 = 0;
        // Each day stem has a day start branch (tdi1) and a night one (tdi2); a non-zero iGui
        // setting swaps the pair for stem 1 only.
        switch (m_iGanZhi[2] % 10) {
            case 0:
            case 9:
                tdi1 = 6;
                tdi2 = 4;
                break;  //  壬、癸
            case 1:
            case 5:
            case 7:
                tdi1 = 2;
                tdi2 = 8;  // 甲、戊、庚
                if (m_set.iGui != 0 && (m_iGanZhi[2] % 10 == 1)) {
                    tdi1 = 8;
                    tdi2 = 2;  // 甲
                }
                break;
            case 2:
            case 6:
                tdi1 = 1;
                tdi2 = 9;  // 乙、己
                break;
            case 3:
            case 4:
                tdi1 = 0;
                tdi2 = 10;  // 丙、丁
                break;
            case 8:
                tdi1 = 7;
                tdi2 = 3;  // 辛
                break;
            default:
                break;
        }
        // bDay keeps the day/night flag because tdi is overwritten with the chosen start branch.
        int bDay = tdi;
        if (tdi == 0) tdi = tdi2;
        else tdi = tdi1;
        // 辛、壬、癸日的顺逆判定与其他日相反
        tdi1 = 1;
        if ((m_iGanZhi[2] % 10) == 8 || (m_iGanZhi[2] % 10) == 9 || (m_iGanZhi[2] % 10) == 0) {
            if (bDay != 0) tdi1 = -1;
        } else {
            if (bDay == 0) tdi1 = -1;
        }
        // Steps from the start branch to the 地分 (0..11), negated when reversed; + 24 keeps the
        // index positive. Day stem 1 by day with 地分 5: start 2, 3 steps, GuiIndex[3] = 4. By
        // night: start 8, 9 steps, (-9 + 24) % 12 = 3, the same slot.
        tdi2 = m_info.di - tdi;
        if (tdi2 < 0) tdi2 += 12;
        // Subtracting 1 with wrap turns entry 0 into 11, so after adding ren_gan the branch equals
        // the table entry again.
        int gui_idx = GuiIndex[(tdi2 * tdi1 + 24) % 12] - 1;
        if (gui_idx < 0) gui_idx += 12;
        m_info.gui = (byte) ((ren_gan + gui_idx) % 60);
        // Strength and use position depend on all four values just set, so this call must stay
        // last.
        WangYong();
    }

    /**
     * Chooses m_info.wang, the element 0..4 treated as strongest, and m_info.yong, the position
     * used for the readings. An element present among the four is kept only if no other present
     * element lies three steps after it in the 0..4 order; one kept element wins outright,
     * otherwise the first two kept are compared by count, and on a tie the one whose next element
     * is the other wins. The use position is the odd one out by parity, or jiang (2) when parity
     * is all even or two and two, or gui (1) when all odd.
     */
    private void WangYong() {  // 取旺相求用
        int[] val = new int[5];
        int[] val1 = new int[5];
        int[] val2 = {0, 0};
        for (int k = 0; k < 5; ++k) {
            val[k] = 0;
            val1[k] = 0;
        }
        int tmp1 = m_info.ren;
        // Stem to element: odd stems round up and the result is halved, so stems 1 and 2 give 1
        // and stems 9 and 0 give 0; branches use ZhiWuXing.
        if (tmp1 % 2 == 1) tmp1 = (tmp1 + 1) % 10;
        val[tmp1 / 2]++;
        tmp1 = m_info.gui % 12;
        val[ZhiWuXing[tmp1]]++;
        tmp1 = m_info.jiang % 12;
        val[ZhiWuXing[tmp1]]++;
        tmp1 = m_info.di % 12;
        val[ZhiWuXing[tmp1]]++;

        // tmp_idx ends as the number of kept elements minus one.
        int tmp_idx = -1;
        for (int k = 0; k < 5; ++k) {
            if (val[k] != 0) {
                int kkn = 0, diff = 0;
                for (; kkn < 5; ++kkn) {
                    // diff 3 means kkn lies three steps after k mod 5, e.g. k 0 with kkn 3, or k 4
                    // with kkn 2.
                    if (val[kkn] != 0 && k != kkn) {
                        diff = kkn - k;
                        if (diff < 0) diff += 5;
                        if (diff == 3) break;
                    }
                }
                if (kkn == 5 && diff != 3) {
                    val1[k] = val[k];
                    tmp_idx++;
                }
            }
        }
        // Exactly one kept element: scan val1 for it.
        if (tmp_idx == 0)
            for (tmp_idx = 0; tmp_idx < 5 && val1[tmp_idx] <= 0; ++tmp_idx);
        else {
            for (int k = tmp_idx = 0; k < 5; ++k)
                if (val1[k] > 0) {
                    val2[tmp_idx] = k;
                    tmp_idx++;
                }
            // Elements 1 and 2 with equal counts: 1 - 2 wraps to 4, so 1 is chosen; with unequal
            // counts the larger count wins.
            if (val1[val2[0]] == val1[val2[1]]) {  // 两种五行旺相一样
                tmp_idx = val2[0] - val2[1];
                if (tmp_idx < 0) tmp_idx += 5;
                tmp_idx = tmp_idx == 4 ? val2[0] : val2[1];
            } else tmp_idx = val1[val2[0]] > val1[val2[1]] ? val2[0] : val2[1];
        }
        // 按月支五行定旺
        if (m_set.iWangShuai == 1 && m_input.keStyle == 0)
            tmp_idx = Global.DiZhiwx[(m_iGanZhi[1] % 12)] / 2;
        // With iWangShuai 1 in the date-based style, the computed element is replaced by half the
        // Global.DiZhiwx entry for the month branch.
        m_info.wang = (byte) tmp_idx;

        val2[0] = val2[1] = 0;
        // Parity of each full value; val2[0] counts even values and val2[1] odd ones.
        val[0] = m_info.ren % 2;
        val2[val[0]]++;
        val[1] = m_info.gui % 2;
        val2[val[1]]++;
        val[2] = m_info.jiang % 2;
        val2[val[2]]++;
        val[3] = m_info.di % 2;
        val2[val[3]]++;
        if (val2[0] == 4 && val2[1] == 0) m_info.yong = 2;
        else if (val2[0] == 0 && val2[1] == 4) m_info.yong = 1;
        else if (val2[0] == 2 && val2[1] == 2) m_info.yong = 2;
        else {
            int k = 0;
            int target = 0;
            // Three even and one odd: look for the odd one; otherwise (one even, three odd) look
            // for the even one. k is its position 0..3.
            if (val2[0] == 3 && val2[1] == 1) target = 1;
            for (; k < 4; ++k)
                if (val[k] == target) break;
            m_info.yong = (byte) k;
        }
    }

    /**
     * Second pass that repeats GetKePan's counting from each position's own stem instead of the
     * day stem: ren_Two counts from m_info.ren to the 地分, jiang_Two places jiang's branch from the
     * jiang stem's start, and gui_Two places gui's branch from the gui stem's start. Only their
     * stems (% 10) are shown, in PanJieXi.
     */
    private void GetKePan_Dun() {
        // m_info.ren is a stem; 0 counts as the tenth stem and is reduced to 1..5 like the day
        // stem.
        int day_gan = m_info.ren % 10;
        if (day_gan == 0) day_gan = 10;
        int ren_gan = (day_gan > 5 ? day_gan - 5 : day_gan) * 12 + 1 - 12;
        int di_fen = m_info.di - 1;
        if (di_fen < 0) di_fen += 12;
        m_info.ren_Two = (byte) ((ren_gan + di_fen) % 10);
        // 将神
        int jiang_gan = m_info.jiang % 10;
        if (jiang_gan == 0) jiang_gan = 10;
        jiang_gan = (jiang_gan > 5 ? jiang_gan - 5 : jiang_gan) * 12 + 1 - 12;
        byte yue_jiang = m_info.yueJiang;
        int time_zhi = m_iGanZhi[3] % 12;
        int diff_gw = (m_info.di - time_zhi + 24) % 12;
        int tmp = (yue_jiang + diff_gw) % 12;
        tmp--;
        if (tmp < 0) tmp += 12;
        m_info.jiang_Two = (byte) ((jiang_gan + tmp) % 60);
        // 贵神干
        int gui_gan = m_info.gui % 10;
        if (gui_gan == 0) gui_gan = 10;
        gui_gan = (gui_gan > 5 ? gui_gan - 5 : gui_gan) * 12 + 1 - 12;
        // 求神(贵神)
        int tdi = 0;
        // Day/night and start-branch selection repeat GetKePan and still use the day pillar's
        // stem, so gui_Two keeps gui's branch.
        if (m_input.yinYang == 0) {
            tdi = m_iGanZhi[3] % 12;
            // 取得昼夜贵人
            if (tdi >= 4 && tdi < 10) tdi = 1;  // 是昼
            else tdi = 0;
        } else if (m_input.yinYang == 1) tdi = 1;

        int tdi1 = 0, tdi2 = 0;
        switch ((m_iGanZhi[2]) % 10) {
            case 0:
            case 9:
                tdi1 = 6;
                tdi2 = 4;
                break;  //  壬、癸
            case 1:
            case 5:
            case 7:
                tdi1 = 2;
                tdi2 = 8;  // 甲、戊、庚
                if (m_set.iGui != 0 && (m_iGanZhi[2] % 10) == 1) {
                    tdi1 = 8;
                    tdi2 = 2;  // 甲
                }
                break;
            case 2:
            case 6:
                tdi1 = 1;
                tdi2 = 9;  // 乙、己
                break;
            case 3:
            case 4:
                tdi1 = 0;
                tdi2 = 10;  // 丙、丁
                break;
            case 8:
                tdi1 = 7;
                tdi2 = 3;  // 辛
                break;
            default:
                break;
        }
        int bDay = tdi;
        if (tdi == 0) tdi = tdi2;
        else tdi = tdi1;
        // 辛、壬、癸日的顺逆判定与其他日相反
        tdi1 = 1;
        if ((m_iGanZhi[2] % 10) == 8 || (m_iGanZhi[2] % 10) == 9 || (m_iGanZhi[2] % 10) == 0) {
            if (bDay != 0) tdi1 = -1;
        } else {
            if (bDay == 0) tdi1 = -1;
        }
        tdi2 = m_info.di - tdi;
        if (tdi2 < 0) tdi2 += 12;
        int gui_idx = GuiIndex[(tdi2 * tdi1 + 24) % 12] - 1;
        if (gui_idx < 0) gui_idx += 12;
        m_info.gui_Two = (byte) ((gui_gan + gui_idx) % 60);
    }

    /**
     * Returns one position's element, sign and strength label, and with bNew also computes its 神煞
     * list and caches it in m_infoEx[iGong].sShensha. iGong 0..3 picks ren, gui, jiang or di;
     * val[0] holds the stem (-1 for di) and val[1] the branch (-1 for ren), so stem tests never
     * match di and branch tests never match ren. DrawPan calls it with bNew false and draws the
     * cached text, so the bNew calls in Jkj_Run must come first.
     */
    public String WuXingShenSha(byte iGong, boolean bNew) {  // 五行及神煞
        byte[] wh_wx = {0, 1, 4, 3, 2};
        int[] val = new int[2];
        if (iGong == 0) {
            val[0] = m_info.ren;
            val[1] = -1;
        } else if (iGong == 1) {
            val[0] = m_info.gui % 10;
            val[1] = m_info.gui % 12;
        } else if (iGong == 2) {
            val[0] = m_info.jiang % 10;
            val[1] = m_info.jiang % 12;
        } else if (iGong == 3) {
            val[0] = -1;
            val[1] = m_info.di;
        }
        // An odd value gets " + " and an even one " -  "; the strength offset is the element minus
        // m_info.wang mod 5, mapped by wh_wx so offsets 0, 1, 2, 3, 4 select labels 0, 1, 4, 3, 2.
        int gz_v = iGong == 0 ? val[0] : val[1];
        int vx_v;
        if (iGong == 0) vx_v = (gz_v % 2 == 1 ? (gz_v + 1) % 10 : gz_v) / 2;
        else vx_v = ZhiWuXing[gz_v];
        String tmp = Global.WuXingJ[vx_v];
        if (gz_v % 2 == 1) tmp = tmp + " + ";
        else tmp = tmp + " -  ";
        vx_v = vx_v - m_info.wang;
        if (vx_v < 0) vx_v += 5;
        tmp = tmp + String.format("%s  ", WangXiang[wh_wx[vx_v]]);
        if (!bNew) return tmp;
        else if (m_input.keStyle == 1) {
            // The second style has no year or month pillar, so no marks are computed and the cache
            // is emptied.
            m_infoEx[iGong].sShensha = "";
            return tmp + "\n";
        }
        // 开始算神煞
        String s_shensha = "";
        // Month branch shifted so branch 3 becomes 1, branch 2 becomes 12 and branch 1 becomes 11,
        // giving a month number 1..12.
        vx_v = m_iGanZhi[1] % 12;
        vx_v -= 2; // 寅月地支的下标
        if (vx_v < 1) vx_v += 12;
        String tm = "";
        switch (vx_v) {
            case 1:
                tm = "14";
                break;
            case 2:
                tm = "29";
                break;
            case 3:
                tm = "19";
                break;
            case 4:
                tm = "18";
                break;
            case 5:
                tm = "20";
                break;
            case 6:
                tm = "11";
                break;
            case 7:
                tm = "10";
                break;
            case 8:
                tm = "23";
                break;
            case 9:
                tm = "13";
                break;
            case 10:
                tm = "12";
                break;
            case 11:
                tm = "26";
                break;
            case 12:
                tm = "17";
                break;
        }
        // From here vx_v is the month number minus 1 and indexes the 12-entry tables. In each
        // two-digit code, a leading 1 compares the second digit with the stem and a leading 2 with
        // the branch; month 2 gives "29", matching branch 9.
        vx_v--;
        if (tm.charAt(0) == '1' && val[0] == (tm.charAt(1) - '0'))
            s_shensha = s_shensha + "天德,";
        else if (tm.charAt(0) == '2' && val[1] == (tm.charAt(1) - '0'))
            s_shensha = s_shensha + "天德,";
        // 月德 and 月德合 compare only the stem, so they can match ren, gui or jiang but never di.
        byte[] yueDe = {3, 1, 9, 7, 3, 1, 9, 7, 3, 1, 9, 7};
        int iRes = yueDe[vx_v];
        if (val[0] == iRes) s_shensha = s_shensha + "月德,";
        String[] tianDeHe = {"19", "26", "14", "13", "23", "16", "15", "20", "18", "17", "29", "12"};
        tm = tianDeHe[vx_v];
        if (tm.charAt(0) == '1' && val[0] == (tm.charAt(1) - '0'))
            s_shensha = s_shensha + "天德合,";
        else if (tm.charAt(0) == '2' && val[1] == (tm.charAt(1) - '0'))
            s_shensha = s_shensha + "天德合,";
        byte[] yueDeHe = {8, 6, 4, 2, 8, 6, 4, 2, 8, 6, 4, 2};
        iRes = yueDeHe[vx_v];
        if (val[0] == iRes) s_shensha = s_shensha + "月德合,";
        // 天赦 compares the whole sexagenary value of gui or jiang: 15 for months 1–3, 31 for 4–6,
        // 45 for 7–9 and 1 for 10–12.
        switch (vx_v + 1) {
            case 1:
            case 2:
            case 3:
                iRes = 15;
                break;
            case 4:
            case 5:
            case 6:
                iRes = 31;
                break;
            case 7:
            case 8:
            case 9:
                iRes = 45;
                break;
            default:
                iRes = 1;
                break;
        }
        if ((iGong == 1 && m_info.gui == iRes) ||
                (iGong == 2 && m_info.jiang == iRes)) s_shensha = s_shensha + "天赦,";
        // Month 1 (vx_v 0) gives 天喜 on branch 11 and 天医 on branch 2.
        iRes = (vx_v + 1 + 10) % 12;
        if (val[1] == iRes) s_shensha = s_shensha + "天喜,";
        iRes = (vx_v + 2) % 12;
        if (val[1] == iRes) s_shensha = s_shensha + "天医,";

        // Months 7..12 reuse months 1..6: month 1 or 7 gives (1 * 2 + 5) % 12 = 7, month 3 gives
        // 11.
        iRes = ((vx_v + 1 >= 7 ? vx_v + 1 - 6 : vx_v + 1) * 2 + 5) % 12;
        if (val[1] == iRes) s_shensha = s_shensha + "天马,";
        // Day branches fall into groups of three, four apart; each group maps to one branch here
        // for 驿马 and again below for 劫煞.
        switch (m_iGanZhi[2] % 12) {
            case 1:
            case 5:
            case 9:
                iRes = 3;
                break;  // 子辰申
            case 2:
            case 6:
            case 10:
                iRes = 0;
                break;  // 丑巳酉
            case 3:
            case 7:
            case 11:
                iRes = 9;
                break;  // 寅午戌
            default:
                iRes = 6;
                break;  // 亥卯未
        }
        if (val[1] == iRes) s_shensha = s_shensha + "驿马,";

        // 丧门、吊客、病符
        iRes = (m_iGanZhi[0] % 12 + 2) % 12;
        // Offsets from the year branch are +2, -2 and -1, with + 24 keeping the value positive;
        // the else-if chain adds at most one of the three marks.
        int iRes2 = (m_iGanZhi[0] % 12 - 2 + 24) % 12;
        int iRes3 = (m_iGanZhi[0] % 12 - 1 + 24) % 12;
        if (val[1] == iRes) s_shensha = s_shensha + "丧门,";
        else if (val[1] == iRes2) s_shensha = s_shensha + "吊客,";
        else if (val[1] == iRes3) s_shensha = s_shensha + "病符,";
        // Months are grouped by three: 1–3 give branch 10, 4–6 give 1, 7–9 give 4 and 10–12 give
        // 7.
        iRes = (((vx_v) / 3) * 3 + 10) % 12;
        if (val[1] == iRes) s_shensha = s_shensha + "丧车,";
        // 截路空亡
        byte iRes1 = (byte) (m_iGanZhi[2] % 10);
        // Indexed by the day stem and compared with the branch.
        byte[] jieLu = {2, 9, 8, 5, 4, 1, 10, 7, 6, 3};
        iRes1 = jieLu[iRes1];
        if (val[1] == iRes1) s_shensha = s_shensha + "截路,";

        // Tested on the stem; for ren, val[0] is its whole stem.
        if (val[0] == 4) s_shensha = s_shensha + "六丁,";
        if (val[0] == 1) s_shensha = s_shensha + "六甲,";
        // Indexed by month number minus 1, like the tables above.
        byte[] feiLian = {11, 6, 7, 8, 9, 10, 5, 0, 1, 2, 3, 4};
        iRes1 = feiLian[vx_v];
        if (iRes1 == val[1]) s_shensha = s_shensha + "飞廉,";

        switch (m_iGanZhi[2] % 12) {
            case 1:
            case 5:
            case 9:
                iRes1 = 6;
                break;
            case 2:
            case 6:
            case 10:
                iRes1 = 3;
                break;
            case 3:
            case 7:
            case 11:
                iRes1 = 0;
                break;
            default:
                iRes1 = 9;
                break;
        }
        if (val[1] == iRes1) s_shensha = s_shensha + "劫煞,";
        // 末尾的逗号换成空格
        int ff = s_shensha.length();
        if (ff > 0 && s_shensha.charAt(ff - 1) == ',') s_shensha = s_shensha.substring(0, ff - 1) + " ";
        m_infoEx[iGong].sShensha = s_shensha;
        return tmp + s_shensha + "\n";
    }

    /**
     * Describes how a branch position (1 gui, 2 jiang, 3 di) relates to the pillar branches:
     * self-punishment, clash, 六合, 相害 and the 1/4 pair first, then three-branch patterns with any
     * two pillars. Any other idx, ren included, returns an empty string. A trailing ASCII comma
     * becomes "。".
     */
    public String YaoXingHe(byte idx) {
        // Both tables are stored as adjacent pairs (0,1), (2,3) and so on; the partner of the
        // entry at k sits at k + 1 for even k and k - 1 for odd k.
        byte[] liuHe = {1, 2, 3, 0, 4, 11, 5, 10, 6, 9, 7, 8}; // 六合
        byte[] liuHai = {1, 8, 2, 7, 3, 6, 4, 5, 9, 0, 10, 11}; // 六害
        int[] dz = new int[5];
        int[] chx3 = new int[3];
        String ret_str = "";
        String[] sTmp = {"", "年支", "月支", "日支", "时支"};
        sTmp[0] = YaoName[idx];
        // dz[1..4] are the year, month, day and hour branches; dz[0] is set to the position's
        // branch below.
        for (int k = 0; k < 4; ++k) dz[k + 1] = m_iGanZhi[k] % 12;
        // 日时起课 has no year or month pillar, so only the day and hour branches take part.
        int first = (m_input.keStyle == 0) ? 1 : 3;
        int tm = 0;
        switch (idx) {
            case 1:
                tm = m_info.gui % 12;
                break;
            case 2:
                tm = m_info.jiang % 12;
                break;
            case 3:
                tm = m_info.di;
                break;
            default:
                return "";
        }
        dz[0] = tm;
        // 求相冲、六合、相害
        chx3[0] = (tm + 6) % 12;
        // chx3 now holds the branch six steps away and will receive the 六合 and 相害 partners of tm.
        for (int k = 0; k < 12; ++k) {
            if (liuHe[k] == tm) {
                if (k % 2 == 0) chx3[1] = liuHe[k + 1];
                else chx3[1] = liuHe[k - 1];
            }
            if (liuHai[k] == tm) {
                if (k % 2 == 0) chx3[2] = liuHai[k + 1];
                else chx3[2] = liuHai[k - 1];
            }
        }
        // A pillar with the same branch is reported only for branches 5, 7, 10 and 0; for other
        // equal branches none of the tests below match, since no partner or opposite equals tm
        // itself.
        for (int k = first; k <= 4; ++k) {
            if (dz[k] == tm) {
                if (tm == 5 || tm == 7 || tm == 10 || tm == 0) {
                    ret_str = ret_str + String.format("%s%s%s、%s自刑,", Global.DiZhi[tm], Global.DiZhi[dz[k]], sTmp[0], sTmp[k]);
                    continue;
                }
            }
            if (dz[k] == chx3[0]) ret_str = ret_str + String.format("%s%s%s、%s相冲,", Global.DiZhi[tm], Global.DiZhi[dz[k]], sTmp[0], sTmp[k]);
            else if (dz[k] == chx3[1]) ret_str = ret_str + String.format("%s%s%s、%s六合,", Global.DiZhi[tm], Global.DiZhi[dz[k]], sTmp[0], sTmp[k]);
            else if (dz[k] == chx3[2]) ret_str = ret_str + String.format("%s%s%s、%s相害,", Global.DiZhi[tm], Global.DiZhi[dz[k]], sTmp[0], sTmp[k]);
            else {  // 无礼之刑
                if (tm == 1 && dz[k] == 4 || tm == 4 && dz[k] == 1)
                    ret_str = ret_str + String.format("%s%s%s、%s无礼之刑,", Global.DiZhi[tm], Global.DiZhi[dz[k]], sTmp[0], sTmp[k]);
            }
        }

        // 进行三合及三刑
        tm = dz[0];
        // Branch 0 is mapped to 12 so no factor is zero; the product and sum of three branches are
        // then compared with fixed triples, e.g. 3, 7 and 11 give 231 and 21, and 4, 8 and 0 give
        // 384 and 24. Both are symmetric, so the order of the two pillars and the position does
        // not matter, and % 12 maps 12 back to 0 for display.
        if (tm == 0) tm = 12;
        for (int i = first; i <= 3; ++i) {
            int x1 = dz[i];
            if (x1 == 0) x1 = 12;
            for (int j = i + 1; j <= 4; ++j) {
                int y1 = dz[j];
                if (y1 == 0) y1 = 12;
                chx3[0] = y1 * x1 * tm;
                chx3[1] = (y1 + x1 + tm);
                if ((chx3[0] == 231) && (chx3[1] == 21))
                    ret_str = ret_str + String.format("%s%s%s%s、%s、%s三合火局，", Global.DiZhi[x1 % 12], Global.DiZhi[y1 % 12], Global.DiZhi[tm % 12], sTmp[i], sTmp[j], sTmp[0]);
                else if ((chx3[0] == 384) && (chx3[1] == 24))
                    ret_str += String.format("%s%s%s%s、%s、%s三合木局,", Global.DiZhi[x1 % 12], Global.DiZhi[y1 % 12], Global.DiZhi[tm % 12], sTmp[i], sTmp[j], sTmp[0]);
                else if ((chx3[0] == 120) && (chx3[1] == 18))
                    ret_str += String.format("%s%s%s%s、%s、%s三合金局,", Global.DiZhi[x1 % 12], Global.DiZhi[y1 % 12], Global.DiZhi[tm % 12], sTmp[i], sTmp[j], sTmp[0]);
                else if ((chx3[0] == 45) && (chx3[1] == 15))
                    ret_str += String.format("%s%s%s%s、%s、%s三合水局,", Global.DiZhi[x1 % 12], Global.DiZhi[y1 % 12], Global.DiZhi[tm % 12], sTmp[i], sTmp[j], sTmp[0]);
                else if ((chx3[0] == 176) && (chx3[1] == 21))
                    ret_str += String.format("%s%s%s%s、%s、%s恃势之刑,", Global.DiZhi[x1 % 12], Global.DiZhi[y1 % 12], Global.DiZhi[tm % 12], sTmp[i], sTmp[j], sTmp[0]);
                else if ((chx3[0] == 162) && (chx3[1] == 18))
                    ret_str += String.format("%s%s%s%s、%s、%s无恩之刑,", Global.DiZhi[x1 % 12], Global.DiZhi[y1 % 12], Global.DiZhi[tm % 12], sTmp[i], sTmp[j], sTmp[0]);
            }
        }
        int pp = ret_str.length();
        // Only a trailing ASCII comma is replaced with "。".
        if (ret_str.length() > 0 && ",".equals(ret_str.substring(pp - 1, pp))) ret_str = ret_str.substring(0, pp - 1) + "。";
        return ret_str;
    }

    /**
     * Builds the 课盘解析 section and fills m_infoEx for all four positions (parity, element,
     * strength, void flag), which the L_ reading methods depend on. Text is added in order:
     * second-pass stems, the parity verdict, the use position's strength, pairwise element
     * relations taken from resource phrase lists, the three-plus-one element verdict, then a
     * breakdown per position; the section is appended to g_sMerge.
     */
    private void PanJieXi() {  // 解析课盘
        int[] mkh = {0, 0};
        int[] val = new int[4];
        String s_pj = String.format("人元再遁:%s，", Global.TianGan[m_info.ren_Two]);
        s_pj = s_pj + String.format("神干再遁:%s，", Global.TianGan[(m_info.gui_Two % 10)]);
        s_pj = s_pj + String.format("将干再遁:%s\n\n", Global.TianGan[(m_info.jiang_Two % 10)]);
        String str1 = "\n【课盘解析】\n" + s_pj;
        // 判断阴阳
        val[0] = m_info.ren % 2;
        // Parity 0 is read as 阴 and 1 as 阳 by the verdict texts below.
        m_infoEx[0].yinyang = (byte) (val[0]);
        mkh[val[0]]++;
        val[1] = m_info.gui % 2;
        m_infoEx[1].yinyang = (byte) (val[1]);
        mkh[val[1]]++;
        val[2] = m_info.jiang % 2;
        m_infoEx[2].yinyang = (byte) (val[2]);
        mkh[val[2]]++;
        val[3] = m_info.di % 2;
        m_infoEx[3].yinyang = (byte) (val[3]);
        mkh[val[3]]++;
        String s_yy;
        if (mkh[0] == 4 && mkh[1] == 0) s_yy = "课内纯阴反阳，取将神为用，有物极必反之理。可以阳论。";
        else if (mkh[0] == 0 && mkh[1] == 4)
            s_yy = "课内纯阳反阴，取贵神为用，有外强内弱之势，在外顺利。";
        else if (mkh[0] == 2 && mkh[1] == 2) s_yy = "课内二阳二阴，以将神为用爻，以阴阳辨男女，取事以将神为主，关于事情成败吉凶当以用爻旺相休囚死来论。";
        else {
            // Three even and one odd selects the second text, one even and three odd the first.
            int ind = 5;
            if (mkh[0] == 3 && mkh[1] == 1) ind = 4;
            if (ind == 5) s_yy = "课内三阳一阴，以阴为用爻。占事以阴定，宜迟不宜速，宜静不宜动，多灾，疾病连绵不断，问事主女人。";
            else s_yy = "课内三阴一阳，以阳为用爻。占事以阳定，宜速不宜迟，问事主男人。";
        }
        str1 = str1 + "※" + s_yy + "\n";
        // 四位五行
        int ren = m_info.ren;
        if (ren % 2 == 1) ren = (ren + 1) % 10;
        val[0] = ren / 2;
        m_infoEx[0].wuxing = (byte) val[0];
        val[1] = ZhiWuXing[m_info.gui % 12];
        m_infoEx[1].wuxing = (byte) val[1];
        val[2] = ZhiWuXing[m_info.jiang % 12];
        m_infoEx[2].wuxing = (byte) val[2];
        val[3] = ZhiWuXing[m_info.di % 12];
        m_infoEx[3].wuxing = (byte) val[3];
        // 旺相休囚死及旬空
        byte[] wh_wx = {0, 1, 4, 3, 2};
        // Void branches of the day's decade: day value 1 gives xk 11, so branches 11 and 0; day 11
        // gives 9 and 10; day 0 counts as 60 and gives 1 and 2. ren is a stem, so only positions
        // 1..3 get a void flag.
        int xk = m_iGanZhi[2] - 1;
        if (xk < 0) xk += 60;
        xk = 11 - xk / 10 * 2;
        for (int k = 0; k < 4; ++k) {
            int tm = m_infoEx[k].wuxing - m_info.wang;
            if (tm < 0) tm += 5;
            m_infoEx[k].wang = wh_wx[tm];
            if (k > 0) {
                if (k == 1) tm = m_info.gui % 12;
                else if (k == 2) tm = m_info.jiang % 12;
                else tm = m_info.di % 12;
                m_infoEx[k].kongwang = tm == xk % 12 || tm == (xk + 1) % 12;
            }
        }
        // Strength codes 0 and 1 share one verdict, 2 and 3 another, and 4 has its own.
        int yong_wang = m_infoEx[m_info.yong].wang;
        if (yong_wang == 0 || yong_wang == 1) str1 += "※用爻旺相，事情发展顺利，做事有始有终，谋事多遂自己心原。\n";
        else if (yong_wang == 2 || yong_wang == 3) str1 += "\u203b\u7528\u723b\u4f11\u56da\uff0c\u4e8b\u60c5\u597d\u574f\u63ba\u534a\uff0c\u52c9\u529b\u4e3a\u4e4b\u6216\u53ef\u6210\uff0c\u4e0d\u7136\u5f80\u5f80\u52b3\u800c\u65e0\u529f\u3002\n";
        else if (yong_wang == 4) str1 += "※用爻死，谋事不能遂自己心原，求之无益。\n";

        // 四位生克
        byte[] seq_1 = {0, 1, 3, 2, 1};
        // The pairs (seq_1[k], seq_2[k]) are ren–di, gui–jiang, di–ren, jiang–gui and gui–ren;
        // when the first element is three steps after the second, phrase k of the resource list is
        // added.
        byte[] seq_2 = {3, 2, 0, 1, 0};
        // This phrase list serves only the pairwise test; a different resource is loaded later for
        // the per-position breakdown.
        m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id11, android.R.layout.simple_spinner_item);
        for (int k = 0; k < 5; ++k) {
            int iRes = val[seq_1[k]] - val[seq_2[k]];
            if (iRes < 0) iRes += 5;
            if (iRes == 3) str1 = str1 + "★" + (String) m_adapter.getItem(k) + "\n";
        }
        // 方生干
        int iRes = val[3] - val[0];
        // A difference of 4 mod 5 means di's element is the one just before ren's, e.g. di 0 and
        // ren 1; the next test is the reverse, and equal elements get the third text.
        if (iRes < 0) iRes += 5;
        if (iRes == 4) {
            str1 = str1 + "\u2606\u65b9\u751f\u5e72\u4e3a\u7236\u6bcd\u52a8\uff0c\u7236\u6bcd\u52a8\u4e3a\u5370\u7ee5\uff0c\u51e1\u5360\u5c0f\u5e72\u5c0a\uff0c\u5927\u5409\uff0c\u4e3b\u5370\u7ef6\u4e4b\u4e8b\uff0c\u6587\u4e66\u3001\u4e66\u9986\uff0c\u804c\u79f0\u7b49\u6c42\u6709\u5f97\u3002\n";
        }
        // 干生方
        iRes = val[0] - val[3];
        if (iRes < 0) iRes += 5;
        if (iRes == 4) str1 = str1 + "\u2606\u5e72\u751f\u65b9\u4e3a\u5b50\u5b59\u52a8\uff0c\u5b50\u5b59\u52a8\u51e1\u5360\u4e3b\u5e72\u5b50\u5b59\u4e4b\u4e8b\uff0c\u5c0f\u5409\u3002\u4e3b\u5b50\u5b59\u65b9\u9762\u7684\u4e8b\uff0c\u5916\u751f\u5185\uff0c\u4e3b\u6dfb\u4eba\u8fdb\u53e3\u3001\u5916\u6765\u8d22\u7269\u3002\n";
        // 干方相同，比劫
        if (val[0] == val[3]) str1 = str1 + "\u2606\u5e72\u65b9\u540c\u5144\u5f1f\u52a8\uff0c\u5144\u5f1f\u52a8\u51e1\u5360\u4e8b\u5728\u6bd4\u80a9\u670b\u53cb\uff0c\u5c0f\u51f6\u3002\u4e3b\u4e8b\u5728\u670b\u53cb\u5144\u5f1f\u95f4\uff0c\u540c\u4e3a\u6bd4\uff0c\u4e3a\u4e89\u6267\u4e0d\u548c\u4e4b\u8c61\u3002\n";

        // 五行组合断语
        String strCn10 = DecWuXingJu();
        if (strCn10.length() > 0) str1 = str1 + "\n※" + strCn10 + "\n";
        // 对于人元、贵神、将神、地分的分解
        m_adapter = ArrayAdapter.createFromResource(m_activi, R.array.id31, android.R.layout.simple_spinner_item);
        // Each position k is compared with two partners read from the pattern string at k * 4 and
        // k * 4 + 2 (the dashes are never read): ren with gui then jiang, gui with di then jiang,
        // jiang with ren then di, di with gui then jiang.
        for (int k = 0; k < 4; ++k) {
            String tm = String.format("△%s解:", YaoName[k]);
            if (k > 0) tm = tm + YaoXingHe((byte) k);
            tm = tm + "\n";
            int idx = k * 4;
            int ii = idx;
            for (int j = 0; j < 4; ++j) {
                if (j == 2) ii += 2;
                int dz_idx = "1-2-3-2-0-3-1-2-".charAt(ii) - '0';
                iRes = val[k] - val[dz_idx];
                if (iRes < 0) iRes += 5;
                // For each partner, even j adds phrase idx + j on a difference of 4 and odd j adds
                // it on a difference of 3, so each position owns four consecutive phrases in the
                // list.
                if (j % 2 == 0) {
                    if (iRes == 4) tm = tm + "    " + (String) m_adapter.getItem(idx + j) + "\n";
                } else {
                    if (iRes == 3) tm = tm + "    " + (String) m_adapter.getItem(idx + j) + "\n";
                }
            }
            str1 = str1 + tm + "\n";
        }
        // Appends to the text Jkj_Run started rather than replacing it.
        g_sMerge += str1;
    }

    /**
     * Builds the wealth reading from jiang's strength, void flag, parity and element, then from
     * jiang's relation to gui, ren and di. It reads m_infoEx, so PanJieXi must have run; strength
     * and element each select one sentence through their switches.
     */
    public String L_caiyun() {  // 财运
        String str1 = "";
        {  // 将神决定财运
            int tm = m_infoEx[2].wang;
            str1 = "★预测财运，当看将神并配合用爻以定财运好坏。\n\n";
            switch (tm) {
                case 0:
                case 1:
                    str1 = str1 + "\u25cb:\u8d22\u723b\u65fa\u76f8\uff0c\u6c42\u8d22\u6613\u5f97\uff0c\u516c\u79c1\u53ef\u6c42\uff0c\u8d22\u591a\u3002\n";
                    break;
                case 2:
                case 3:
                    str1 = str1 + "\u25cb:\u8d22\u723b\u4f11\u56da\uff0c\u6c42\u8d22\u4e0d\u6613\uff0c\u6709\u4e5f\u591a\u4e3a\u8f9b\u52e4\u52b3\u52a8\u6240\u5f97\u4e4b\u8d22\uff0c\u8d22\u5c11\u3002\n";
                    break;
                case 4:
                    str1 = str1 + "\u25cb:\u8d22\u723b\u6b7b\uff0c\u6c42\u8d22\u4e0d\u5f97\uff0c\u52b3\u800c\u65e0\u529f\u3002\n";
                    break;
            }
        }
        // 将神空亡
        if (m_infoEx[2].kongwang) {
            str1 = str1 + "\u25cb:\u8d22\u9022\u7a7a\u4ea1\uff0c\u65e0\u8d22\u53ef\u5f97\uff0c\u955c\u4e2d\u82b1\u3001\u6c34\u4e2d\u6708\u800c\u5df2\uff0c\u7ecf\u5546\u4ea4\u6613\u9632\u6b3a\u8bc8\u3002\n";
        }
        // 将阴阳
        if (m_infoEx[2].yinyang == 0) {
            str1 = str1 + "\u25cb:\u8d22\u723b\u5c5e\u9634\uff0c\u591a\u4e3a\u504f\u8d22\uff0c\u4e3a\u6295\u673a\u3001\u7279\u6b8a\u884c\u4e1a\u6240\u5f97\u4e4b\u8d22\u6216\u4e0e\u5973\u4eba\u6709\u5173\u3002\n";
        } else {
            str1 = str1 + "\u25cb:\u8d22\u723b\u5c5e\u9633\uff0c\u591a\u4e3a\u6b63\u8d22\uff0c\u4e3a\u6b63\u5f53\u52b3\u52a8\u3001\u5e78\u52e4\u52b3\u52a8\u6240\u5f97\u4e4b\u8d22\u6216\u4e0e\u7537\u4eba\u6709\u5173\u3002\n";
        }

        // 将神五行 —> 财运
        {
            int tm = m_infoEx[2].wuxing;
            switch (tm) {
                case 0:
                    str1 = str1 + "\u25cb:\u8d22\u723b\u5c5e\u6c34\uff0c\u94b1\u8d22\u591a\u4e0e\u6c34\u5229\u3001\u6c34\u4ea7\u3001\u6e14\u4e1a\u3001\u8336\u827a\u3001\u65c5\u9986\u3001\u65b0\u95fb\u4e1a\u3001\u8d38\u6613\u4e1a\u3001\u6f14\u827a\u7b49\u8f83\u5177\u6d41\u52a8\u53d8\u5316\u4e4b\u884c\u4e1a\u6709\u5173\u3002\n";
                    break;
                case 1:
                    str1 = str1 + "\u25cb:\u8d22\u723b\u5c5e\u6728\uff0c\u94b1\u8d22\u591a\u4e0e\u6728\u6750\u3001\u5bb6\u4ff1\u3001\u7eb8\u4e1a\u3001\u7eba\u7ec7\u3001\u56fe\u4e66\u3001\u6728\u7af9\u624b\u5de5\u827a\u7b49\u6709\u5173\u3002\n";
                    break;
                case 2:
                    str1 = str1 + "\u25cb:\u8d22\u723b\u5c5e\u706b\uff0c\u94b1\u8d22\u591a\u4e0e\u7535\u5668\u3001\u6db2\u5316\u6c14\u3001\u7f8e\u5bb9\u3001\u5316\u5986\u54c1\u3001\u706f\u9970\u3001\u767e\u8d27\u4e1a\u3001\u7167\u660e\u3001\u706b\u836f\u7b49\u6613\u71c3\u7269\u6709\u5173\u3002\n";
                    break;
                case 3:
                    str1 = str1 + "\u25cb:\u8d22\u723b\u5c5e\u571f\uff0c\u94b1\u8d22\u591a\u4e0e\u77ff\u4ea7\u3001\u623f\u5730\u4ea7\u3001\u571f\u4ea7\u3001\u519c\u755c\u7267\u4e1a\u3001\u5efa\u7b51\u7b49\u8f83\u56fa\u5b9a\u884c\u4e1a\u6709\u5173\u3002\n";
                    break;
                case 4:
                    str1 = str1 + "\u25cb:\u8d22\u723b\u5c5e\u91d1\uff0c\u94b1\u8d22\u591a\u4e0e\u91d1\u5c5e\u3001\u673a\u68b0\u3001\u5bb6\u7535\u3001\u949f\u8868\u3001\u8f66\u8f86\u8fd0\u8f93\u3001\u91d1\u878d\u3001\u8bc1\u5238\u3001\u79d1\u6280\u7b49\u6709\u5173\u3002\n";
                    break;
            }
        }
        // 财运与人元关系
        int tm = m_infoEx[2].wuxing - m_infoEx[1].wuxing;
        // The same sentence is added when jiang's element is three steps after gui's, or else when
        // ren's is one step before jiang's; the else keeps it from appearing twice.
        if (tm < 0) tm += 5;
        if (tm == 3) {
            str1 = str1 + "○:将克神或人元生将，为出外经营所得之财。\n";
        } else {
            tm = m_infoEx[0].wuxing - m_infoEx[2].wuxing;
            if (tm < 0) tm += 5;
            if (tm == 4) {
                str1 = str1 + "○:将克神或人元生将，为出外经营所得之财。\n";
            }
        }
        // A difference of 2 or 3 between jiang and ren mod 5 picks the first sentence, 0, 1 or 4
        // the second; the 地分 test below splits the same way.
        tm = m_infoEx[2].wuxing - m_infoEx[0].wuxing;
        if (tm < 0) tm += 5;
        if (tm == 2 || tm == 3) {
            str1 = str1 + "\u25cb:\u5c06\u795e\u548c\u4eba\u5143\u76f8\u514b\u5bb3\uff0c\u7ecf\u8425\u6c42\u8d22\u4e0d\u5f97\u5929\u65f6\uff0c\u51fa\u5916\u5c11\u4eba\u76f8\u52a9\u3002\n";
        } else {
            str1 = str1 + "\u25cb:\u5c06\u795e\u548c\u4eba\u5143\u76f8\u751f\u52a9\uff0c\u7ecf\u8425\u6c42\u8d22\u5f97\u5929\u65f6\u4e4b\u5229\uff0c\u51fa\u5916\u6709\u8d35\u4eba\u76f8\u52a9\u3002\n";
        }

        // 将地分财运
        tm = m_infoEx[2].wuxing - m_infoEx[3].wuxing;
        if (tm < 0) tm += 5;
        if (tm == 2 || tm == 3) {
            str1 = str1 + "\u25cb:\u5c06\u795e\u548c\u5730\u5206\u76f8\u514b\u5bb3\uff0c\u7ecf\u8425\u6c42\u8d22\u4e0d\u5f97\u5730\u5229\uff0c\u5e02\u573a\u73af\u5883\u4e0d\u597d\uff0c\u6216\u8def\u9014\u4e0d\u4fbf\u3002\n";
        } else {
            str1 = str1 + "\u25cb:\u5c06\u795e\u548c\u5730\u5206\u76f8\u751f\u52a9\uff0c\u7ecf\u8425\u6c42\u8d22\u5f97\u5730\u5229\u4e4b\u52a9\uff0c\u5e02\u573a\u73af\u5883\u6709\u5229\uff0c\u6216\u8def\u9014\u65b9\u4fbf\u3002\n";
        }
        return str1;
    }

    /**
     * Marriage reading from the use position's strength and void flag and the jiang–gui element
     * difference, where 2 or 3 picks the first sentence and any other the second.
     */
    public String L_hunyin() {  // 婚姻
        String s = "";
        int val;
        {
            val = m_infoEx[m_info.yong].wang;
            s = "\u2605\u9884\u6d4b\u5a5a\u59fb\uff0c\u5f53\u770b\u5c06\u795e\u548c\u8d35\u795e\u5e76\u914d\u5408\u7528\u723b\u4ee5\u5b9a\u5a5a\u59fb\u6210\u8d25\u3002\n\n";
            switch (val) {
                case 0:
                case 1:
                    s += "\u25cb:\u7528\u723b\u65fa\u76f8\uff0c\u5a5a\u59fb\u6613\u6210\uff0c\u7537\u5973\u5408\u914d\uff0c\u5408\u987a\u7f8e\u6ee1\u4e4b\u50cf\u3002\n";
                    break;
                case 2:
                case 3:
                    s += "\u25cb:\u7528\u723b\u4f11\u56da\uff0c\u6b63\u5e38\u5a5a\u59fb\uff0c\u6216\u4e3a\u660e\u5a92\u6b63\u5a36\uff0c\u597d\u4e8b\u6709\u65f6\u4e5f\u4f1a\u591a\u78e8\u3002\n";
                    break;
                case 4:
                    s += "\u25cb:\u7528\u723b\u6b7b\uff0c\u5a5a\u59fb\u96be\u6210\uff0c\u6216\u8005\u592b\u59bb\u53cc\u65b9\u65e0\u611f\u60c5\u3002\n";
                    break;
            }
        }
        if (m_infoEx[m_info.yong].kongwang) s = s + "\u25cb:\u7528\u723b\u9022\u7a7a\uff0c\u591a\u4e3a\u865a\u5047\u5a5a\u59fb\uff0c\u5a5a\u4e8b\u96be\u6210\u3002\n";
        // 将神与贵神关系
        val = m_infoEx[2].wuxing - m_infoEx[1].wuxing;
        if (val < 0) val = val + 5;
        if (val == 2 || val == 3)
            s += "\u25cb:\u5c06\u795e\u548c\u8d35\u795e\u76f8\u514b\u5bb3\uff0c\u592b\u59bb\u4e0d\u5408\u611f\u60c5\u5dee\uff0c\u4e00\u65b9\u5bf9\u53e6\u4e00\u65b9\u65e0\u6240\u52a9\u76ca\uff0c\u6216\u592b\u59bb\u5206\u5c45\u4e24\u5730\u3002\n";
        else s += "\u25cb:\u5c06\u795e\u548c\u8d35\u795e\u76f8\u751f\u52a9\uff0c\u592b\u59bb\u611f\u60c5\u878d\u6d3d\uff0c\u4e00\u65b9\u5bf9\u53e6\u4e00\u65b9\u6709\u52a9\u76ca\uff0c\u59bb\u65fa\u592b\uff0c\u592b\u5229\u59bb\u3002\n";
        return s;
    }

    /**
     * Illness reading from the use position's strength, void flag and element, then the ren–di
     * element difference; the element sentences end without punctuation because a fixed suffix
     * follows the switch.
     */
    public String L_jibing() {  // 疾病
        String s = "";
        {
            int val = m_infoEx[m_info.yong].wang;
            s = "★预测疾病，当看用爻以察病情。\n\n";
            switch (val) {
                case 0:
                case 1:
                    s += "\u25cb:\u7528\u723b\u65fa\u76f8\uff0c\u5e73\u5b89\u5c0f\u75c5\uff0c\u5f88\u5feb\u5c31\u597d\u3002\n";
                    break;
                case 2:
                case 3:
                    s += "\u25cb:\u7528\u723b\u4f11\u56da\uff0c\u4e00\u822c\u75be\u75c5\uff0c\u7a0d\u5f85\u65f6\u65e5\u9700\u82b1\u8d39\u94b1\u8d22\uff0c\u8fd0\u8fc7\u5c31\u597d\u3002\n";
                    break;
                case 4:
                    s += "\u25cb:\u7528\u723b\u6b7b\uff0c\u75be\u75c5\u8f83\u91cd\u6216\u4e3a\u6162\u6027\u75c5\u3002\n";
                    break;
            }
        }
        if (m_infoEx[m_info.yong].kongwang) {
            s = s + "\u25cb:\u7528\u723b\u9022\u7a7a\uff0c\u5c0f\u75c5\u9022\u51b2\u65e5\u53ef\u6108\uff0c\u5927\u75c5\u6050\u4f1a\u52a0\u91cd\u3002\n";
        }
        // 病症
        int val = m_infoEx[m_info.yong].wuxing;
        switch (val) {
            case 0:
                s = s + "\u25cb:\u7528\u723b\u5c5e\u6c34\uff0c\u591a\u4e3a\u80be\u3001\u8180\u80f1\u3001\u8db3\u3001\u9634\u90e8\u3001\u6ccc\u5c3f\u3001\u8170\u90e8\u3001\u8033\u6735\u3001\u759d\u6c14";
                break;
            case 1:
                s = s + "\u25cb:\u7528\u723b\u5c5e\u6728\uff0c\u591a\u4e3a\u80c6\u3001\u809d\u3001\u5934\u3001\u56db\u80a2\u3001\u5173\u8282\u3001\u7b4b\u8109\u3001\u773c\u775b\u3001\u795e\u7ecf";
                break;
            case 2:
                s = s + "\u25cb:\u7528\u723b\u5c5e\u706b\uff0c\u591a\u4e3a\u5c0f\u80a0\u3001\u5fc3\u810f\u3001\u80a9\u3001\u8840\u6db2\u3001\u8138\u90e8\u3001\u7259\u9f7f\u3001\u8179\u90e8\u3001\u820c";
                break;
            case 3:
                s = s + "\u25cb:\u7528\u723b\u5c5e\u571f\uff0c\u591a\u4e3a\u80c3\u3001\u813e\u3001\u808b\u3001\u8179\u3001\u80cc\u3001\u80f8\u90e8\u3001\u809a\u5b50";
                break;
            case 4:
                s = s + "\u25cb:\u7528\u723b\u5c5e\u91d1\uff0c\u591a\u4e3a\u5927\u80a0\u3001\u80ba\u3001\u809a\u8110\u3001\u5927\u817f\u3001\u6c14\u7ba1\u3001\u9f3b\u5b50\u3001\u76ae\u80a4\u3001\u75d4\u75ae";
                break;
        }
        s = s + "等部位的病。\n";
        // 干与方的关系
        val = m_infoEx[0].wuxing - m_infoEx[3].wuxing;
        // ren minus di of 3 or 4 mod 5 picks the first sentence, 0 to 2 the second.
        if (val < 0) val = val + 5;
        if (val == 3 || val == 4)
            s = s + "\u25cb:\u65b9\u6cc4\u5e72\u4e4b\u6c14\uff0c\u75be\u75c5\u591a\u53cd\u590d\uff0c\u591a\u8d39\u94b1\u8d22\uff0c\u6216\u96be\u89c5\u826f\u533b\u3002\n";
        else
            s = s + "\u25cb:\u5e72\u5f97\u65b9\u4e4b\u52a9\uff0c\u75be\u75c5\u4e00\u6b21\u6027\u6cbb\u6108\uff0c\u6216\u6709\u826f\u533b\u6551\u6cbb\u3002\n";
        return s;
    }

    /**
     * Job reading from the use position's strength, void flag and element, each selecting one
     * fixed sentence.
     */
    public String L_qiuzhi() {  // 求职
        String s = "";
        {
            int val = m_infoEx[m_info.yong].wang;
            s = "\u2605\u9884\u6d4b\u6c42\u804c\uff0c\u5f53\u770b\u7528\u723b\u4ee5\u5bdf\u80fd\u5426\u627e\u5230\u79f0\u5fc3\u804c\u4e1a\u3002\n\n";
            switch (val) {
                case 0:
                case 1:
                    s += "\u25cb:\u7528\u723b\u65fa\u76f8\uff0c\u6c42\u804c\u6613\u6210\uff0c\u81ea\u5df1\u8f83\u6709\u5b9e\u529b\uff0c\u53ef\u627e\u5230\u7406\u60f3\u804c\u4e1a\u3002\n";
                    break;
                case 2:
                case 3:
                    s += "\u25cb:\u7528\u723b\u4f11\u56da\uff0c\u867d\u7136\u4e0d\u662f\u5f88\u7406\u60f3\uff0c\u4f46\u662f\u901a\u8fc7\u52aa\u529b\uff0c\u4e5f\u80fd\u627e\u5230\u4e00\u4efd\u8c0b\u751f\u7684\u804c\u4e1a\u3002\n";
                    break;
                case 4:
                    s += "\u25cb:\u7528\u723b\u6b7b\uff0c\u6c42\u804c\u96be\u6210\uff0c\u4e13\u4e1a\u4e0d\u5bf9\u53e3\u3002\n";
                    break;
            }
        }
        // 用爻逢空
        if (m_infoEx[m_info.yong].kongwang) {
            s = s + "\u25cb:\u7528\u723b\u9022\u7a7a\uff0c\u6c42\u804c\u96be\u6210\uff0c\u6216\u4e3a\u81ea\u5df1\u80fd\u529b\u4e0d\u591f\u3002\n";
        }
        // 用爻五行 对应工作
        int val = m_infoEx[m_info.yong].wuxing;
        switch (val) {
            case 0:
                s = s + "\u25cb:\u7528\u723b\u5c5e\u6c34\uff0c\u591a\u4e3a\u4e0e\u6c34\u6709\u5173\u4e4b\u884c\u4e1a\uff0c\u6bd4\u5982\uff1a\u6c34\u5229\u3001\u6c34\u4ea7\u3001\u6e14\u4e1a\u3001\u822a\u6d77\u3001\u996e\u6599\u3001\u6e38\u6cf3\u3001\u65c5\u9986\u3001\u81ea\u7531\u4e1a\u3001\u670d\u52a1\u4e1a\u3001\u8d38\u6613\u3001\u65b0\u95fb\u4e1a\u7b49\u8f83\u5177\u6d41\u52a8\u53d8\u5316\u4e4b\u884c\u4e1a\u3002\n";
                break;
            case 1:
                s = s + "\u25cb:\u7528\u723b\u5c5e\u6728\uff0c\u591a\u4e3a\u4e0e\u6728\u6709\u5173\u4e4b\u884c\u4e1a\uff0c\u6bd4\u5982\uff1a\u56ed\u827a\u3001\u79cd\u503c\u3001\u6797\u4e1a\u3001\u6728\u6750\u3001\u5bb6\u4ff1\u3001\u7eba\u7ec7\u3001\u7eb8\u4e1a\u3001\u6587\u6559\u3001\u5b66\u672f\u3001\u5b97\u6559\u3001\u533b\u7597\u3001\u516c\u52a1\u7b49\u3002\n";
                break;
            case 2:
                s = s + "\u25cb:\u7528\u723b\u5c5e\u706b\uff0c\u591a\u4e3a\u4e0e\u706b\u6709\u5173\u4e4b\u884c\u4e1a\uff0c\u6bd4\u5982\uff1a\u706f\u9970\u3001\u7089\u5177\u3001\u773c\u955c\u3001\u7535\u5b50\u3001\u7206\u7af9\u3001\u7535\u710a\u3001\u7164\u70ad\u3001\u5929\u7136\u6c14\u3001\u7f8e\u5bb9\u7f8e\u53d1\u3001\u52a0\u5de5\u3001\u767e\u8d27\u4e1a\u7b49\u3002\n";
                break;
            case 3:
                s = s + "\u25cb:\u7528\u723b\u5c5e\u571f\uff0c\u591a\u4e3a\u4e0e\u571f\u6709\u5173\u4e4b\u884c\u4e1a\uff0c\u6bd4\u5982\uff1a\u77ff\u4ea7\u3001\u9676\u74f7\u3001\u623f\u5730\u4ea7\u3001\u6c34\u6ce5\u3001\u755c\u7267\u4e1a\u3001\u5efa\u7b51\u3001\u571f\u4ea7\u3001\u9972\u6599\u3001\u4ed3\u50a8\u3001\u4f9b\u4e66\u7b49\u8f83\u56fa\u5b9a\u4e4b\u884c\u4e1a\u3002\n";
                break;
            case 4:
                s = s + "\u25cb:\u7528\u723b\u5c5e\u91d1\uff0c\u591a\u4e3a\u91d1\u6709\u5173\u4e4b\u884c\u4e1a\uff0c\u6bd4\u5982\uff1a\u91d1\u5c5e\u3001\u673a\u68b0\u3001\u94f6\u884c\u3001\u7535\u5668\u3001\u949f\u8868\u3001\u5200\u5177\u3001\u8f66\u8f86\u3001\u8fd0\u8f93\u3001\u91d1\u878d\u3001\u8bc1\u5238\u3001\u79d1\u6280\u3001\u6b66\u672f\u7b49\u3002\n";
                break;
        }
        return s;
    }

    /**
     * Public entry point for Cal_Lottery.
     */
    public String L_Lottery() {  // 彩票号码
        return Cal_Lottery();
    }

    // ------------------------------------------------------------
    private int GanZhi_ChangeOrder(int btime) {  // 由日动象序号求日干支
        int t1 = btime / 7;
        int t2 = btime % 7;
        t2 = t2 % 6;
        int dz = 0;
        int gz = 0;
        if (t1 % 2 == 0) {
            gz = t1 / 2;
            gz = gz * 2 + 1;
            dz = t2 * 2 + 1;
        } else {
            gz = t1 / 2;
            gz = (2 + gz * 2) % 10;
            dz = (2 + t2 * 2) % 12;
        }
        return m_yiConn.EncGanZhi((short) gz, (short) dz);
    }

    /**
     * Runs the whole calculation for one request and returns false, with g_sErr set, only when
     * DateConvert fails; the second input style still goes through DateConvert. The order matters:
     * the pillars feed GetKePan, GetKePan precedes GetKePan_Dun, the WuXingShenSha calls fill the
     * 神煞 caches DrawPan draws, and PanJieXi fills m_infoEx for the readings.
     */
    public boolean Jkj_Run(TKlInfo c_newpan) {  // 进行推算
        m_input.CopyData(c_newpan);
        int val;
        String ret_str;
        ReadSet();
        if (!DateConvert()) return false;
        // g_sMerge is restarted here, so repeated runs do not accumulate text.
        g_sMerge = "求测人：" + String.valueOf(m_input.name).trim()
                + "   预测地:" + String.valueOf(m_input.diname).trim() + "\n";
        if (m_input.keStyle == 0) {
            ret_str = "起课农历：" + String.format("%s年", m_yiConn.NumToHz(m_iNong[0]));
            String rt;
            rt = String.format(" %s月 ", m_yiConn.NumToHz(m_iNong[1]));
            if (m_iNong[1] == 1) rt = " 正月 ";
            if (m_input.nlrun) rt = " 闰" + rt;
            ret_str += rt;
            rt = String.format("%s日", m_yiConn.NumToHz(m_iNong[2]));
            if (m_iNong[2] <= 10) rt = "初" + rt;
            ret_str += rt;
            // The hour is mapped as in GetGanZhi: odd hours round up and hour / 2 + 1 wraps to the
            // branch, so hour 23 shows branch 1.
            rt = String.format(" %s时。", Global.DiZhi[((m_iNong[3] % 2 == 1 ? (m_iNong[3] + 1) % 24 : m_iNong[3]) / 2 + 1) % 12]);
            ret_str += rt;
            // With no conversion only the entered time is shown; otherwise the coordinates, the
            // unconverted time from m_iGong2 and the converted time from m_iGong are written.
            if (m_set.iDate == 0)
                rt = String.format("起课公历：%d年%d月%d日%d时%d分(北京时间)。\n", m_iGong[0], m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]);
            else {
                g_sMerge += String.format("经度:%1.1f,纬度:%1.1f。\n", m_input.jingdu, m_input.weidu);
                rt = String.format("起课公历：%d年%d月%d日%d时%d分(北京时间)。\n", m_iGong2[0], m_iGong2[1], m_iGong2[2], m_iGong2[3], m_iGong2[4]);
                if (m_set.iDate == 1)
                    rt += String.format("起课公历：%d年%d月%d日%d时%d分(真太阳时)。\n", m_iGong[0], m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]);
                else if (m_set.iDate == 2)
                    rt += String.format("起课公历：%d年%d月%d日%d时%d分(地方时)。\n", m_iGong[0], m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]);
            }
            g_sMerge += rt;
            g_sMerge += ret_str + "\n";
            // 求四柱
            GetGanZhi();  // 计算年月日时干支
        } else {
            // 以日动象起课, 不需求年月
            m_iGanZhi[2] = (short) GanZhi_ChangeOrder(m_input.iRi);
            // In the second style the day pillar comes from the index and the hour stem is counted
            // from it, with the branch iShi % 12; iShi 1 gives time_sn 0 and stem day stem * 2 -
            // 1, iShi 12 gives branch 0.
            int hour_gan = m_iGanZhi[2] % 10;
            // Mapping stem 0 to 5 gives the same hour stem mod 10 as mapping it to 10, since 5 * 2
            // - 1 = 9 and 10 * 2 - 1 = 19.
            if (hour_gan == 0) hour_gan = 5;
            int time_sn = m_input.iShi - 1;
            if (time_sn < 0) time_sn += 12;
            hour_gan = (hour_gan * 2 - 1 + time_sn) % 10;
            m_iGanZhi[3] = m_yiConn.EncGanZhi((short) hour_gan, (short) (m_input.iShi % 12));
            // 月将、地分取输入值
            m_info.yueJiang = (byte) ((12 - m_input.iJiang) % 12);
            // The entered 地分 goes into diFen so GetKePan reads it as in the date style; the 月将
            // just set counts back from 12, so iJiang 0 or 12 gives 0 and 1 gives 11.
            m_input.diFen = m_input.iDiFen;
        }
        // 求课盘
        GetKePan();
        // 求遁盘
        GetKePan_Dun();
        // 输出神煞及其五行 人元、贵人、将神、地分
        if (m_input.keStyle == 0) {
            ret_str = String.format("干支:%s%s年", Global.TianGan[m_iGanZhi[0] % 10], Global.DiZhi[m_iGanZhi[0] % 12]);
            ret_str += String.format("  %s%s月", Global.TianGan[m_iGanZhi[1] % 10], Global.DiZhi[m_iGanZhi[1] % 12]);
        } else ret_str = "干支:　　";
        ret_str += String.format("  %s%s日", Global.TianGan[m_iGanZhi[2] % 10], Global.DiZhi[m_iGanZhi[2] % 12]);
        ret_str += String.format("  %s%s时。\n", Global.TianGan[m_iGanZhi[3] % 10], Global.DiZhi[m_iGanZhi[3] % 12]);
        ret_str += String.format("月将:%s", Global.DiZhi[m_info.yueJiang]);
        // Same void computation as in PanJieXi. xunShou is the first day of the current decade,
        // shown as the decade name.
        val = m_iGanZhi[2] - 1;
        if (val < 0) val += 60;
        int xun = val / 10;  // 取得是第几旬
        val = 11 - xun * 2;  // 取得旬空
        // Day value 15: day0 14, xun 1, void branches 9 and 10, xunShou 11.
        int day0 = m_iGanZhi[2] - 1;
        if (day0 < 0) day0 += 60;
        int xunShou = day0 / 10 * 10 + 1;
        ret_str += String.format("  日空(%s-%s、%s%s旬)", Global.DiZhi[val % 12], Global.DiZhi[(val + 1) % 12], Global.TianGan[xunShou % 10], Global.DiZhi[xunShou % 12]);
        ret_str += "  四大空亡";
        // Only decades 0, 2, 3 and 5 get an element label; 1 and 4 show (无).
        switch (xun) {
            case 0:
                ret_str += "(水)";
                break;
            case 5:
                ret_str += "(金)";
                break;
            case 3:
                ret_str += "(水)";
                break;
            case 2:
                ret_str += "(金)";
                break;
            default:
                ret_str += "(无)";
                break;
        }
        ret_str += "\n\n";
        g_sMerge += ret_str;
        // 人元
        ret_str = "人元：" + String.format("%s", Global.TianGan[m_info.ren]);
        if (m_info.yong == 0)
            ret_str = ret_str + " 用";
        // Pad each label to 20 characters so the following columns line up; each Chinese character
        // counts as one in String.length.
        for (; ret_str.length() < 20; ) ret_str += " ";
        ret_str += WuXingShenSha((byte) 0, true);
        // 贵神
        String str_shensha = "金口诀课式:\n\n";
        str_shensha += ret_str;
        ret_str = "贵神：" + String.format("%s%s", Global.TianGan[m_info.gui % 10], Global.DiZhi[m_info.gui % 12]);
        // GuiIndex holds every branch once, so this search always stops before 12 and GuiShen[val]
        // is in range.
        for (val = 0; val < 12; ++val)
            if (GuiIndex[val] == (m_info.gui % 12)) break;
        ret_str += String.format("(%s)", GuiShen[val]);
        if (m_info.yong == 1)
            ret_str = ret_str + " 用";
        for (; ret_str.length() < 20; ) ret_str += " ";
        ret_str += WuXingShenSha((byte) 1, true);
        str_shensha += ret_str;
        // 将神
        ret_str = "将神：" + String.format("%s%s", Global.TianGan[m_info.jiang % 10], Global.DiZhi[m_info.jiang % 12]);
        ret_str += String.format("(%s)", YueJiang[m_info.jiang % 12]);
        if (m_info.yong == 2)
            ret_str = ret_str + " 用";
        for (; ret_str.length() < 20; ) ret_str += " ";
        ret_str += WuXingShenSha((byte) 2, true);
        str_shensha += ret_str;
        // 地分
        ret_str = "地分：" + String.format("%s", Global.DiZhi[m_info.di]);
        if (m_info.yong == 3)
            ret_str = ret_str + " 用";
        for (; ret_str.length() < 20; ) ret_str += " ";
        ret_str += WuXingShenSha((byte) 3, true);
        str_shensha += ret_str;
        g_sMerge += str_shensha;
        // 推算课式
        PanJieXi();

        m_scRect.left = 0;
        m_scRect.right = m_scrWid;
        m_scRect.top = 0;
        m_scRect.bottom = m_scrHei;
        // Created only when missing, so later runs keep the first size.
        if(m_scBitmap==null || m_scCanvas==null) {
            m_scBitmap = Bitmap.createBitmap(m_scRect.width(), m_scRect.height(), Bitmap.Config.ARGB_8888);
            m_scCanvas = new Canvas();
            m_scCanvas.setBitmap(m_scBitmap);
        }
        return true;
    }
    //------------------------------------------------------------
    private String StringOfChar(String s, int count) {
        // Repeats s count times; a zero or negative count gives an empty string.
        String s2 = "";
        for( ; count > 0; --count) s2 += s;
        return s2;
    }
    //------------------------------------------------------------
    public void Draw_Pan_Shi(Canvas c, Paint p, int nWid, int nHei) {
        // Paints the chart and a four-button strip into the off-screen bitmap, then copies its top
        // part into c below Global.MyMenuHei + 2. c and p serve only that final copy; the drawing
        // itself uses m_scCanvas and m_sPaint. DrawPan sets g_rcDate.top, so it must run before
        // the strip is placed.
        DrawPan(m_scCanvas, m_sPaint, m_scrWid, m_scrHei);
        // 画上一日、下一日、上一时、下一时四个按钮
        String[] sTmp = {"上一日", "下一日", "上一时", "下一时"};
        int pos_x, pos_y;
        Rect my_rc = new Rect();
        {
            // Settings are reread so a changed font size takes effect on the next draw.
            ReadSet();
            Typeface font0 = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            m_sPaint.setTypeface(font0);
            m_sPaint.setTextSize(m_fontSize + 2);  // 设置字体字号
            m_sPaint.setColor(Color.rgb(176, 79, 40));

            // The size of one character sets the strip height (two characters) and the border
            // width (a tenth of a character).
            m_sPaint.getTextBounds("字", 0, 1, my_rc);
            int wd0 = my_rc.width();
            int hg0 = my_rc.height();
            g_rcDate.left = 0;
            g_rcDate.right = m_scrWid;
            g_rcDate.bottom = g_rcDate.top + hg0 * 2;
            float pntWidth = m_sPaint.getStrokeWidth();
            m_sPaint.setStrokeWidth(wd0 / 10.0F);
            m_sPaint.setStyle(Paint.Style.STROKE);
            m_scCanvas.drawRect(g_rcDate, m_sPaint);
            m_sPaint.setStyle(Paint.Style.FILL);
            // 画文字及分割线
            int lineWidth = g_rcDate.width() / 4;
            // Four equal columns; each three-character label is centred in its column and three
            // lines split the columns.
            for (int k = 0; k < 4; ++k) {
                pos_x = (int) ((lineWidth - 3.0F * wd0) / 2.0F + k * lineWidth + g_rcDate.left);
                pos_y = (int) ((2.0F * hg0 - hg0) / 2.0F + g_rcDate.top);
                m_scCanvas.drawText(sTmp[k], pos_x, pos_y + hg0, m_sPaint);
                if (k < 3) m_scCanvas.drawLine(g_rcDate.left + (k + 1) * lineWidth, g_rcDate.top, g_rcDate.left + (k + 1) * lineWidth, g_rcDate.bottom, m_sPaint);
            }
            // Restore the stroke width so later drawing keeps its previous width.
            m_sPaint.setStrokeWidth(pntWidth);
        }
        Rect rt1 = new Rect(), rt2 = new Rect();
        // 把m_scBitmap画到画布上
        rt2.left = 0;
        rt2.right = nWid;
        rt2.top = Global.MyMenuHei + 2;

        rt1.left = 0;
        rt1.right = nWid;
        rt1.top = 0;
        // Copy height is the bitmap height limited to the space below the menu: nHei 1000, menu
        // top 52 and bitmap height 1200 give 948.
        int i = m_scRect.bottom > nHei - rt2.top ? nHei - rt2.top : m_scRect.bottom;
        rt2.bottom = rt2.top + i;
        rt1.bottom = rt1.top + i;
        // Source and destination both span nWid by i pixels, so the bitmap is copied without
        // scaling.
        c.drawBitmap(m_scBitmap, rt1, rt2, p);
    }
    //------------------------------------------------------------
    private void DrawPan(Canvas c, Paint p, int nWid, int nHei) {
        // Paints the chart onto c: clears m_scRect with Global.BkColor, writes the person and
        // question, the dates and term moments (date style only), the pillars with the day's void
        // pair, the 月将 and 四大空亡, then each position with its cached 神煞 text in a smaller
        // translucent font wrapped to width nWid. It leaves g_rcDate.top one row below the last
        // line.
        Rect myrc = new Rect();
        Rect my_rc = new Rect();

        short[] t_xs = new short[5];
        int val;
        // 先清空区域
        p.setColor(Global.BkColor);
        p.setStyle(Paint.Style.FILL);
        c.drawRect(m_scRect, p);
        p.setAntiAlias(true); // 抗锯齿
        // 写入字符串
        myrc.left = 8;
        myrc.top = 2;
        myrc.right = nWid;
        myrc.bottom = myrc.top + nWid;
        Typeface font1 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        p.setTypeface(font1);
        p.setTextSize(m_fontSize-2);
        p.getTextBounds("国", 0, 1, my_rc); // 获取文本的宽度及高度
        int w1 = my_rc.width();  // 字宽、字高
        int h1 = my_rc.height();
        // Header lines advance by h1 + h11, one and a half character heights.
        int  h11 = h1 / 2;
        // 农历月日
        String ret_str = String.format("%s月", m_yiConn.NumToHz(m_iNong[1]));
        if (m_iNong[1] == 1) ret_str = "正月";
        if (m_input.nlrun) ret_str = "闰" + ret_str;
        String tm_str = String.format("初%s", m_yiConn.NumToHz(m_iNong[2]));
        if (m_iNong[2] > 10) tm_str = String.format("%s", m_yiConn.NumToHz(m_iNong[2]));
        tm_str = ret_str + tm_str;
        ret_str = String.format("求测人:%s", String.valueOf(m_input.name).trim());
        myrc.top += h11 + h1;
        // 求测人  占问事由
        p.setColor(Color.BLACK);
        c.drawText(ret_str, myrc.left, myrc.top, p);
        myrc.top += h11 + h1;
        ret_str = "占问事由:" + String.valueOf(m_input.event).trim();
        c.drawText(ret_str, myrc.left, myrc.top, p);
        myrc.top += h11 + h1;
        // 公历时间
        if (m_input.keStyle == 0) {
            int lx = m_yiConn.GetWeek(m_iGong);
            ret_str = String.format("%d-%d-%d %d:%d", m_iGong[0], m_iGong[1], m_iGong[2], m_iGong[3], m_iGong[4]);
            if (m_set.iDate == 1)
                ret_str += "(真)";
            else if (m_set.iDate == 2)
                ret_str += "(地)";
            ret_str += String.format("  星期%s  %s", Global.MyWeek[lx], tm_str);
            c.drawText(ret_str, myrc.left, myrc.top, p);// 第一行
            myrc.top += h11 + h1;
            // 节气时间
            val = m_iGanZhi[1] % 12 - 2;
            // Index of the month's first term in Global.JieQiName: month branch 2 gives 0, branch
            // 3 gives 2, branch 1 gives 22; the middle term is the next entry.
            if (val < 0) val += 12;
            val *= 2; // 每个月有2个节气,这是查第一节气的下标
            // 当前节气时间
            m_yiConn.Julian2Cal(m_fCurJie, t_xs);
            ret_str = String.format("%s%02d-%02d %02d:%02d，", Global.JieQiName[val], t_xs[1], t_xs[2], t_xs[3], t_xs[4]);
            // 当前中气时间
            m_yiConn.Julian2Cal(m_fZhongQi, t_xs);
            ret_str += String.format("%s%02d-%02d %02d:%02d", Global.JieQiName[val + 1], t_xs[1], t_xs[2], t_xs[3], t_xs[4]);
            c.drawText(ret_str, myrc.left, myrc.top, p);
            myrc.top += 3 * h11 + h1;
        }
        // 四柱干支
        ret_str = (m_input.keStyle == 0) ? String.format("%s%s年　%s%s月　", Global.TianGan[m_iGanZhi[0] % 10], Global.DiZhi[m_iGanZhi[0] % 12], Global.TianGan[m_iGanZhi[1] % 10], Global.DiZhi[m_iGanZhi[1] % 12]) : "　　　　　　";
        // In the second style the year and month are blanks because they were never computed.
        ret_str += String.format("%s%s日　%s%s时", Global.TianGan[m_iGanZhi[2] % 10], Global.DiZhi[m_iGanZhi[2] % 12], Global.TianGan[m_iGanZhi[3] % 10], Global.DiZhi[m_iGanZhi[3] % 12]);
        val = m_iGanZhi[2] - 1;
        if (val < 0) val += 60;
        int xun = val / 10;  // 取得是第几旬
        val = 11 - xun * 2;  // 取得旬空
        ret_str += String.format("（日空:%s-%s）", Global.DiZhi[val % 12], Global.DiZhi[(val + 1) % 12]);
        p.setColor(Color.BLUE);
        c.drawText(ret_str, myrc.left, myrc.top, p);
        myrc.top += h11 + h1;
        // 月将、四大空亡
        ret_str = String.format("月将:%s", Global.DiZhi[m_info.yueJiang]);
        ret_str += "    四大空亡";
        switch (xun) {
            case 0:
                ret_str += "(水)";
                break;
            case 5:
                ret_str += "(金)";
                break;
            case 3:
                ret_str += "(水)";
                break;
            case 2:
                ret_str += "(金)";
                break;
            default:
                ret_str += "(无)";
                break;
        }
        c.drawText(ret_str, myrc.left, myrc.top, p);
        myrc.top += h1 + 3 * h11;
        // 人元、贵神、将神、地分
        int font_size = m_fontSize - 10;
        // ARGB with alpha 96, green 128 and no red or blue: a translucent green for the 神煞 text.
        int shenshaColor = (96 << 24) + (0 << 16) + (128 << 8) + (0);
        String rest;
        Typeface font3 = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        p.setTypeface(font3);
        p.setTextSize(font_size);
        p.getTextBounds("国", 0, 1, my_rc); // 获取文本的宽度及高度
        int w2 = Math.max(1, my_rc.width());  // 神煞字宽, at least 1: the 10号 font gives 0
        int h2 = my_rc.height();
        p.setTextSize(m_fontSize);
        p.getTextBounds("国", 0, 1, my_rc); // 获取文本的宽度及高度
        int w4 = my_rc.width();  // 正文字宽、字高
        int h4 = my_rc.height();
        // Each position row sits h4 + 3 * h11 below the previous one.
        int lineStep = 3 * h11 + h4;

        p.setColor(Color.RED);

        ret_str = "人元：" + Global.TianGan[m_info.ren];
        if (m_info.yong == 0) ret_str += "用　";
        // Full-width spaces pad the one-character values of 人元 and 地分 more than the two-character
        // ones; "用" plus its space replaces two pads so the strength text stays aligned.
        ret_str += StringOfChar("　", m_info.yong == 0 ? 5 : 7);
        ret_str += WuXingShenSha((byte) 0, false);
        c.drawText(ret_str, myrc.left, myrc.top, p);
        rest="";
        tm_str = m_infoEx[0].sShensha;
        if (tm_str.length() > 0) {
            p.getTextBounds(ret_str, 0, ret_str.length(), my_rc);
            int wf = my_rc.width();
            // The marks start half a body-character width right of the measured label, on the
            // label's baseline.
            int x_pos = myrc.left + wf + w4 / 2, y_pos = myrc.top;
            while (tm_str.length() > 0) {
                // ip is how many mark characters fit from x_pos to the right edge, at least one.
                // Longer text continues on the next line one text height lower.
                int ip = Math.max(1, (nWid - x_pos) / w2);
                if (tm_str.length() >= ip) {
                    rest = tm_str.substring(ip, tm_str.length());
                    tm_str = tm_str.substring(0, ip);
                } else rest = "";
                // Size and colour change for each chunk and are restored afterwards, so the next
                // row's label is drawn in the body size and red.
                p.setTextSize(font_size);
                p.setColor(shenshaColor);
                c.drawText(tm_str, x_pos, y_pos, p); // 神煞
                p.setTextSize(m_fontSize);
                p.setColor(Color.RED);
                y_pos += h4;
                tm_str = rest;
            }
        }

        // 贵神
        int k = 0;
        myrc.top += lineStep;
        ret_str = "贵神：" + String.format("%s%s", Global.TianGan[m_info.gui % 10], Global.DiZhi[m_info.gui % 12]);
        for (k = 0; k < 12; ++k)
            if (GuiIndex[k] == (m_info.gui % 12)) break;
        ret_str += String.format("（%s）", GuiShen[k]);
        if (m_info.yong == 1) ret_str += "用　";
        ret_str += StringOfChar("　", (m_info.yong == 1 ? 0 : 2));
        ret_str += WuXingShenSha((byte) 1, false);
        c.drawText(ret_str, myrc.left, myrc.top, p);
        rest="";
        tm_str = m_infoEx[1].sShensha;
        if (tm_str.length() > 0) {
            p.getTextBounds(ret_str, 0, ret_str.length(), my_rc);
            int wf = my_rc.width();
            int x_pos = myrc.left + wf + w4 / 2, y_pos = myrc.top;
            while (tm_str.length() > 0) {
                int ip = Math.max(1, (nWid - x_pos) / w2);
                if (tm_str.length() >= ip) {
                    rest = tm_str.substring(ip, tm_str.length());
                    tm_str = tm_str.substring(0, ip);
                } else rest = "";
                p.setTextSize(font_size);
                p.setColor(shenshaColor);
                c.drawText(tm_str, x_pos, y_pos, p); // 神煞
                p.setTextSize(m_fontSize);
                p.setColor(Color.RED);
                y_pos += h4;
                tm_str = rest;
            }
        }

        // 将神
        myrc.top += lineStep;
        ret_str = "将神：" + String.format("%s%s", Global.TianGan[m_info.jiang % 10], Global.DiZhi[m_info.jiang % 12]);
        ret_str += String.format("（%s）", YueJiang[m_info.jiang % 12]);
        if (m_info.yong == 2) ret_str += "用　";
        ret_str += StringOfChar("　", (m_info.yong == 2 ? 0 : 2));
        ret_str += WuXingShenSha((byte) 2, false);
        c.drawText(ret_str, myrc.left, myrc.top, p);
        rest="";
        tm_str = m_infoEx[2].sShensha;
        if (tm_str.length() > 0) {
            p.getTextBounds(ret_str, 0, ret_str.length(), my_rc);
            int wf = my_rc.width();
            int x_pos = myrc.left + wf + w4 / 2, y_pos = myrc.top;
            while (tm_str.length() > 0) {
                int ip = Math.max(1, (nWid - x_pos) / w2);
                if (tm_str.length() >= ip) {
                    rest = tm_str.substring(ip, tm_str.length());
                    tm_str = tm_str.substring(0, ip);
                } else rest = "";
                p.setTextSize(font_size);
                p.setColor(shenshaColor);
                c.drawText(tm_str, x_pos, y_pos, p); // 神煞
                p.setTextSize(m_fontSize);
                p.setColor(Color.RED);
                y_pos += h4;
                tm_str = rest;
            }
        }

        // 地分
        myrc.top += lineStep;
        ret_str = "地分：" + Global.DiZhi[m_info.di];
        if (m_info.yong == 3) ret_str += "用　";
        ret_str += StringOfChar("　", (m_info.yong == 3 ? 5 : 7));
        ret_str += WuXingShenSha((byte) 3, false);
        c.drawText(ret_str, myrc.left, myrc.top, p);
        rest="";
        tm_str = m_infoEx[3].sShensha;
        if (tm_str.length() > 0) {
            p.getTextBounds(ret_str, 0, ret_str.length(), my_rc);
            int wf = my_rc.width();
            int x_pos = myrc.left + wf + w4 / 2, y_pos = myrc.top;
            while (tm_str.length() > 0) {
                int ip = Math.max(1, (nWid - x_pos) / w2);
                if (tm_str.length() >= ip) {
                    rest = tm_str.substring(ip, tm_str.length());
                    tm_str = tm_str.substring(0, ip);
                } else rest = "";
                p.setTextSize(font_size);
                p.setColor(shenshaColor);
                c.drawText(tm_str, x_pos, y_pos, p); // 神煞
                p.setTextSize(m_fontSize);
                p.setColor(Color.RED);
                y_pos += h4;
                tm_str = rest;
            }
        }
        myrc.top += lineStep;
        // Draw_Pan_Shi places the button strip here, one row below the 地分 line.
        g_rcDate.top = myrc.top;
    }
    //------------------------------------------------------------
    public String GetDecStr() {  // 取得文本内容
        // Joins g_sMerge and the five topic readings with dashed separators; call it only after a
        // successful Jkj_Run, since the readings read m_infoEx and m_info.yong.
        String tstr = g_sMerge + "\n-----------------------------\n";
        tstr += L_caiyun();
        tstr += "----------------------------\n";
        tstr += L_hunyin();
        tstr += "---------------------------\n";
        tstr += L_jibing();
        tstr += "----------------------------\n";
        tstr += L_qiuzhi();
        tstr += "--------------------------\n";
        tstr += L_Lottery();
        tstr += "\n\n";
        return tstr;
    }

    /**
     * Copies the unconverted date into the caller's array, which needs at least five elements.
     */
    public void GetGongDate(short[] date) {
        for (int i = 0; i < 5; ++i) date[i] = m_iGong2[i];
    }

    //------------------------------------------------------------
    private String Cal_Lottery() {  // 金口诀彩票预测
        // Scores digits for the four positions and lists up to three likely last digits. For each
        // position, its stem and branch map through num_gan and num_zhi and its element adds two
        // fixed groups; num1[k] then counts in how many positions digit k appeared at all, not how
        // many times. The use position decides odd or even (odd when its value is odd) and large
        // or small (strength code 0 or 1).
        byte[] num_gan = {5, 9, 8, 7, 6, 5, 9, 8, 7, 6}; // 天干对应数
        byte[] num_zhi = {4,  9, 8, 7, 6, 5, 4, 9, 8, 7, 6, 5}; // 地支对应数
        int tmp;
        int[] number = new int[10];
        int[] num1 = new int[10];
        String ret_str = "";
        for (int i = 0; i < 10; ++i) num1[i] = 0;
        int isNG = 0, isBig = 0, ix = 0, iy = 0;
        for (int i = 0; i < 4; ++i) {  // 依次取人元、贵神、将神、地分
            for (int k = 0; k < 10; ++k) number[k] = 0;
            switch (i) {
                case 0:
                    ix = m_info.ren % 10;
                    iy = -1;
                    break;
                case 1:
                    ix = m_info.gui % 10;
                    iy = m_info.gui % 12;
                    break;
                case 2:
                    ix = m_info.jiang % 10;
                    iy = m_info.jiang % 12;
                    break;
                case 3:
                    ix = -1;
                    iy = m_info.di % 12;
                    break;
                default:
                    break;
            }
            // ren has no branch (iy -1) and di no stem (ix -1), so each adds one mapped digit
            // instead of two.
            if (ix != -1) {
                tmp = num_gan[ix];   // 天干对应数
                number[tmp]++;
            }
            if (iy != -1) {
                tmp = num_zhi[iy];   // 地支对应数
                number[tmp]++;
            }
            // 按五行加重对应数字
            switch (m_infoEx[i].wuxing) {
                // Elements 0 and 3 add the same group, as do 1 and 4.
                case 0:
                    number[1]++;
                    number[5]++;
                    number[7]++;
                    break;
                case 1:
                    number[3]++;
                    number[6]++;
                    number[9]++;
                    break;
                case 2:
                    number[2]++;
                    number[4]++;
                    number[8]++;
                    break;
                case 3:
                    number[1]++;
                    number[5]++;
                    number[7]++;
                    break;
                case 4:
                    number[3]++;
                    number[6]++;
                    number[9]++;
                    break;
            }
            switch (m_infoEx[i].wuxing) {
                case 0:
                    number[1]++;
                    number[6]++;
                    break;  // 水多1,6
                case 1:
                    number[3]++;
                    number[8]++;
                    break;  // 属木多3,8
                case 2:
                    number[2]++;
                    number[7]++;
                    break;  // 属火多2,7
                case 3:
                    number[5]++;
                    number[0]++;
                    break;  // 属土多5,0
                case 4:
                    number[4]++;
                    number[9]++;
                    break;  // 属金多4,9
            }
            for (int k = 0; k < 10; ++k)
                if (number[k] > 0) num1[k]++;
            // Only the use position sets the parity and size flags; if no position matches, both
            // stay 0.
            if (m_info.yong == i) {
                isNG = m_infoEx[i].yinyang == 1 ? 1 : 0;  // 单双判断
                isBig = m_infoEx[i].wang < 2 ? 1 : 0;  // 大小判断
            }
        }
        // 输出单双、大小及尾数
        if (isNG == 1) ret_str = "★彩票号码预测：当详察四位五行、太玄数等组合\n\n1：为单数，";
        else ret_str = "★彩票号码预测：当详察四位五行、太玄数等组合\n\n1：为双数，";
        if (isBig == 1) ret_str += "为大数";
        else ret_str += "为小数";
        ret_str += "。\n\n2：尾数：";
        int ncnt = 0;
        // Up to three passes pick the digit among 1..9 with the chosen parity and the highest
        // count; the pick starts at 0 and moves only to a strictly higher count, so ties keep the
        // lower digit, and a picked digit is zeroed for the next pass. Odd parity with counts 2
        // for digit 1 and 3 for digit 3 lists 3, then 1.
        for (int k = 0; k < 3; ++k) {  // 取出最大的三位出来
            tmp = 0;
            for (int kk = 1; kk < 10; ++kk) {
                if (num1[kk] == 0) continue;
                if (kk % 2 != isNG) continue;  // 判断单双
                if (num1[kk] > num1[tmp]) tmp = kk;
            }
            if (num1[tmp] > 0 && tmp % 2 == isNG) {
                ret_str += String.format("%d、", tmp);
                num1[tmp] = 0;
                ncnt++;
            }
        }
        // Drop the last "、" before closing the list; with no digits the text ends at the label.
        if (ncnt > 0) ret_str = ret_str.substring(0, ret_str.length() - 1) + "。(按可能性大小排列)";
        return ret_str;
    }

    /**
     * Counts elements across the four positions and returns a verdict only for a three-plus-one
     * split; with four positions a count of 3 leaves exactly one other element counted once. A
     * 2+2, 2+1+1 or 1+1+1+1 split, all four alike, or a pair the inner switches do not list
     * returns an empty string.
     */
    private String DecWuXingJu() {  // 三同一异的五行组合断语
        int[] w = new int[5];
        for (int k = 0; k < 5; ++k) w[k] = 0;
        for (int k = 0; k < 4; ++k) w[m_infoEx[k].wuxing]++;
        int wx_x = -1, wx_y = -1;
        for (int k = 0; k < 5; ++k) {
            if (w[k] == 3) wx_x = k;
            if (w[k] == 1) wx_y = k;
        }
        String str = "";
        if (wx_x != -1 && wx_y != -1) {
            switch (wx_x) {
                case 0:
                    // 三水
                    switch (wx_y) {
                        case 1:
                            str += "\u4e09\u6c34\u4e00\u6728\u4e3b\u8363\u534e\uff0c\u7530\u5e84\u6d69\u5927\u8db3\u4e1d\u9ebb\uff0c\u5b50\u5b59\u5b9a\u662f\u8eab\u7aef\u7f8e\uff0c\u5174\u65fa\u5bb6\u95e8\u795e\u901f\u5bff\u52a0\u3002\u4e3b\u5bb6\u9053\u5174\u65fa\uff0c\u5e84\u7530\u6d69\u5982\u70df\u6d77\u5927\uff0c\u5b50\u5b59\u5b5d\u987a\u800c\u4e30\u6807\uff0c\u517c\u6709\u6587\u7ae0\u3002";
                            break;
                        case 2:
                            str += "\u4e09\u6c34\u4e00\u706b\u4e0d\u4e3a\u707e\uff0c\u5c40\u6210\u65e2\u6d4e\u53c8\u548c\u8c10\uff0c\u7530\u5b85\u516d\u755c\u591a\u5bcc\u539a\uff0c\u4e3b\u6709\u9ed1\u8863\u4eba\u95f4\u707e\u3002\u5408\u4e3b\u51f6\u5374\u65e0\u707e\u3002\u6c34\u706b\u5373\u6d4e\uff0c\u4e3b\u592b\u5987\u548c\u987a\uff0c\u5b50\u5b59\u5174\u65fa\uff0c\u7530\u8695\u8d22\u5e1b\u5b9e\u8db3\uff0c\u516d\u755c\u5174\u76db\uff0c\u6765\u610f\u4e3a\u5987\u5973\u6deb\u4e71\u3002";
                            break;
                        case 3:
                            str += "\u4e09\u6c34\u4e00\u571f\u7834\u5bb6\u95e8\uff0c\u4eba\u4ea1\u6076\u6b7b\u4e0d\u582a\u8bba\uff0c\u5e84\u7530\u7834\u8d22\u96be\u62d8\u7ba1\uff0c\u7eb5\u6709\u513f\u5b59\u8d2b\u82e6\u5b58\u3002\u51f6\u8bfe\u4e5f\uff0c\u4e3b\u5bb6\u7834\u4eba\u4ea1\u6076\u6b7b\uff0c\u53ca\u4e3b\u7530\u5730\u5e84\u503e\u8d25\uff0c\u6216\u6709\u5b50\u5b59\u4ea6\u8d2b\u82e6\u3002";
                            break;
                        case 4:
                            str += "\u4e09\u6c34\u4e00\u91d1\u4e3b\u6587\u7ae0\uff0c\u87fe\u5bab\u6298\u6842\u610f\u626c\u626c\uff0c\u79b9\u6d6a\u7a33\u98ce\u96f7\u53d8\uff0c\u4e0d\u65e5\u62d6\u7ec5\u4e0a\u7389\u5802\u3002\u4e3b\u6587\u7ae0\u4e4b\u58eb\uff0c\u4e0d\u4e45\u4fbf\u53ef\u5f97\u5b98\uff0c\u5426\u5219\u4e3b\u5927\u5bcc\u4e5f\u3002\u9047\u4e19\u4e01\u4e4b\u5e74\uff0c\u4e3b\u53d1\u7984\u6216\u8fc1\u5b98\u5e94\u4e4b\u3002\u9047\u6c34\u5e74\u4e3b\u6709\u4e89\u8bbc\u3001\u5916\u4eba\u8c0b\u5bb3\u3002";
                            break;
                    }
                    break;
                case 1:
                    // 三木
                    switch (wx_y) {
                        case 0:
                            str += "\u4e09\u6728\u4e00\u6c34\u4e4b\u5366\u4e3b\u5bb6\u4e2d\u5144\u5f1f\u5b50\u5b59\u6d88\u4ea1\uff0c\u66f4\u4e3a\u4e8b\u591a\u65e0\u8fdc\u89c1\uff0c\u5168\u65e0\u4fe1\u7ea6\uff0c\u52a8\u4f5c\u865a\u8bc8\uff0c\u4e3b\u547d\u77ed\u4e5f\u3002\u8fd8\u4e3b\u5bb6\u5ead\u4e0d\u548c\uff0c\u6765\u610f\u53ea\u4e3a\u5931\u8d22\uff0c\u540e\u4e3b \u6b7b\u4eba\uff0c\u5b98\u4e8b\u5e94\u4e4b\u3002";
                            break;
                        case 2:
                            str += "\u4e09\u6728\u4e00\u706b\u4e4f\u8d44\u7cae\uff0c\u5bb6\u8d22\u7834\u6563\u5931\u7530\u5e84\uff0c\u7a83\u76d7\u8d25\u6765\u51f6\u6076\u9732\uff0c\u5206\u987b\u523a\u9762\u914d\u4ed6\u4e61\u3002\u4e09\u6728\u4e00\u706b\u4e4b\u5366\u4e3b\u5bb6\u8d2b\u7a77\uff0c\u5e84\u7530\u7834\u8d25\uff0c\u5b50\u5b59\u4f5c\u8d3c\u591a\u884c\u51f6\u6076\uff0c\u4e0b\u573a\u60b2\u6b8b\uff0c\u5927\u51f6\u4e4b\u5366\u3002";
                            break;
                        case 3:
                            str += "\u4e09\u6728\u4e00\u571f\u5bb6\u53c8\u662f\u8d2b\uff0c\u5ba4\u4e2d\u591a\u884c\u4e0d\u826f\u4eba\uff0c\u5c82\u51ed\u5a92\u5987\u76f8\u6210\u5c31\uff0c\u90b8\u5e97\u68b3\u5986\u662f\u7acb\u8eab\u3002\u4e09\u6728\u4e00\u571f\u4e4b\u5366\u4e3b\u5bb6\u7834\u8d2b\u4e4f\uff0c\u517c\u5987\u4eba\u6deb\u4e71\u3002";
                            break;
                    }
                    break;
                case 2:
                    // 三火
                    switch (wx_y) {
                        case 0:
                            str += "\u4e09\u706b\u4e00\u6c34\u4e3b\u4e0d\u826f\uff0c\u6bcd\u884c\u6deb\u4e71\u5931\u7530\u5e84\uff0c\u7a83\u76d7\u8d25\u6765\u51f6\u6076\u9732\uff0c\u5e94\u987b\u523a\u9762\u914d\u4ed6\u4e61\u3002\u6b64\u5366\u4e3b\u5bb6\u8d2b\u7834\u8d25\uff0c\u5b50\u5b59\u591a\u884c\u51f6\u6076\uff0c\u56e0\u4f5c\u8d3c\u88ab\u653f\u5e9c\u902e\u6355\u6cd5\u4e3a\u3002";
                            break;
                        case 1:
                            str += "\u4e09\u706b\u4e00\u6728\u4e4b\u8bfe\u4e3b\u5bb6\u7834\u8d25\uff0c\u51fa\u6b8b\u75be\u4e4b\u4eba\uff0c\u5e38\u6709\u54ed\u6ce3\u4e4b\u58f0\u3002\u5bb6\u4e2d\u53ea\u6709\u4e09\u5973\uff0c\u5e76\u65e0\u513f\u5b59\uff0c\u51fa\u4e00\u623f\u7edd\u540e\u3002\u6b64\u867d\u76f8\u751f\uff0c\u5374\u4e3a\u51f6\u7978\u3002 \u7ecf\u66f0\uff1a\u4e8c\u706b\u4e3a\u707e\u767e\u4e8b\u6b8b\uff0c\u4eca\u89c1\u4e09\u706b\uff0c\u4e00\u6728\u53c8\u751f\u4e4b\uff0c\u6545\u5176\u7978\u8f6c\u6df1\uff0c\u5373\u4ee5\u51f6\u65ad\u3002\u751f\u4e09\u5973\u8005\uff0c\u4ee5\u4e00\u6728\u751f\u4e09\u706b\uff0c\u7136\u4e09\u706b\u4e3a\u7eaf\u9634\u4e5f\uff0c\u6765\u610f \u53ea\u4e3a\u5973\u4eba\u6709\u6b8b\u60a3\u3002";
                            break;
                        case 3:
                            str += "\u4e09\u706b\u4e00\u571f\u7834\u5bb6\u8d22\uff0c\u5bb6\u4e2d\u4eba\u53e3\u66f4\u591a\u5bb5\uff0c\u7530\u5730\u5e84\u7834\u5c3d\u65e0\u5206\u5bf8\uff0c\u7eb5\u6709\u513f\u5b59\u4e8b\u8f6c\u4e56\u3002\u6b64\u8bfe\u82e5\u89c1\u5929\u7f61\u8fb0\u571f\u65fa\uff0c\u4e3b\u5bb6\u9053\u4e0d\u548c\uff0c\u516d\u755c\u635f\u4f24\uff0c\u8d70\u5931\u6b7b\u4ea1\uff0c\u4eba\u53e3\u5fc5\u60a3\u6c89\u75b4\uff0c\u4e0d\u610f\u4e3a\u5b98\u8bba\u3002";
                            break;
                        case 4:
                            str += "\u4e09\u706b\u4e00\u91d1\u53d7\u707e\u5c6f\uff0c\u75be\u75c5\u75cd\u4e0d\u79bb\u8eab\uff0c\u65e5\u591c\u547b\u541f\u5e8a\u6795\u4e0a\uff0c\u7eb5\u6320\u6241\u9e4a\u6cbb\u65e0\u56e0\u3002\u4e3b\u6709\u5927\u707e\uff0c\u4eba\u53e3\u75c5\u60a3\uff0c\u75ae\u75cd\u4e0d\u4f11\uff0c\u95f2\u5e2d\u6709\u547b\u541f\u4e4b\u82e6\uff0c\u836f\u4e0d\u80fd\u6cbb\u3002\u53c8\u4e3b\u6b7b\u4f24\u4eba\u53e3\u3002\u6b64\u5366\u767e\u4e8b\u5927\u51f6\uff0c\u4e0d\u610f\u4e3a\u4f24\u4e86\u4eba\u53e3 \u3002";
                            break;
                    }
                    break;
                case 3:
                    // 三土
                    switch (wx_y) {
                        case 0:
                            str += "\u4e09\u571f\u4e00\u6c34\u51fa\u521a\u5f3a\uff0c\u80c6\u786c\u5fc3\u96c4\u52c7\u751a\u5f20\uff0c\u6216\u9047\u4e19\u4e01\u6765\u53d1\u65fa\uff0c\u5206\u7b26\u8fd8\u7528\u5b88\u8fb9\u9632\u3002\u4e3b\u51fa\u521a\u5f3a\u4e4b\u4eba\uff0c\u80c6\u786c\u5fc3\u96c4\uff0c\u5176\u5bb6\u867d\u7834\u8d25\uff0c\u82e5\u9047\u4e19\u4e01\u4e4b\u5e74\uff0c\u706b\u751f\u4e09\u571f\uff0c\u4e3b\u53d1\u65fa\u4e5f\u3002";
                            break;
                        case 1:
                            str += "\u4e09\u571f\u4e00\u6728\u592a\u4e56\u5f20\uff0c\u513f\u5b59\u523a\u9762\u914d\u4ed6\u4e61\uff0c\u5bb6\u4e2d\u7834\u8d22\u65e0\u7530\u4ea7\uff0c\u66f4\u6709\u513f\u5b59\u8d74\u6cd5\u573a\u3002\u4e3b\u4e8b\u4e56\u5f20\uff0c\u5b50\u5b59\u5fc5\u6709\u72af\u6cd5\u4e4b\u4eba\uff0c\u5b9a\u8d2a\u7834\u8d22\uff0c\u4ea6\u65e0\u7530\u5b85\uff0c\u5144\u5f1f\u4e0d\u4e49\uff0c\u66f4\u6709\u8d74\u5211\u573a\u4e4b\u4eba\u3002\u6b64\u5366\u4e3b\u541b\u4e0d\u541b\uff0c\u81e3\u4e0d\u81e3\uff0c\u7236\u4e0d\u7236\uff0c\u5b50\u4e0d\u5b50\uff0c\u6cd5\u65e0\u7eb2\u7eaa\u4e5f\u3002";
                            break;
                        case 4:
                            str += "\u4e09\u571f\u4e00\u91d1\u51fa\u4fca\u82f1\uff0c\u5b50\u5b59\u806a\u6167\u6709\u540d\u58f0\uff0c\u6559\u8bd7\u9605\u793c\u591a\u6e0a\u535a\uff0c\u79d1\u7532\u5dcd\u5ce8\u9526\u7ee3\u8fce\u3002\u4e3b\u51fa\u82f1\u4fca\u5b50\u5b59\uff0c\u806a\u6167\u5584\u6587\uff0c\u51fa\u6587\u6b66\u5b98\uff0c\u4e0d\u7136\u5bb6\u5927\u5bcc\u3002\u6765\u610f\u53ea\u4e3a\u95ee\u8fdc\u884c\uff0c\u4e3b\u5409\u5e86\u3002";
                            break;
                    }
                    break;
                case 4:
                    // 三金
                    switch (wx_y) {
                        case 0:
                            str += "\u4e09\u91d1\u4e00\u6c34\u6700\u4e0d\u5f3a\uff0c\u5bb6\u4e2d\u591a\u662f\u6076\u4f24\u4ea1\uff0c\u7eb5\u6709\u513f\u90ce\u987b\u592d\u6298\uff0c\u4e19\u4e01\u5c81\u5185\u5b9a\u51c4\u60f6\u3002\u4e3a\u51f6\u5366\u3002\u5176\u5bb6\u4e3b\u6076\u6b7b\u4f24\u8005\uff0c\u53c8\u4e3b\u4e00\u623f\u9047\u4e19\u4e01\u706b\u5e74\uff0c\u706b\u514b\u4e09\u91d1\u5b9a\u6709\u707e\u75c5\u3002\u7530\u4ea7\u4e0d\u9042\uff0c\u591a\u9976\u5b98\u4e8b\u6597\u8bbc\uff0c\u6765\u610f\u529e\u4e3a\u5b98 \u4e8b\u4e89\u8bbc\u4e5f\u3002";
                            break;
                        case 1:
                            str += "\u4e09\u91d1\u4e00\u6728\u591a\u8f6f\u5f31\uff0c\u513f\u5b59\u751f\u4e0b\u8fd8\u65e0\u76ee\uff0c\u7737\u5c5e\u5987\u5973\u9891\u6b7b\u4f24\uff0c\u4e19\u4e01\u4e4b\u5e74\u707e\u66f4\u901f\u3002\u5b50\u5b59\u7fb8\u5f31\uff0c\u591a\u6709\u60a3\u5934\u76ee\u4e4b\u4eba\uff0c\u5987\u5973\u9891\u6709\u4f24\uff0c\u5c24\u5fcc\u4e19\u4e01\u4e4b\u5e74\uff0c\u706b\u6765\u514b\u91d1\uff0c\u4e3b\u5927\u51f6\u3002\u6765\u610f\u53ea\u4e3a\u671b\u8fdc\u4fe1\u3001\u6c42\u8d22\u5e1b\u3002";
                            break;
                        case 2:
                            str += "\u4e09\u91d1\u4e00\u706b\u4e3b\u5bb6\u660c\uff0c\u798f\u7984\u8d44\u8d22\u8f6c\u5bcc\u5f3a\uff0c\u5c61\u6709\u8d35\u4eba\u6765\u63a5\u5f15\uff0c\u4e0d\u53ea\u5bcc\u8db3\u6709\u513f\u90ce\u3002\u5409\u5366\uff0c\u4e3b\u5bb6\u4e1a\u5bcc\u8d35\uff0c\u4e0d\u65ad\u6709\u8d35\u4eba\u63a5\u5f15\uff0c\u53c8\u4e3b\u5b50\u5b59\u5174\u76db\u3002\u4e00\u706b\u514b\u4e09\u91d1\uff0c\u5408\u4e3b\u5728\u51f6\uff0c\u5374\u4e3a\u5927\u559c\uff0c\u4ee5\u51f6\u53d6\u5409\u4e5f\u3002\u6cd5\u66f0\uff1a \u51f6\u4e2d\u53d6\u5409\uff0c\u5409\u4e2d\u53d6\u51f6\uff0c\u6b64\u5366\u4e2d\u6df1\u65e8\u4e5f\u3002\u6765\u610f\u53ea\u4e3a\u4e89\u8bbc\uff0c\u5f1f\u5144\u4e0d\u4e49\u3002";
                            break;
                    }
                    break;
            }
        }
        return str;
    }
}
