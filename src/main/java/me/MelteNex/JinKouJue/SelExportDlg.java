/*
 * Lets the user choose the text or chart export. The check boxes start from the bits of
 * main.m_iExport, and only the OK button writes them back and returns Ret_Sel_Export.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

/**
 * Chooses what main.ExportFile writes: bit 0 of main.m_iExport the text, bit 1 the chart.
 */
public class SelExportDlg extends Activity implements View.OnClickListener
{
	private CheckBox ChkText, ChkPic;
	private Button BtoOk, BtoCancel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selexport);
		ChkText = (CheckBox) findViewById(R.id.ChkExportText);
		ChkPic = (CheckBox) findViewById(R.id.ChkExportPic);
		BtoOk = (Button) findViewById(R.id.BtoExportOk);
		BtoCancel = (Button) findViewById(R.id.BtoExportCancel);
		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		ChkText.setChecked((main.m_iExport & 0x01) != 0);
		ChkPic.setChecked((main.m_iExport & 0x02) != 0);
	}

	@Override
	public void onClick(View v)
	{
		if (v == BtoOk)
		{
			// Text alone gives 1, chart alone 2, both 3, neither 0.
			main.m_iExport = (ChkText.isChecked() ? 0x01 : 0) | (ChkPic.isChecked() ? 0x02 : 0);
			setResult(main.Ret_Sel_Export, getIntent());
		}
		// Cancel finishes without setting a result, so the caller gets the default cancelled code
		// and the mask stays as it was.
		finish();
	}
}
