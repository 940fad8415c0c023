/*
 * Runs a dialog where the user picks a month general, a day from the sixty-day cycle, an hour and
 * a DiFen branch, reading and writing them in the TKlInfo object held in main.m_kein. onCreate
 * builds the four spinner lists, applies the preferred text size and restores each selection from
 * that object. OK runs GetInput to check and copy the selections back, sets keStyle and returns
 * Ret_RiShiKe. Cancel only finishes.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class RiShiKeDlg extends Activity implements View.OnClickListener
{
	private Spinner SpnJiang;
	private Spinner SpnRi;
	private Spinner SpnShi;
	private Spinner SpnDiFen;
	private Button BtoOk, BtoCancel;
	
	private TKlInfo m_keIn;
	/**
	 * Stays 0 unless the stored preference differs from 5; each spinner adapter receives it
	 * through g_iTextSize.
	 */
	private int m_iTextSize = 0;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rishike);
		
		// Only the reference is copied, so the changes GetInput makes are seen by every holder of
		// main.m_kein.
		m_keIn = main.m_kein;
		
		SpnRi = (Spinner)findViewById(R.id.SpnRiT);
		SpnShi = (Spinner)findViewById(R.id.SpnShiT);
		SpnJiang = (Spinner)findViewById(R.id.SpnJiangT);
		SpnDiFen = (Spinner)findViewById(R.id.SpnDiFenT);
		BtoOk = (Button)findViewById(R.id.BtoQiKe1);
		BtoCancel = (Button)findViewById(R.id.BtoCancel_1);

		BtoOk.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);

        // Must run after BtoOk and BtoCancel are found, because it resizes them, and before the
        // adapters are built, because it sets m_iTextSize.
        UiSetTextSize();
        
		// Jiang
		String[] spnJiang = new String[12];
		// ZhanRiShi
		String[] spnRiShi = new String[70];
		String[] spnShi = new String[12];
		String[] spnDiFen = new String[12];
		// spnRiShi holds 60 days plus a separator after each group of six, 70 entries in all;
		// iIndex is its next free slot.
		int iIndex = 0;
		
		for(int i=1; i<=60; i++)
		{
			if (i <= 12)
			{
				// Steps back one branch per month: i=1 gives 0, i=2 gives 11, i=12 gives 1.
				int iJiang = (13 - i) % 12;
				spnJiang[i-1] = String.format("%s %s将%s", Global.DiZhi[iJiang % 12], Global.ChYueFen[i-1], CJinKouJueMp.YueJiang[iJiang % 12]);
				// Index 0 shows DiZhi[1], so the stored value is position+1 mod 12. The end of
				// onCreate reverses this: stored 0 gives position 11.
				spnShi[i-1] = String.format("%s时", Global.DiZhi[i % 12]);
				spnDiFen[i-1] = String.format("%s、%s", Global.DiZhi[i % 12], Global.ShengXiao[i % 12]);
			}

			// ZhanRi
			int iTianGan, iDiZhi;
			// With group g=(i-1)/6, the stem is (g/2)*2+1 and the branch steps by two within the
			// group; odd groups add one to both. For example, i=7 (g=1) gives stem 2, branch 2,
			// and i=60 (g=9) wraps to stem 0, branch 0.
			iTianGan = ((i-1)/6)/2*2+1;
			iDiZhi = ((i-1)%6)*2+1;
			if( ((i-1)/6 % 2) != 0 )
			{
				iTianGan = (iTianGan + 1) % 10;
				iDiZhi = (iDiZhi + 1) % 12;
			}
			spnRiShi[iIndex++] = String.format("%s%s日", Global.TianGan[iTianGan], Global.DiZhi[iDiZhi]);

			// separator after every six days
			if( i % 6 == 0 )
				spnRiShi[iIndex++] = "----------";
		}

		MySpinnerAdapter adapter2 = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spnJiang);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter2.g_iTextSize = m_iTextSize;
		SpnJiang.setAdapter(adapter2);

		MySpinnerAdapter adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spnRiShi);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnRi.setAdapter(adapter);

		adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spnShi);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnShi.setAdapter(adapter);
		
		adapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, spnDiFen);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.g_iTextSize = m_iTextSize;
		SpnDiFen.setAdapter(adapter);

		// iRi indexes spnRiShi directly, so values up to 69, separators included, map straight
		// back.
		SpnJiang.setSelection(m_keIn.iJiang);
		SpnRi.setSelection(m_keIn.iRi);
		SpnShi.setSelection((m_keIn.iShi  - 1 + 12) % 12);
		SpnDiFen.setSelection((m_keIn.iDiFen  - 1 + 12) % 12);
	}

	public void onClick(View v) 
	{
		if (v == BtoCancel)
			finish();

		if (v == BtoOk)
		{
			if( GetInput() )
			{
				// Set only after GetInput succeeds, so a rejected separator leaves keStyle
				// unchanged.
				m_keIn.keStyle = 1;
				// InputDlg checks for this code. keStyle 1 marks the input as coming from this dialog.
				setResult(main.Ret_RiShiKe, getIntent());
				finish();
			}
		}
	}	
	
	private boolean GetInput()
	{
		// every seventh entry is a separator line
		if( SpnRi.getSelectedItemPosition() % 7 == 6 )
		{
			// Separators sit at positions 6, 13, and so on up to 69. Returning false leaves the
			// dialog open and nothing in m_keIn is written.
			Toast.makeText(this, "请选择一个干支！", Toast.LENGTH_LONG).show();
			return false;
		}

		m_keIn.iJiang = (byte) SpnJiang.getSelectedItemPosition();
		// This stores the raw spinner position, separators included, which onCreate relies on to
		// restore the selection.
		m_keIn.iRi = (byte) SpnRi.getSelectedItemPosition();
		
		// Inverse of the mapping in onCreate: position 11 stores 0 and position 0 stores 1.
		m_keIn.iShi = (byte) ((SpnShi.getSelectedItemPosition() + 1) % 12);
		m_keIn.iDiFen = (byte) ((SpnDiFen.getSelectedItemPosition() + 1) % 12);
		
		return true;
	}

    private void UiSetTextSize()
    {
        // 取偏好配置
        SharedPreferences sharedPreferences = getSharedPreferences("xa_jinkoujue", MODE_PRIVATE);
        m_iTextSize = 0;
        int iTextSize;
        // The default size 5 counts as no change, so the method returns early and keeps
        // m_iTextSize at 0.
        if( (iTextSize = sharedPreferences.getInt("uisize", 5)) == 5 )
            return;
        m_iTextSize = iTextSize;

        TextView textView;
        textView = (TextView)findViewById(R.id.TextViewYueJiangT);
        textView.setTextSize(iTextSize);
        textView = (TextView)findViewById(R.id.TextViewZhanRiT);
        textView.setTextSize(iTextSize);
        textView = (TextView)findViewById(R.id.TextViewZhanShiT);
        textView.setTextSize(iTextSize);
        textView = (TextView)findViewById(R.id.TextViewDiFenT);
        textView.setTextSize(iTextSize);
        BtoOk.setTextSize(iTextSize);
        BtoCancel.setTextSize(iTextSize);
    }

}
