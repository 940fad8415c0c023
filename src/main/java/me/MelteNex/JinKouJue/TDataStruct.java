package me.MelteNex.JinKouJue;

/**
 * One saved case, a fixed-size record of MDataBase.
 */
public class TDataStruct
{
	public int ind;							//记录位置
	public int del;							//1 已删除
	public boolean nlorgl, nlrun;
	public short[] date = new short[5];
	/**
	 * These lengths fix the record size; MDataBase.REC_SIZE counts them, so the two must change
	 * together.
	 */
	public char[] name = new char[6];
	public char[] className = new char[7];
	public char[] diname = new char[31];
	public char[] event = new char[21];
	public char[] tagText = new char[501];	//评语
	public short sheng, shi;
	public float jingdu, weidu;
	public int tagL1;						//低字节阴阳男女, 次字节地分
	public int tagL2;						//月将
}
