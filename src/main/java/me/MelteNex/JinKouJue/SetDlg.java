/*
 * Shows the app settings stored in the "xa_jinkoujue" preferences and writes them back. onCreate
 * builds each spinner's adapter first and then selects the stored value. The save button turns
 * spinner positions back into stored values, checks the menu height and commits everything in one
 * step. UiSetTextSize reads the same "uisize" key the other dialogs use.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Settings dialog. Saves choices to the "xa_jinkoujue" preferences and returns main.Ret_Set_Ok on
 * save.
 */
public class SetDlg extends Activity implements View.OnClickListener
{
	private Spinner SpnJiang;
	private Spinner SpnWangShuai;
	private Spinner SpnFontSize,SpnUiFontSize;
	private Spinner SpnGui157;
	
	private Spinner SpnDate;
	
	private EditText EdtMenuHei;
	private TextView TxtMenuHei;
	
	
	private Button BtoSet;
	private Button BtoCancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		
		SpnDate=(Spinner)findViewById(R.id.SpnSelDate);
		
		SpnJiang = (Spinner)findViewById(R.id.SpnJiang);		
		SpnWangShuai = (Spinner)findViewById(R.id.SpnWangShuai);
		SpnGui157 = (Spinner)findViewById(R.id.SpnGui157);
		
		BtoSet=(Button)findViewById(R.id.BtoSet);
		BtoCancel=(Button)findViewById(R.id.BtoCancel);
		
		BtoSet.setOnClickListener(this);
		BtoCancel.setOnClickListener(this);
		
		// seljiang, iWang, idate and iGui_157 are stored as plain spinner positions, so reordering
		// these entries changes the meaning of values already saved.
		ArrayAdapter<String> adjiang = new ArrayAdapter<String>(SetDlg.this,
				android.R.layout.simple_spinner_item);
		adjiang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adjiang.add("以中气定");
		adjiang.add("以节入定"); 
		SpnJiang.setAdapter(adjiang);

		
		ArrayAdapter<String> adwangshuai = new ArrayAdapter<String>(SetDlg.this,
				android.R.layout.simple_spinner_item);
		adwangshuai.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adwangshuai.add("多寡生克");
		adwangshuai.add("四时节气"); 
		SpnWangShuai.setAdapter(adwangshuai);
		    
		ArrayAdapter<String> addate = new ArrayAdapter<String>(SetDlg.this,
				android.R.layout.simple_spinner_item);
		addate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		addate.add("北京时间");
		addate.add("真太阳时");
		addate.add("地方时");
		SpnDate.setAdapter(addate);
		
		ArrayAdapter<String> ad157 = new ArrayAdapter<String>(SetDlg.this,
				android.R.layout.simple_spinner_item);
		ad157.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		ad157.add("甲戊庚牛羊");//第一套规定
		ad157.add("甲羊戊庚牛");
		SpnGui157.setAdapter(ad157);
		
		
		SpnFontSize=(Spinner)findViewById(R.id.SpnFontSize);
	    
	    ArrayAdapter<String> ad;
	    ad = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
	    
	    // Positions 0 to 144 stand for sizes 6 to 150, so a stored fontsize f is selected at f-6
	    // and saved back as position+6.
	    for(int i=6;i<=150;i++)
	    {
	    	ad.add(String.format("%d号",i));
	    }
	    
	    ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    SpnFontSize.setAdapter(ad);
	    
	    // 以上为方案排盘显示的字体大小
	    
	    // 以下为界面UI字体大小
	    
	    SpnUiFontSize=(Spinner)findViewById(R.id.SpnUiFontSize);
	    
	    ad = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
	    // Position 0 is the default entry for value 5 and positions 1 to 145 are sizes 6 to 150; a
	    // stored uisize of 12 selects position 7.
	    for(int i=5;i<=150;i++)
	    {
	    	if(i==5)
	    	{
	    		ad.add("默认");
	    		continue;
	    	}
	    	ad.add(String.format("%d号",i));
	    }
	    
	    ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    SpnUiFontSize.setAdapter(ad);
	    
		SharedPreferences settings=getSharedPreferences("xa_jinkoujue",MODE_PRIVATE);
		int uiSize=settings.getInt("uisize", 5);
		
		SpnUiFontSize.setSelection(uiSize-5);
	    
	    
		int fontSize=settings.getInt("fontsize", Global.G_DefFontSize);
		SpnFontSize.setSelection(fontSize-6);
		
