package me.MelteNex.JinKouJue;

/**
 * What one cast is made from: the entered time, place, person, question and position choices.
 */
public class TKlInfo
{
	public short[] date = new short[5];		//年月日时分
	public boolean nlorgl;					//true 农历
	public boolean nlrun;					//闰月
	public char[] name = new char[6];
	public char[] className = new char[7];
	public char[] event = new char[21];
	public char[] diname = new char[31];
	public short sheng, shi;
	public float jingdu, weidu;
	public byte yinYang;					//阴阳男女
	public byte diFen;
	public byte selJiang;
	public byte keStyle;					//0 时间起课, 1 日时起课
	public byte iJiang, iRi, iShi, iDiFen;	//日时起课的输入

	/**
	 * The arrays are copied element by element, so s can change afterwards without affecting this
	 * object. Both objects need the declared array lengths, or arraycopy throws.
	 */
	public void CopyData(TKlInfo s)
	{
		System.arraycopy(s.date, 0, date, 0, 5);
		System.arraycopy(s.name, 0, name, 0, 6);
		System.arraycopy(s.className, 0, className, 0, 7);
		System.arraycopy(s.event, 0, event, 0, 21);
		System.arraycopy(s.diname, 0, diname, 0, 31);
		nlorgl = s.nlorgl;
		nlrun = s.nlrun;
		sheng = s.sheng;
		shi = s.shi;
		jingdu = s.jingdu;
		weidu = s.weidu;
		yinYang = s.yinYang;
		diFen = s.diFen;
		selJiang = s.selJiang;
		keStyle = s.keStyle;
		iJiang = s.iJiang;
		iRi = s.iRi;
		iShi = s.iShi;
		iDiFen = s.iDiFen;
	}
}
