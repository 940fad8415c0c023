/*
 * Stand-in for the maker's registration check. Its key scheme is not part of this code, so this
 * class reads the stored code and the device serial and refuses every code: each run is
 * unregistered.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.provider.Settings;

import java.io.FileInputStream;

public class CSoftReg
{
	public String Fsoftsn = "";		//设备系列号
	private String m_code = "";		//保存的注册码
	private Activity m_act;

	public CSoftReg(Activity act)
	{
		m_act = act;
	}

	public void Create(String file)
	{
		m_code = "";
		try
		{
			FileInputStream fin = new FileInputStream(file);
			byte[] buf = new byte[fin.available()];
			fin.read(buf);
			fin.close();
			m_code = new String(buf).trim();
		}
		catch (Exception e)
		{
		}
		String sn = Settings.Secure.getString(m_act.getContentResolver(), Settings.Secure.ANDROID_ID);
		Fsoftsn = sn == null ? "" : sn;
	}

	public boolean ChkNumA()
	{
		return false;
	}

	public boolean ChkNumB()
	{
		return false;
	}

	public boolean ChkNumC()
	{
		return false;
	}
}
