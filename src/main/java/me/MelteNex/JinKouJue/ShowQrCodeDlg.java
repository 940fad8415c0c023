/*
 * Shows a fixed layout with one close button, whose text size follows the "uisize" preference
 * unless that is the default 5.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ShowQrCodeDlg extends Activity implements View.OnClickListener {
	private Button BtoClose;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showqrcode);

		BtoClose = (Button) findViewById(R.id.BtoQrClose);

		BtoClose.setOnClickListener(this);

		UiSetTextSize();
	}

	public void onClick(View v) {
		if (v == BtoClose) {
			// Finishes without setResult, so the caller gets RESULT_CANCELED.
			finish();
		}
	}

	private void UiSetTextSize() {
		SharedPreferences settings = getSharedPreferences("xa_jinkoujue",
				MODE_PRIVATE);
		int i = settings.getInt("uisize", 5);
		if (i == 5)// 默认字号，无修改
		{
			return;
		} 

		BtoClose.setTextSize(i);
	}
}
