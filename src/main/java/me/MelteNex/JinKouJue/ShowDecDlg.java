/*
 * Displays the analysis text held by main.m_jkj for one topic chosen in a spinner, with buttons to
 * refresh it, copy it to the clipboard and close. The topic position arrives as the selItem extra
 * and leaves under the same key. ShowDecText maps that position to the text; it is called on
 * create, on each selection and from the show button.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows analysis text from main.m_jkj for the chosen topic. Close returns the chosen topic index
 * with main.Ret_AutoDec.
 */
public class ShowDecDlg extends Activity implements View.OnClickListener {
	private Spinner SpnYuCe;
	private Button BtoShow;
	private Button BtoClose;
	private Button BtoCopy;

	private TextView TxtShowDec;

	/**
	 * 0 for the default size, otherwise the "uisize" value; UiSetTextSize must run before the
	 * adapter copies it.
	 */
	private int m_iTextSize = 0;// 界面参数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showdec);

		SpnYuCe = (Spinner) findViewById(R.id.SpnYuCe);

		BtoShow = (Button) findViewById(R.id.BtoShowDec);
		BtoClose = (Button) findViewById(R.id.BtoCloseDec);
		BtoCopy = (Button) findViewById(R.id.BtoCopyDecText);

		TxtShowDec = (TextView) findViewById(R.id.TxtShowDec);

		BtoShow.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		BtoCopy.setOnClickListener(this);

		UiSetTextSize();

		// Positions here must match the cases in ShowDecText: 0 is the merged text and 1 to 5 are
		// the topic methods.
		String sn[] = { "课盘分析", "财运", "婚姻", "疾病", "求职", "彩票" };
		MySpinnerAdapter mspnYcAd = new MySpinnerAdapter(ShowDecDlg.this,
				android.R.layout.simple_spinner_item, sn);
		mspnYcAd.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		//添加适配器
		mspnYcAd.g_iTextSize = m_iTextSize;
		SpnYuCe.setAdapter(mspnYcAd);
		// 设置默认选择的项
		SpnYuCe.setSelection(getIntent().getIntExtra("selItem", 0));// 默认课盘分析 0
		

		// 显示文本
		ShowDecText();

		SpnYuCe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  
		{        
		    //选择项切换时   
	        @Override  
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)  
	        {  
	            if (position >= 0) {
	            	ShowDecText();
					return;
				}
	        }  
	  
	        @Override  
	        public void onNothingSelected(AdapterView<?> arg0)  
	        {  
	        }  
	    });        	
	}

	public void onClick(View v) {
		if (v == BtoClose) {
			Intent intent = getIntent();
			// Returns the current position under selItem, the key onCreate reads.
			intent.putExtra("selItem", SpnYuCe.getSelectedItemPosition());
			setResult(main.Ret_AutoDec, intent);
			finish();
		}

		if (v == BtoShow) {
			ShowDecText();
		}

		if (v == BtoCopy) {
			// Copies the text as shown, so it reflects the last ShowDecText call.
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			String s = TxtShowDec.getText().toString();

			cmb.setText(s);
			Toast.makeText(this, "复制完成！", Toast.LENGTH_LONG).show();
		}
	}

	private void ShowDecText() {
		int iPreDic = SpnYuCe.getSelectedItemPosition();
		String sDec = null;
		// Case 0 reads the precomputed g_sMerge field, while each other case calls a method on
		// every display; any other position leaves sDec null.
		switch (iPreDic) {
		case 0:
			sDec = main.m_jkj.g_sMerge;
			break;
		case 1:
			sDec = main.m_jkj.L_caiyun();
			break;
		case 2:
			sDec = main.m_jkj.L_hunyin();
			break;
		case 3:
			sDec = main.m_jkj.L_jibing();
			break;
		case 4:
			sDec = main.m_jkj.L_qiuzhi();
			break;
		case 5:

			sDec = main.m_jkj.L_Lottery();

			break;

		}

		TxtShowDec.setText(sDec);
	}

	private void UiSetTextSize() {
		SharedPreferences settings = getSharedPreferences("xa_jinkoujue",
				MODE_PRIVATE);
		m_iTextSize = 0;
		int i = settings.getInt("uisize", 5);
		if (i == 5)// 默认字号，无修改
		{
			return;
		} else {
			m_iTextSize = i;
		}


		BtoShow.setTextSize(i);
		BtoClose.setTextSize(i);
		BtoCopy.setTextSize(i);
		
		TxtShowDec.setTextSize(i);
	}
}
