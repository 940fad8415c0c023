package me.MelteNex.JinKouJue;

/**
 * Chart settings read from the "xa_jinkoujue" preferences.
 */
public class TJinKouJueSet
{
	/**
	 * The same codes as MYiDateEx.DateConvert: 1 is true solar time, 2 local mean time.
	 */
	public byte iDate;			//0 北京时间, 1 真太阳时, 2 地方时
	public byte seljiang;		//0 以中气定月将
	public byte iWangShuai;		//1 按月支定旺
	public byte iGui;			//甲日贵人的另一套
}
