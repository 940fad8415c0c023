/*
 * Edits the shared divination record taken from main.m_kein: onCreate fills the spinners with
 * dates, hours, places, categories and options, then selects the entries that match the record.
 * Picking a province calls ShengToShi, which parses that province's string resource into city
 * names plus parallel longitude and latitude arrays. The Pai and RiShiPai buttons both run
 * GetInputData to write the widgets back into the record. Pai then returns main.Ret_Pai with
 * keStyle 0. RiShiPai first opens RiShiKeDlg and returns main.Ret_Pai with keStyle 1 once that
 * screen reports main.Ret_RiShiKe, while Cancel returns RESULT_CANCELED.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

public class InputDlg extends Activity implements View.OnClickListener{	

	private Spinner SpnY,SpnM,SpnD,SpnH,SpnMinute,SpnShi,SpnSheng,SpnDiFen,SpnClassName,SpnYinYang,SpnSelJiang;
	private RadioButton RdoGong,RdoNong;
	private CheckBox ChkRun;
	private EditText EdtName,EdtEvent;
	private Button BtoNow,BtoPai,BtoCancel,BtoRiShiPai;
	/**
	 * m_selCount counts province selection events so ShengToShi can tell the first one, which
	 * restores the saved city, from later user changes; m_iClass is the category index that
	 * travels in and out under the "className" extra.
	 */
	private int m_selCount=0,m_iClass=0;
	private TKlInfo m_kein;
	/**
	 * Coordinates of the current province's cities, indexed by city spinner position; each
	 * province can hold at most 230 cities.
	 */
	private float m_jing[]=new float[230],m_wei[]=new float[230];
	/**
	 * Zero means the layout's default text size; otherwise it is the "uisize" preference applied
	 * by UiSetTextSize and handed to every adapter.
	 */
	private int m_iTextSize=0;
	public void onCreate(Bundle savedInstanceState) {
		
		String s1;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input);
		
		m_kein=main.m_kein;
		// The launching intent must carry extras with a "className" int, or getExtras returns null
		// here.
		m_iClass=getIntent().getExtras().getInt("className");
		
		BtoPai=(Button) this.findViewById(R.id.BtoPai);
		BtoPai.setOnClickListener(this);
		BtoCancel=(Button) this.findViewById(R.id.BtoCancel);
		BtoCancel.setOnClickListener(this);
		BtoNow=(Button) this.findViewById(R.id.BtoNow);
		BtoNow.setOnClickListener(this);
		BtoRiShiPai=(Button) this.findViewById(R.id.BtoRiShi_Pai);
		BtoRiShiPai.setOnClickListener(this);
		
		SpnY=(Spinner)this.findViewById(R.id.SpnY);
		SpnM=(Spinner)this.findViewById(R.id.SpnM);
		SpnD=(Spinner)this.findViewById(R.id.SpnD);
		SpnH=(Spinner)this.findViewById(R.id.SpnH);
		SpnMinute=(Spinner)this.findViewById(R.id.SpnMin);
		SpnDiFen=(Spinner)this.findViewById(R.id.SpnDiFen);
		SpnClassName=(Spinner)this.findViewById(R.id.SpnClassName);
		SpnSheng=(Spinner)this.findViewById(R.id.SpnSheng);
		SpnShi=(Spinner)this.findViewById(R.id.SpnShi);
		SpnYinYang=(Spinner)this.findViewById(R.id.SpnYinYang);
		SpnSelJiang=(Spinner)this.findViewById(R.id.SpnSelJiang);
		
		RdoGong=(RadioButton) findViewById(R.id.RdoGongLi);
		RdoNong=(RadioButton) findViewById(R.id.RdoNongLi);
		ChkRun=(CheckBox) findViewById(R.id.ChkRun);
		
		EdtName=(EditText) findViewById(R.id.EdtName);
		EdtEvent=(EditText) findViewById(R.id.EdtEvent);
		
		// Runs before the adapters are built because it sets m_iTextSize, which each adapter
		// copies below.
		UiSetTextSize();
		
		String sYear[]=new String[302],sMon[]=new String[12];
		String sDay[]=new String[31],sHour[]=new String[24],sMin[]=new String[60],sProv[]=new String[35];
		String sDiFen[]=new String[12],sSelJiang[]=new String[13];
		
		sSelJiang[0]="月将";
		
		// One loop fills every label array, each guarded by its own length; i runs from 1, so
		// array slot i-1 gets label i.
		for(int i=1;i<=301;i++)
		{
			// Position p shows year 1900+p, which is the offset used by setSelection below and by
			// GetInputData.
			s1=String.format("%d年", 1899+i);
			sYear[i-1]=s1;
			
			if(i<=12)
			{
				s1=String.format("　%d月",i);
				// A leading space pads one-digit numbers so the labels line up.
				if(i<10) s1=" "+s1;
				sMon[i-1]=s1;
			}
			
			if(i<=31)
			{
				s1=String.format("　%d日",i);
				if(i<10) s1=" "+s1;
				sDay[i-1]=s1;
			}
			
			if(i<=24)
			{
				s1=String.format("%d时", i-1);
				if(i<=10) s1=" "+s1;
				
				int xh=i-1;
				// Each hour gets the branch of its two-hour block, with odd hours rounded up to
				// the next even hour: hour 23 gives (24%24)=0, then 0/2=0, then (0+1)%12=1, the
				// same DiZhi[1] as hour 0; hours 1 and 2 both give DiZhi[2].
				int m=(xh%2)==1?(xh+1)%24:xh;
				m/=2;
				m=(m+1)%12;
				s1=s1+Global.DiZhi[m];
				sHour[i-1]=s1;
			}
			
			if(i<=60)
			{
				s1=String.format("　%d分", i-1);
				if(i<=10) s1=" "+s1;
				sMin[i-1]=s1;
			}
			
			if(i<=35) sProv[i-1]=Global.ProvName[i-1];
			
			// DiFen position p shows DiZhi[(p+1)%12], so position 11 wraps to DiZhi[0]; sSelJiang
			// keeps slot 0 for its own label and fills slots 1 to 12 with DiZhi[i%12].
			if(i<=12)
			{
				s1=String.format("%s,%s", Global.DiZhi[i%12],Global.ShengXiao[i%12]);
				sDiFen[i-1]=s1;
				
				s1=String.format("%s将", Global.DiZhi[i%12]);
				sSelJiang[i]=s1;
			}
		}
		
		MySpinnerAdapter adapterY=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sYear);
		adapterY.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterY.g_iTextSize=m_iTextSize;
		SpnY.setAdapter(adapterY);
		
		MySpinnerAdapter adapterM=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sMon);
		adapterM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterM.g_iTextSize=m_iTextSize;
		SpnM.setAdapter(adapterM);
		
		MySpinnerAdapter adapterD=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sDay);
		adapterD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterD.g_iTextSize=m_iTextSize;
		SpnD.setAdapter(adapterD);
		
		MySpinnerAdapter adapterH=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sHour);
		adapterH.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterH.g_iTextSize=m_iTextSize;
		SpnH.setAdapter(adapterH);
		
		MySpinnerAdapter adapterMin=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sMin);
		adapterMin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterMin.g_iTextSize=m_iTextSize;
		SpnMinute.setAdapter(adapterMin);

		MySpinnerAdapter adapterProv=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sProv);
		adapterProv.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterProv.g_iTextSize=m_iTextSize;
		SpnSheng.setAdapter(adapterProv);
		
		MySpinnerAdapter adapterDiFen=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sDiFen);
		adapterDiFen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterDiFen.g_iTextSize=m_iTextSize;
		adapterDiFen.g_iColor=Color.rgb(0x80, 0x80, 0);
		SpnDiFen.setAdapter(adapterDiFen);
		
		MySpinnerAdapter adapterSelJiang=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sSelJiang);
		adapterSelJiang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterSelJiang.g_iTextSize=m_iTextSize;
		SpnSelJiang.setAdapter(adapterSelJiang);
	
		String sClassName[]={"财运","疾病","天气","婚姻","出行","行人","股票","彩票","开业","终身","住宅","生意","考学","求职","事业","临时保存"};
		MySpinnerAdapter adapterClassName=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sClassName);
		adapterClassName.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterClassName.g_iTextSize=m_iTextSize;
		SpnClassName.setAdapter(adapterClassName);
		
		String sYinYang[]={"按卯酉时分贵神 ","起白天贵神","起夜晚贵神"};
		MySpinnerAdapter adapterYinYang=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sYinYang);
		adapterYinYang.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterYinYang.g_iTextSize=m_iTextSize;
		SpnYinYang.setAdapter(adapterYinYang);
		
		// These selections reverse GetInputData's encoding: the year offset is 1900, month and day
		// are 1-based, and hour and minute are used as they stand.
		SpnY.setSelection(m_kein.date[0]-1900);
		SpnM.setSelection(m_kein.date[1]-1);
		SpnD.setSelection(m_kein.date[2]-1);
		SpnH.setSelection(m_kein.date[3]);
		SpnMinute.setSelection(m_kein.date[4]);
	
		if(m_kein.nlorgl) RdoNong.setChecked(true);
		else RdoGong.setChecked(true);
		ChkRun.setChecked(m_kein.nlrun);
		
		// String.valueOf on the zero-padded char array keeps the trailing NUL chars; trim removes
		// them because they sort below a space.
		EdtName.setText(String.valueOf(m_kein.name).trim());
		
		SpnSheng.setSelection(m_kein.sheng);//省
		// This inverts the (position+1)%12 encoding: a diFen of 0 gives (0-1+12)%12=11, and saving
		// 11 gives back (11+1)%12=0.
		SpnDiFen.setSelection((m_kein.diFen-1+12)%12);//地分
		
		EdtEvent.setText(String.valueOf(m_kein.event).trim());
		SpnClassName.setSelection(m_iClass);
		SpnYinYang.setSelection(m_kein.yinYang);
		SpnSelJiang.setSelection(m_kein.selJiang);
		
		// The listener is attached after the province selection is set, so the first event it
		// receives has m_selCount 1 and restores the saved city.
		SpnSheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){			 
			 public void onItemSelected(AdapterView<?> parent,View view, int position,long id) {
				 m_selCount++;
				 ShengToShi(position);
			 }
			 public void onNothingSelected(AdapterView<?> parent) {
			 }
		});
	}
	
	/**
	 * Reads the province from the spinner and does not use the position argument. It rebuilds the
	 * city spinner and refills m_jing and m_wei so their indices match the city positions.
	 */
	public void ShengToShi(int position){
		
		int n=SpnSheng.getSelectedItemPosition();	
		
		// Position 0 stands for all regions: it gets a single entry with the fixed coordinates 120
		// and 30, the same values GetInputData uses.
		if(n==0){//全部地区
		
			String sName[]={Global.ProvName[0]};
			MySpinnerAdapter adapterCity=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sName);
			adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapterCity.g_iTextSize=m_iTextSize;
			SpnShi.setAdapter(adapterCity);
			SpnShi.setSelection(0);
			
			m_jing[0]=120;
			m_wei[0]=30;
			
			return;
		}
		
		int id=0;
		// Provinces 1 to 34 each map to their own city string resource, R.string.id1 to id34.
		if(n==1) id=R.string.id1;
		else if(n==2) id=R.string.id2;
		else if(n==3) id=R.string.id3;
		else if(n==4) id=R.string.id4;
		else if(n==5) id=R.string.id5;
		else if(n==6) id=R.string.id6;
		else if(n==7) id=R.string.id7;
		else if(n==8) id=R.string.id8;
		else if(n==9) id=R.string.id9;
		else if(n==10) id=R.string.id10;
		else if(n==11) id=R.string.id11;
		else if(n==12) id=R.string.id12;
		else if(n==13) id=R.string.id13;
		else if(n==14) id=R.string.id14;
		else if(n==15) id=R.string.id15;
		else if(n==16) id=R.string.id16;
		else if(n==17) id=R.string.id17;
		else if(n==18) id=R.string.id18;
		else if(n==19) id=R.string.id19;
		else if(n==20) id=R.string.id20;
		else if(n==21) id=R.string.id21;
		else if(n==22) id=R.string.id22;
		else if(n==23) id=R.string.id23;
		else if(n==24) id=R.string.id24;
		else if(n==25) id=R.string.id25;
		else if(n==26) id=R.string.id26;
		else if(n==27) id=R.string.id27;
		else if(n==28) id=R.string.id28;
		else if(n==29) id=R.string.id29;
		else if(n==30) id=R.string.id30;
		else if(n==31) id=R.string.id31;
		else if(n==32) id=R.string.id32;
		else if(n==33) id=R.string.id33;
		else if(n==34) id=R.string.id34;

		String sCities;		
		sCities=getResources().getString(id);				
		
		String s;
		int lp=0;			
		
		// The ArrayAdapter only serves as a growable list of names; the names are copied into an
		// array for MySpinnerAdapter further down.
		ArrayAdapter<String> adapterShi=new ArrayAdapter<String>(InputDlg.this,android.R.layout.simple_spinner_item);
		adapterShi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		int i1=0;
		int k=-1;
		
		// entries look like "name=deg:min*deg:min-"
		for(int i=0;i<sCities.length();i++){
			// Only text ending in '-' is parsed, so anything after the last '-' is dropped. For
			// example, "X=116:28*39:54-" gives a longitude of 116+28/60≈116.467 and a latitude of
			// 39+54/60=39.9.
			if(sCities.charAt(i)=='-'){
				s=sCities.substring(i1,i);				
				i1=i+1;
				int pos=s.indexOf("=");
				
				// Segments with no '=' after the first char are skipped without advancing k, so k
				// stays equal to the city's position in the adapter; non-numeric fields throw
				// NumberFormatException.
				if(pos>0){
					adapterShi.add(s.substring(0,pos));//市
					k++;
					pos++;
					s=s.substring(pos);
					pos=s.indexOf(":");
					lp=s.indexOf("*");
					int d1=Integer.parseInt(s.substring(0,pos));//经
					
					m_jing[k]=d1;
					
					int d2=Integer.parseInt(s.substring(pos+1,lp));//经
					m_jing[k]+=d2/60.0;
					
					s=s.substring(lp+1);
					pos=s.indexOf(":");
					int ls=s.length();
					d1=Integer.parseInt(s.substring(0,pos));//纬
					
					m_wei[k]=d1;
					
					d2=Integer.parseInt(s.substring(pos+1,ls));//纬
					m_wei[k]+=d2/60.0;				
				}
			}			
		}
		
		int kCount=adapterShi.getCount();
		
		String sName[]=new String[kCount];
		
		for(int k1 = 0; k1 < kCount; k1++) { sName[k1]=adapterShi.getItem(k1);};
		
		MySpinnerAdapter adapterCity=new MySpinnerAdapter(this,android.R.layout.simple_spinner_item,sName);
		adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapterCity.g_iTextSize=m_iTextSize;
		SpnShi.setAdapter(adapterCity);
		
		// A later province change starts at the first city; the first event reuses the saved shi
		// index, which assumes that province's list is at least that long.
		if(m_selCount>1) SpnShi.setSelection(0);
		else SpnShi.setSelection(m_kein.shi);
	}

	@Override
	public void onClick(View v) {
		
		if(v==BtoCancel){
		
			Intent i=this.getIntent();
			setResult(RESULT_CANCELED, i);
			
			finish();
		}
		else if(v==BtoNow){
			Date dNow=new Date();
			RdoGong.setChecked(true);
			ChkRun.setChecked(false);
			// Date.getYear counts from 1900 and getMonth is 0-based, matching the spinner offsets
			// directly; getDate is 1-based, hence the -1. The input switches to the Gregorian
			// calendar and clears the leap flag.
			SpnY.setSelection(dNow.getYear());
			SpnM.setSelection(dNow.getMonth());
			SpnD.setSelection(dNow.getDate()-1);
			SpnH.setSelection(dNow.getHours());
			SpnMinute.setSelection(dNow.getMinutes());
		}
		else if(v==BtoPai){
			
			// Both data inputs must validate before returning. main.Ret_Pai tells the caller to
			// rebuild, and the category index is passed back as "className".
			if(GetInputData())
			{							
				Intent i=this.getIntent();
				Bundle bkl=new Bundle();
				bkl.putInt("className",m_iClass);
				i.putExtras(bkl);
				// keStyle 0 marks the direct result, and the RiShiKe path sets keStyle 1 instead.
				m_kein.keStyle=0;
				this.setResult(main.Ret_Pai,i);
				
				finish();
			}
		}
		
		else if(v==BtoRiShiPai){
			
			// The record is written before RiShiKeDlg opens, so that screen can read the new input
			// through main.m_kein.
			if(GetInputData()){
				Intent it=new Intent(this,RiShiKeDlg.class);
				this.startActivityForResult(it,main.Ret_RiShiKe);
			}
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Checks the result code main.Ret_RiShiKe set by RiShiKeDlg, not the request code. Any
		// other result leaves this dialog open.
		if(resultCode==main.Ret_RiShiKe)
		{
			Intent i=this.getIntent();
			Bundle bkl=new Bundle();
			bkl.putInt("className",m_iClass);
			i.putExtras(bkl);
			
			// GetInputData already ran before RiShiKeDlg was started, so only the style and the
			// result are set here.
			m_kein.keStyle=1;
		
			this.setResult(main.Ret_Pai,i);			
			finish();
		}		
	}
	
	private boolean GetInputData() {
		
		int i1,l;
		String s2;
		
		s2=EdtName.getText().toString().trim();
		l=s2.length();
		// Name and event are required; the dialog stays open with a toast when either is empty,
		// and m_kein is left as it was.
		if(l==0){
			Toast.makeText(this,"姓名不能为空",Toast.LENGTH_LONG).show();
			return false;
		}
		String sName=s2;
		
		s2=EdtEvent.getText().toString().trim();
		l=s2.length();
		if(l==0){
			Toast.makeText(this,"占问事宜不能为空",Toast.LENGTH_LONG).show();
			return false;
		}
		
		// Zeroes the fixed-size char buffers (diname 31, event 21, name 6, className 7) so shorter
		// new text leaves no old chars behind; getChars needs each string to fit its buffer.
		for(i1=0;i1<31;i1++)
		{
			m_kein.diname[i1]=0;		
			if(i1<21) m_kein.event[i1]=0;			
			if(i1<6) m_kein.name[i1]=0;			
			if(i1<7) m_kein.className[i1]=0;
		}
		sName.getChars(0, sName.length(), m_kein.name, 0);
		s2.getChars(0, l, m_kein.event, 0);		
		
		m_kein.date[0]=(short)(SpnY.getSelectedItemPosition()+1900);
		m_kein.date[1]=(short)(SpnM.getSelectedItemPosition()+1);
		m_kein.date[2]=(short)(SpnD.getSelectedItemPosition()+1);
		m_kein.date[3]=(short)SpnH.getSelectedItemPosition();
		m_kein.date[4]=(short)SpnMinute.getSelectedItemPosition();
		// Stores (position+1)%12, so the twelve positions map to diFen values 1 to 11 and then 0.
		m_kein.diFen=(byte)((SpnDiFen.getSelectedItemPosition()+1)%12);
		m_kein.nlorgl=RdoNong.isChecked();
		m_kein.nlrun=ChkRun.isChecked();
		m_kein.sheng=(short)SpnSheng.getSelectedItemPosition();
		m_kein.shi=(short)SpnShi.getSelectedItemPosition();
		
		// The city position picks the coordinates filled in by the last ShengToShi call; province
		// 0 ignores them and uses 120 and 30.
		i1=m_kein.shi;
		
		if(m_kein.sheng==0){
			m_kein.jingdu=120;
			m_kein.weidu=30;
		}
		else {
			m_kein.jingdu=m_jing[i1];
			m_kein.weidu=m_wei[i1];
		}
			
		// Builds the place name as "province-city" for diname.
		s2=((String) SpnSheng.getItemAtPosition(SpnSheng.getSelectedItemPosition()))+"-";
		s2=s2+((String)SpnShi.getItemAtPosition(SpnShi.getSelectedItemPosition()));
		s2=s2.trim();
		
		l=s2.length();
		
		s2.getChars(0, l, m_kein.diname, 0);
		
		// Refreshes m_iClass so the "className" extra sent back matches the category chosen here,
		// not the one passed in.
		m_iClass=SpnClassName.getSelectedItemPosition();		
		s2=(String)SpnClassName.getItemAtPosition(SpnClassName.getSelectedItemPosition());
		
		s2.getChars(0, s2.length(), m_kein.className, 0);
		
		m_kein.yinYang=(byte)SpnYinYang.getSelectedItemPosition();		
		m_kein.selJiang=(byte)SpnSelJiang.getSelectedItemPosition();
		
		return true;
	}
	
	private void UiSetTextSize(){
		
		// A missing preference or the stored value 5 means no override: m_iTextSize stays 0 and no
		// view is resized.
		SharedPreferences sp=getSharedPreferences("xa_jinkoujue", MODE_PRIVATE);
		
		m_iTextSize=0;
		int iTmp=sp.getInt("uisize",5);
		if(iTmp==5) return;
		
		m_iTextSize=iTmp;
		
		TextView tv=(TextView) findViewById(R.id.TextViewName);
		TextView tKeTime=(TextView) findViewById(R.id.TextViewKeTime);
		TextView tAddress=(TextView) findViewById(R.id.TextViewAddress);
		TextView tDiFen=(TextView) findViewById(R.id.TextViewDiFen);		
		TextView tClass=(TextView) findViewById(R.id.TextViewClass);
		
		tv.setTextSize(iTmp);
		tKeTime.setTextSize(iTmp);
		tAddress.setTextSize(iTmp);
		tDiFen.setTextSize(iTmp);
		tClass.setTextSize(iTmp);
		EdtName.setTextSize(iTmp);
		EdtEvent.setTextSize(iTmp);
		
		RdoGong.setTextSize(iTmp);
		RdoNong.setTextSize(iTmp);
		ChkRun.setTextSize(iTmp);
		BtoPai.setTextSize(iTmp);
		BtoNow.setTextSize(iTmp);
		BtoCancel.setTextSize(iTmp);		
		BtoRiShiPai.setTextSize(iTmp);		
	}
}
