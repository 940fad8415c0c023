package me.MelteNex.JinKouJue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/**
 * Drives the app as a user does: starts main, clicks, and hands each dialog's result back to the
 * Activity that started it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppRobot
{
	@Before
	public void freshProcess()
	{
		// statics live as long as the process; each test is a new start of the app
		main.m_kein = new TKlInfo();
		main.m_panFlag = false;
		main.m_selMingId = -1;
		main.m_iClass = 0;
		main.m_iExport = 0;
		main.m_selItem = 0;
	}

	static main startMain()
	{
		// setup() runs create, start and resume, so main's content view exists before any tap.
		return Robolectric.buildActivity(main.class).setup().get();
	}

	/** The Activity that `from` started last, built and shown. */
	static <T extends Activity> T opened(Activity from, Class<T> cls)
	{
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails the test if a different Activity was started, before any attempt to build it.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the finished child's result to its parent's onActivityResult. */
	static void result(Activity child, Activity parent) throws Exception
	{
		idle();
		// Reflection is needed because onActivityResult is protected.
		Method m = parent.getClass().getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		m.setAccessible(true);
		// The parent sees request code 0, so only handling keyed on the result code is exercised.
		m.invoke(parent, 0, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	static void click(Activity a, int id)
	{
		a.findViewById(id).performClick();
		idle();
	}

	static void type(Activity a, int id, String text)
	{
		((EditText) a.findViewById(id)).setText(text);
	}

	static void select(Activity a, int id, int position)
	{
		((Spinner) a.findViewById(id)).setSelection(position);
		idle();
	}

	/** Draws the view as the screen shows it, so that what a tap hits is laid out. */
	static void draw(View v)
	{
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	static void tap(View v, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		// DOWN comes first, then UP, because JinKouJuePic acts only on ACTION_UP.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps bar cell k (0 新建, 1 案例, 2 评语, 3 导出, 4 菜单) of main's chart view. */
	static void bar(main m, int k)
	{
		View v = shadowOf(m).getContentView();
		// This is the centre of cell k of five, x = width*(2k+1)/10: on 1000 px, k 4 sits at 900.
		// y is half the bar height.
		tap(v, v.getWidth() * (2 * k + 1) / 10f, Global.MyMenuHei / 2f);
	}

	/** Menu item n (1 设置 … 6 退出) through CusMenuDlg. */
	static void menu(main m, int n) throws Exception
	{
		bar(m, 4);
		CusMenuDlg dlg = opened(m, CusMenuDlg.class);
		// Same order as CusMenuDlg.BtoId, so n picks the item the dialog reports as n.
		int[] ids = {R.id.BtoMenuSet, R.id.BtoMenuSave, R.id.BtoMenuText, R.id.BtoMenuReg, R.id.BtoMenuHelp, R.id.BtoMenuExit};
		click(dlg, ids[n - 1]);
		result(dlg, m);
	}

	/** 案例 → DataRecordDlg. */
	static DataRecordDlg records(main m)
	{
		bar(m, 1);
		return opened(m, DataRecordDlg.class);
	}

	/** 新建 → InputDlg. */
	static InputDlg input(main m)
	{
		bar(m, 0);
		return opened(m, InputDlg.class);
	}

	/** 新建 → InputDlg with a name, a question and a Gregorian time → 排盘. */
	static void cast(main m, String name, int y, int mon, int d, int h) throws Exception
	{
		InputDlg in = input(m);
		fill(in, name, y, mon, d, h);
		click(in, R.id.BtoPai);
		result(in, m);
	}

	static void fill(InputDlg in, String name, int y, int mon, int d, int h)
	{
		type(in, R.id.EdtName, name);
		type(in, R.id.EdtEvent, "求财");
		// Spinner positions count years from 1900, months and days from 1, and hours from 0; 2024
		// is position 124.
		select(in, R.id.SpnY, y - 1900);
		select(in, R.id.SpnM, mon - 1);
		select(in, R.id.SpnD, d - 1);
		select(in, R.id.SpnH, h);
		select(in, R.id.SpnMin, 0);
	}

	static void confirm()
	{
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Throws if no AlertDialog has been shown yet.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String toast()
	{
		return ShadowToast.getTextOfLatestToast();
	}

	static String shown()
	{
		return main.m_txtShow.getText().toString();
	}

	static void idle()
	{
		// Runs posted work, such as dialogs and toasts, before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