		int idate=settings.getInt("idate", 0);
		SpnDate.setSelection(idate);
		
		int seljiang = settings.getInt("seljiang", 0);
		SpnJiang.setSelection(seljiang);
		
		int iWang=settings.getInt("iWang", 0);
		SpnWangShuai.setSelection(iWang);
		
		int iGui=settings.getInt("iGui_157",0);
		SpnGui157.setSelection(iGui);
		
		EdtMenuHei=(EditText)findViewById(R.id.EdtMenuHei);
		TxtMenuHei=(TextView)findViewById(R.id.TextViewMenuHei);
		
		// Falls back to Global.G_DefMenuHei until a height has been saved.
		int iMenuHei=settings.getInt("menuHei", Global.G_DefMenuHei);
		
		String sy=String.format("%d",iMenuHei);
	    EdtMenuHei.setText(sy);
	    UiSetTextSize();
	}
 	
 	public void onClick(View v) 
 	{
 		if(v==BtoCancel)
		{
			// Leaves without setResult, so the caller gets the default RESULT_CANCELED and nothing
			// is written.
			finish();
		}
 		
 		if(v==BtoSet)
		{
 			SharedPreferences settings=getSharedPreferences("xa_jinkoujue",MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			// All puts stay in the editor until commit, so an early return below on a bad height
			// discards them and no setting is saved unless the height is valid.
			editor.putInt("uisize", SpnUiFontSize.getSelectedItemPosition()+5);
    	    
 			editor.putInt("fontsize", SpnFontSize.getSelectedItemPosition()+6);//最小为6
			
 			editor.putInt("idate", SpnDate.getSelectedItemPosition());
			editor.putInt("seljiang", SpnJiang.getSelectedItemPosition());
			editor.putInt("iWang", SpnWangShuai.getSelectedItemPosition());
			editor.putInt("iGui_157", SpnGui157.getSelectedItemPosition());
    	    
 			String sTemp=EdtMenuHei.getText().toString().trim();
			if(sTemp.length()<1)
			{
				Toast.makeText(SetDlg.this, "导航栏高度，数字在 30-400之间！！", Toast.LENGTH_LONG).show();
				return ;
			}

			// Text that is no int, such as a number too long for one, counts as 0 and gets the toast.
			int iHei=0;
			try
			{
				iHei=Integer.parseInt(sTemp);
			}
			catch(NumberFormatException e)
			{
			}
			// Heights 30 to 400 inclusive pass; 29 or 401 keep the dialog open.
			if(iHei<30||iHei>400)
			{
				Toast.makeText(SetDlg.this, "导航栏高度，数字在 30-400之间！！", Toast.LENGTH_LONG).show();
				return ;
			}
			editor.putInt("menuHei", iHei);
			// Updates the shared in-memory height at once, so code reading Global.MyMenuHei sees
			// it without rereading the preferences.
			Global.MyMenuHei=iHei;
			
			
			// commit writes synchronously, so the values are stored before the result reaches the
			// caller.
			editor.commit();			
    	    
			setResult(main.Ret_Set_Ok, getIntent());
			finish();
		}
 	}
 	
 	/**
 	 * Called last in onCreate, after every view it resizes is assigned.
 	 */
 	private  void UiSetTextSize()
	{
		SharedPreferences settings=getSharedPreferences("xa_jinkoujue",MODE_PRIVATE);
		// Only labels, buttons and the height field are resized; the spinners keep their layout
		// sizes.
		int i=settings.getInt("uisize", 5);
		if(i==5)//默认字号，无修改 
		{
			return ;
		}
		
		TextView txtYueJiang=(TextView)findViewById(R.id.TextViewYueJiang);
		TextView txtPanFont=(TextView)findViewById(R.id.TextViewPanFont);
		TextView txtUiFont=(TextView)findViewById(R.id.TextViewUiFont);
		TextView txtTime=(TextView)findViewById(R.id.TextViewTime);
		txtPanFont.setTextSize(i);
		txtUiFont.setTextSize(i);
		txtYueJiang.setTextSize(i);
		txtTime.setTextSize(i);
		
		BtoSet.setTextSize(i);
		BtoCancel.setTextSize(i);
		EdtMenuHei.setTextSize(i);
		TxtMenuHei.setTextSize(i);
		
	}
}
