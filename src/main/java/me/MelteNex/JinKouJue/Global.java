package me.MelteNex.JinKouJue;

import android.graphics.Color;

/**
 * Tables and settings shared by the engine and the dialogs. Stems: %10 gives the index, 0 is the
 * tenth. Branches start at 亥 (0).
 */
public class Global
{
	/**
	 * Index 0 is 癸, so any stem number %10 indexes directly: 10 and 0 both give 癸, 1 gives 甲.
	 */
	public static final String[] TianGan = {"癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬"};
	/**
	 * Starts at 亥, so any branch number %12 indexes directly: 12 and 0 give 亥, 1 gives 子.
	 */
	public static final String[] DiZhi = {"亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌"};
	public static final String[] WuXingJ = {"水", "木", "火", "土", "金"};
	// element * 2 + parity, in DiZhi order: DiZhiwx[i] / 2 is the element in WuXingJ order
	public static final byte[] DiZhiwx = {0, 1, 6, 3, 2, 7, 4, 5, 6, 9, 8, 7};
	public static final String[] ShengXiao = {"猪", "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗"};
	public static final String[] ChYueFen = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
	public static final String[] MyWeek = {"日", "一", "二", "三", "四", "五", "六"};
	public static final String[] JieQiName = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
			"小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
	public static final String[] ProvName = {"全部地区", "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏",
			"浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南", "西藏",
			"陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门"};

	public static final int BkColor = Color.rgb(255, 250, 235);	//盘式底色
	public static final int G_DefFontSize = 40;	//盘式字号
	public static final int G_DefMenuHei = 120;	//导航栏高度
	/**
	 * Bar height in pixels; JinKouJuePic replaces it with the menuHei preference when it is
	 * created.
	 */
	public static int MyMenuHei = G_DefMenuHei;
}
