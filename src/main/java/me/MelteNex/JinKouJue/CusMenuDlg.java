/*
 * Shows six menu buttons and returns the tapped one as a result code, handing back the intent that
 * started it; the caller tells the items apart by the code alone.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * main's menu: item n (1..6) ends with main.Ret_Cus_Menu_One + n.
 */
public class CusMenuDlg extends Activity implements View.OnClickListener
{
	private static final int[] BtoId = {R.id.BtoMenuSet, R.id.BtoMenuSave, R.id.BtoMenuText,
			R.id.BtoMenuReg, R.id.BtoMenuHelp, R.id.BtoMenuExit};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cusmenu);
		for (int id : BtoId) findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		for (int n = 0; n < BtoId.length; n++)
		{
			if (v.getId() == BtoId[n])
			{
				// Position 0 (BtoMenuSet) returns Ret_Cus_Menu_One + 1 and position 5
				// (BtoMenuExit) returns + 6, so the order of BtoId fixes every code.
				setResult(main.Ret_Cus_Menu_One + n + 1, getIntent());
				finish();
			}
		}
	}
}
