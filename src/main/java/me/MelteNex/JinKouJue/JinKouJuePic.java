/*
 * Draws main's screen and routes taps: five equal command cells fill the top MyMenuHei pixels, and
 * the chart below appears only once main.m_panFlag is set. A lift in the bar starts a dialog
 * through MenuClick for main's onActivityResult, and a lift in the chart's date box goes to
 * StepPan, which shifts the shared main.m_kein time and replays main's cast path.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * main's content: the bar of 新建, 案例, 评语, 导出 and 菜单 at the top, the chart below it.
 */
public class JinKouJuePic extends View
{
	private static final String[] MenuName = {"新建", "案例", "评语", "导出", "菜单"};
	private main m_main;
	private Paint m_paint = new Paint();

	public JinKouJuePic(main context)
	{
		super(context);
		m_main = context;
		// The saved "menuHei" preference, or 120 by default, goes into the shared static so that
		// drawing and hit tests agree.
		Global.MyMenuHei = context.getSharedPreferences("xa_jinkoujue", Activity.MODE_PRIVATE).getInt("menuHei", Global.G_DefMenuHei);
	}

	@Override
	protected void onDraw(Canvas c)
	{
		int nWid = getWidth(), n = MenuName.length;
		c.drawColor(Global.BkColor);
		m_paint.setAntiAlias(true);
		m_paint.setTextSize(Global.MyMenuHei * 0.4f);
		for (int k = 0; k < n; k++)
		{
			// With a width of 1000 and five cells, cell 1 spans 202..398 after the 2-pixel
			// margins.
			Rect rc = new Rect(k * nWid / n + 2, 2, (k + 1) * nWid / n - 2, Global.MyMenuHei - 2);
			m_paint.setColor(Color.rgb(176, 79, 40));
			c.drawRect(rc, m_paint);
			m_paint.setColor(Color.WHITE);
			c.drawText(MenuName[k], rc.centerX() - m_paint.measureText(MenuName[k]) / 2, rc.centerY() + m_paint.getTextSize() / 3, m_paint);
		}
		if (main.m_panFlag) main.m_jkj.Draw_Pan_Shi(c, m_paint, nWid, getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning true for every event keeps the gesture coming to this view, while only the
		// lift acts.
		if (event.getAction() != MotionEvent.ACTION_UP) return true;
		int x = (int) event.getX(), y = (int) event.getY();
		if (y < Global.MyMenuHei)
		{
			// Width 1000, x 650: 650 * 5 / 1000 = 3, 导出.
			MenuClick(x * MenuName.length / getWidth());
			return true;
		}
		// g_rcDate is in chart coordinates; the chart is drawn MyMenuHei + 2 lower
		Rect rc = main.m_jkj.g_rcDate;
		y -= Global.MyMenuHei + 2;
		if (main.m_panFlag && y >= rc.top && y < rc.bottom && x >= rc.left && x < rc.right)
			StepPan((x - rc.left) * 4 / rc.width());
		return true;
	}

	private void MenuClick(int k)
	{
		Intent intent;
		switch (k)
		{
		case 0:
			intent = new Intent(m_main, InputDlg.class);
			intent.putExtra("className", main.m_iClass);
			m_main.startActivityForResult(intent, main.Ret_Pai);
			break;
		case 1:
			m_main.startActivityForResult(new Intent(m_main, DataRecordDlg.class), main.Ret_PaiData);
			break;
		case 2:
			intent = new Intent(m_main, PingYu.class);
			intent.putExtra("mingId", main.m_selMingId);
			m_main.startActivity(intent);
			break;
		case 3:
			if (main.m_panFlag)
				m_main.startActivityForResult(new Intent(m_main, SelExportDlg.class), main.Ret_Sel_Export);
			else
				Toast.makeText(m_main, "请先排一个正确的金口诀盘！", Toast.LENGTH_SHORT).show();
			break;
		default:
			// Cell 4, and any other index, opens the menu.
			m_main.startActivityForResult(new Intent(m_main, CusMenuDlg.class), main.Ret_Cus_Menu_One);
			break;
		}
	}

	/** 上一日, 下一日, 上一时, 下一时: recast from the chart's entered time as a Gregorian cast. */
	private void StepPan(int k)
	{
		// Steps are in days: one day, or two hours as 2/24.
		double[] step = {-1, 1, -2 / 24.0, 2 / 24.0};
		short[] d = new short[5];
		MYiDateEx cal = new MYiDateEx();
		main.m_jkj.GetGongDate(d);
		// The round trip through Julian days carries across midnight and month ends: 2024-01-31
		// 23:00 plus 2/24 gives 2024-02-01 01:00.
		cal.Julian2Cal(cal.Cal2Julian(d) + step[k], main.m_kein.date);
		// These are reset so the new date is read as a Gregorian time cast.
		main.m_kein.nlorgl = false;
		main.m_kein.nlrun = false;
		main.m_kein.keStyle = 0;
		Intent intent = new Intent();
		intent.putExtra("className", main.m_iClass);
		// Calls main's handler as if InputDlg had returned Ret_Pai, so the shifted time goes
		// through the normal cast path.
		m_main.onActivityResult(main.Ret_Pai, main.Ret_Pai, intent);
	}
}
