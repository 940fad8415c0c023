/*
 * Keeps the registered state in m_reg from open to close: it starts from the caller's "reg" extra,
 * each registration attempt replaces it, and the return button hands it back. The QR button only
 * opens ShowQrCodeDlg.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;

/**
 * Registration: shows the serial, stores a typed code in reg.dat and checks it through
 * main.m_chkSoft; 返回 ends with main.Ret_RegOk and "reg".
 */
public class SoftRegDlg extends Activity implements View.OnClickListener
{
	private TextView TxtSerial, TxtRegState;
	private EditText EdtRegCode;
	private Button BtoReg, BtoQrCode, BtoRet;
	private boolean m_reg;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.softreg);
		TxtSerial = (TextView) findViewById(R.id.TxtSerial);
		TxtRegState = (TextView) findViewById(R.id.TxtRegState);
		EdtRegCode = (EditText) findViewById(R.id.EdtRegCode);
		BtoReg = (Button) findViewById(R.id.BtoRegOk);
		BtoQrCode = (Button) findViewById(R.id.BtoQrCode);
		BtoRet = (Button) findViewById(R.id.BtoRegRet);
		BtoReg.setOnClickListener(this);
		BtoQrCode.setOnClickListener(this);
		BtoRet.setOnClickListener(this);

		// With no flag from the caller, the dialog starts as unregistered.
		m_reg = getIntent().getBooleanExtra("reg", false);
		TxtSerial.setText("系列号：" + main.m_chkSoft.Fsoftsn);
		ShowState();
	}

	private void ShowState()
	{
		TxtRegState.setText(m_reg ? "软件已注册" : "软件未注册");
	}

	@Override
	public void onClick(View v)
	{
		if (v == BtoReg)
		{
			String file = getFilesDir().getAbsolutePath() + "/reg.dat";
			try
			{
				FileOutputStream fos = new FileOutputStream(file);
				// The typed code is trimmed and replaces any earlier file contents, so only the
				// latest attempt is checked.
				fos.write(EdtRegCode.getText().toString().trim().getBytes());
				fos.close();
			}
			catch (Exception e)
			{
			}
			main.m_chkSoft.Create(file);
			// All three checks must pass, and && stops at the first one that fails.
			m_reg = main.m_chkSoft.ChkNumA() && main.m_chkSoft.ChkNumB() && main.m_chkSoft.ChkNumC();
			Toast.makeText(this, m_reg ? "注册成功！" : "注册码错误！", Toast.LENGTH_LONG).show();
			ShowState();
		}
		if (v == BtoQrCode)
		{
			startActivity(new Intent(this, ShowQrCodeDlg.class));
		}
		if (v == BtoRet)
		{
			Intent intent = getIntent();
			// The flag is set on the same intent that started the dialog, so the caller's other
			// extras come back with it.
			intent.putExtra("reg", m_reg);
			setResult(main.Ret_RegOk, intent);
			finish();
		}
	}
}
