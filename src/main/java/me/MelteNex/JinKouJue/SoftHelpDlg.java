package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * How to use the app; the text is the string Id_Help.
 */
public class SoftHelpDlg extends Activity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softhelp);
		// The single button only closes the dialog; no result is set.
		findViewById(R.id.BtoHelpClose).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		finish();
	}
}
