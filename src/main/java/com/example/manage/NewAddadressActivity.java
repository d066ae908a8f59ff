/*
 * Lets the user create or edit a delivery address by picking a school, a building, a floor and a
 * room from chained dialogs, then saves it to the local address table. When the launching intent
 * carries an address's fields, they prefill the form and also serve as the baseline for the
 * unchanged check on save. Each picker depends on the one before it: choosing a building fills
 * heArrayList with floor labels, choosing a floor fills numArrayList with room numbers, and the
 * room picker reads that list. Saving deletes the row with the passed address id, then inserts a
 * fresh row under a new time-based id, moving the default flag when needed.
 */
package com.example.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.Headlayout;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class NewAddadressActivity extends Activity {
	private Spinner sexSpinner;
	private EditText nameEditText;
	private EditText telEditText;
	private TextView schoolTextView;
	private ImageView school_ImageView;
	private TextView hotelTextView;
	private ImageView hotel_ImageView;
	private TextView num1TextView;
	private ImageView num2_ImageView;
	private TextView numTextView;
	private ImageView num_ImageView;
	private Button Button_ok;
    private CheckBox is_defBox;
	private ArrayAdapter<String> adapte_error;
	/**
	 * Values passed in by the caller when editing; they stay null for a new address and are
	 * compared against the form when saving.
	 */
	String nameString=null;
	String sexString=null;
	String telString=null;
	String schoolString=null;
	String hotelString=null;
	String addressidString=null;
	String numString=null;
	String school[]={"湖北汽车工业学院"};
	/**
	 * Floor labels for the chosen building, rebuilt by the building dialog and read by the floor
	 * dialog.
	 */
	ArrayList<String> heArrayList = new ArrayList<String>();
	/**
	 * Room numbers for the chosen floor, rebuilt by the floor dialog and read by the room dialog;
	 * it is empty until a floor is picked.
	 */
	ArrayList<String> numArrayList=new ArrayList<String>();
	String hotel[]={"桃一","桃二","桃四","李一","李二","李三"};
	/**
	 * Filled by num_init with a list of room numbers for each building label.
	 */
	HashMap<String,ArrayList<String>> numMap=new HashMap<String, ArrayList<String>>();
	private ArrayList<String> taoyi,taoer,taosi1,taosi2,lier,lisan,liyi;
	String sex[]={"男","女"};
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		this.setContentView(R.layout.addaddress);
		Headlayout headlayout=(Headlayout)this.findViewById(R.id.newadd_head);
		headlayout.setTvText("增加地址");
		num_init();
		Intent getdateIntent=getIntent();
		nameString=getdateIntent.getStringExtra("name");
		telString=getdateIntent.getStringExtra("tel");
		sexString=getdateIntent.getStringExtra("sex");
		schoolString=getdateIntent.getStringExtra("school");
		hotelString=getdateIntent.getStringExtra("hotel");
		numString=getdateIntent.getStringExtra("num");
		addressidString=getdateIntent.getStringExtra("addressid");
		sexSpinner = (Spinner) findViewById(R.id.bankingSex);
		Button_ok=(Button) findViewById(R.id.andress_ok);
		schoolTextView = (TextView) findViewById(R.id.bankingSchool);
		schoolTextView.setText(school[0]);
		hotelTextView = (TextView) findViewById(R.id.bankingHotel);
		numTextView = (TextView) findViewById(R.id.bankingNum);
		num1TextView=(TextView) findViewById(R.id.bankingNum1);
		school_ImageView=(ImageView) findViewById(R.id.add_school_select);
		hotel_ImageView=(ImageView) findViewById(R.id.add_hotel_select);
		num_ImageView=(ImageView) findViewById(R.id.add_num_select);
		num2_ImageView=(ImageView)findViewById(R.id.add_num_select1);
	    nameEditText = (EditText) findViewById(R.id.bankingYourNameEditText);
	    telEditText = (EditText) findViewById(R.id.bankingContactTelEditText);
	    is_defBox=(CheckBox)findViewById(R.id.addaddress_is_def);
		ArrayAdapter<String> adapte_sex=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sex);
		adapte_sex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(adapte_sex);
		// A non-null name is taken as the sign of edit mode, and only then are the other extras
		// copied into the views; any sex value other than the first spinner entry selects the
		// second.
		if(nameString!=null){
			nameEditText.setText(nameString);
			telEditText.setText(telString);
			schoolTextView.setText(schoolString);
			hotelTextView.setText(hotelString);
			numTextView.setText(numString);
			if("男".equals(sexString)){
				sexSpinner.setSelection(0, true);
			}else{
				sexSpinner.setSelection(1, true);
			}
		}
		school_ImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NewAddadressActivity.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(school, 0,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								schoolTextView.setText(school[which]);
								dialog.dismiss();
							}}).setNegativeButton("取消", null).show();		
			}
		});
		hotel_ImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String school_name=schoolTextView.getText().toString();
				// Blocks the building dialog while the school view still shows the placeholder
				// text.
				if(school_name.equals("请选择"))
					Toast.makeText(NewAddadressActivity.this, "请选择学校", Toast.LENGTH_SHORT).show();
				else{
					new AlertDialog.Builder(NewAddadressActivity.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(hotel, 0,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Clearing first keeps a second pick from appending to the old
									// floors. Labels depend on the building index: indices 0 and 1
									// give floors 1 to 8, index 2 gives floors 2 to 9, and indices
									// 3 to 5 give floors 1 to 7.
									heArrayList.clear();
										if(which==0||which==1){
											for(int i=1;i<9;i++)
												heArrayList.add(i+"楼");
											}if(which==2){
											for(int i=2;i<10;i++)
												heArrayList.add(i+"楼");
										}if(which==3||which==4||which==5){
											for(int i=1;i<8;i++)
												heArrayList.add(i+"楼");
										}
									hotelTextView.setText(hotel[which]);
									dialog.dismiss();
								}}).setNegativeButton("取消", null).show();
			}}}); 
		num2_ImageView.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// An empty floor list means no building has been picked in this session, even if
				// the building view was prefilled from the intent.
				if(heArrayList.size()!=0){
					// Copied into an array because the single-choice dialog takes an array of
					// items, not a list.
					String [] temp=new String[heArrayList.size()];
						for(int j=0;j<heArrayList.size();j++)
							temp[j]=heArrayList.get(j);
					new AlertDialog.Builder(NewAddadressActivity.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(temp, 0,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									num1TextView.setText(heArrayList.get(which));
									// Each room number is the floor prefix followed by a
									// zero-padded two-digit room index. The prefix is which+1, or
									// which+2 for the building whose floors start at 2. For
									// example, picking the third floor (which=2) of the first
									// building gives "305" for i=5 and "312" for i=12.
									numArrayList.clear();
									// Reads the building from the view into the field, replacing
									// any value that came from the intent.
									hotelString=hotelTextView.getText().toString();
									// 寝室号 = 楼层号 + 两位房间序号
									if(hotelString.equals("桃一")||hotelString.equals("桃二")){
										for(int i=1;i<25;i++){
									      if(i<10)
										      numArrayList.add(""+(which+1)+"0"+i);
									        else
									          numArrayList.add(""+(which+1)+i);
							         	}
								      }if(hotelString.equals("桃四")){
						            	// In this building the first three floors (labels 2 to 4)
						            	// have rooms 01 to 51, and higher floors have rooms 01 to
						            	// 59. For example, which=4 is floor 6 and gives 601 to
						            	// 659.
						            	if(which<3){
						      			  for(int i=1;i<52;i++){
						     				if(i<10)
						     					numArrayList.add(""+(which+2)+"0"+i);
						     				else
						     					numArrayList.add(""+(which+2)+i);
						      		      }
						            	}else{
						                 	 for(int i=1;i<60;i++){
						     				if(i<10)
						     					numArrayList.add(""+(which+2)+"0"+i);
						     				else
						     					numArrayList.add(""+(which+2)+i);
						                  }}
					                }
					                if(hotelString.equals("李一")){
					                   for(int i=1;i<34;i++){
									      if(i<10)
										      numArrayList.add(""+(which+1)+"0"+i);
									       else
									          numArrayList.add(""+(which+1)+i);
							         	}
					                }
					                if(hotelString.equals("李二")){
					                for(int i=1;i<25;i++){
									      if(i<10)
										      numArrayList.add(""+(which+1)+"0"+i);
									       else
									          numArrayList.add(""+(which+1)+i);
							         	}
					                }
					                if(hotelString.equals("李三")){
					                   for(int i=1;i<41;i++){
									      if(i<10)
										      numArrayList.add(""+(which+1)+"0"+i);
									       else
									          numArrayList.add(""+(which+1)+i);
							         	}
				                }
					            dialog.dismiss();}
					                }).setNegativeButton("取消", null).show();
			                }else{
			        	          Toast.makeText(NewAddadressActivity.this, "请选择寝室", Toast.LENGTH_SHORT).show();  	}
		                  }});
                num_ImageView.setOnClickListener(new OnClickListener() {	
                @Override
                    public void onClick(View v) {
                	String hotelString=hotelTextView.getText().toString();
                	// Shows the room dialog only after a floor pick has filled numArrayList.
                	if(numArrayList.size()!=0){
                		String [] temp=new String[numArrayList.size()];
    					for(int j=0;j<numArrayList.size();j++)
    							temp[j]=numArrayList.get(j);
                	    		new AlertDialog.Builder(NewAddadressActivity.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
						            .setSingleChoiceItems(temp, 0,new DialogInterface.OnClickListener() {
							            public void onClick(DialogInterface dialog, int which) {
								            numTextView.setText(numArrayList.get(which));
								            dialog.dismiss();
							}}).setNegativeButton("取消", null).show();
                	}else{
                	    Toast.makeText(NewAddadressActivity.this, "请选择楼层", Toast.LENGTH_SHORT).show();
                	}
                	 }});
		Button_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String school_name=schoolTextView.getText().toString();
				String hotel_name=hotelTextView.getText().toString();
				// The stored building value is the building name followed by the floor label, so
				// this combined text is what gets validated, compared and saved.
				hotel_name=hotel_name+num1TextView.getText().toString();
				String sexname=sexSpinner.getSelectedItem().toString();
				String name=nameEditText.getText().toString();
				String numString=numTextView.getText().toString();
				String tel=telEditText.getText().toString();
				// Checks run in order, and only the first failing one is reported.
				if(school_name.equals("请选择")){
					Toast.makeText(NewAddadressActivity.this, "请选择学校", Toast.LENGTH_SHORT).show();
				}else if(hotel_name.equals("请选择")){
					Toast.makeText(NewAddadressActivity.this, "请选择寝室", Toast.LENGTH_SHORT).show();	
				}else if(numString.equals("请选择")){
					Toast.makeText(NewAddadressActivity.this, "请选择寝室号", Toast.LENGTH_SHORT).show();	
				}else if(name.equals("")){
						Toast.makeText(NewAddadressActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();	
				}else if(tel.equals("")){
						Toast.makeText(NewAddadressActivity.this, "请填写电话", Toast.LENGTH_SHORT).show();	
				}else if(name.equals(nameString)&&sexname.equals(sexString)&&
						tel.equals(telString)&&school_name.equals(schoolString)&&hotel_name.equals(hotelString)&&numString.equals(NewAddadressActivity.this.numString)){
	    		    // Reached when every field matches the values passed in at launch; in create
	    		    // mode those are null, so equals returns false and this branch is skipped.
	    		    Toast.makeText(NewAddadressActivity.this, "没有任何修改", Toast.LENGTH_SHORT).show();	
				}else{
					///删掉
					DatabaseHelper myDatabaseHelper = new DatabaseHelper(NewAddadressActivity.this,"my_db");
					// Removes the row with the id passed in at launch, so the insert below takes
					// its place.
					SQLiteDatabase db=myDatabaseHelper.getReadableDatabase();
					db.query("address",null,null,null,null,null,null).close();
					db.delete("address", "addressId=?", new String[]{addressidString});
					db.close();
					Boolean is_defBoolean=is_defBox.isChecked();
				    myDatabaseHelper = new DatabaseHelper(NewAddadressActivity.this,"my_db");
					db=myDatabaseHelper.getReadableDatabase();
					// Counts the rows left after the delete; when none remain, the new address is
					// forced to be the default.
					Cursor cursor =db.query("address",null,null,null,null,null,null);
					int addResultCount=cursor.getCount();
					cursor.close();
					if(addResultCount==0)
						is_defBoolean=true;
/////////////////////添加数据库
					String addressidString=getTimeID();
					ContentValues cv = new ContentValues();
					cv.put("addressId", addressidString);
					cv.put("name",name);
					cv.put("sex", sexname);
					cv.put("school",school_name);
					cv.put("hotel",hotel_name);
					cv.put("num", numString);
					cv.put("tel", tel);
					if(!is_defBoolean)
					cv.put("isdefault", 0);
					else{
					cv.put("isdefault", 1);	
					// Before a new default is inserted, every existing row flagged 1 is reset to
					// 0, so after the insert only the new row carries the flag.
					if(addResultCount>0){	
						ContentValues contentValues = new ContentValues();
						contentValues.put("isdefault", 0);
						String whereClause = "isdefault=?";
						String[] whereArgs = {String.valueOf(1)};
						db.update("address", contentValues, whereClause, whereArgs);
					}
				    }
					db.insert("address", null, cv);
					db.close();
					// Closes the screen without returning a result; the caller sees the change
					// only by re-reading the table.
					NewAddadressActivity.this.finish();
				
				}
			}
		});
	}
	/**
	 * Builds fixed room-number lists for each building and stores them in numMap. For example,
	 * taoyi holds 101 to 124 (24 entries), and taosi1 holds 101 to 152 followed by the four even
	 * numbers 154 to 160.
	 */
	public void num_init(){
		taoyi=new ArrayList<String>();
		taoer=new ArrayList<String>();
		taosi1=new ArrayList<String>();
		taosi2=new ArrayList<String>();
		lier=new ArrayList<String>();
		lisan=new ArrayList<String>();
		liyi=new ArrayList<String>();
			for(int i=101;i<=124;i++){
				taoyi.add(String.valueOf(i));
				taoer.add(String.valueOf(i));
			}				
			for(int i=101;i<=152;i++)
				taosi1.add(String.valueOf(i));
			taosi1.add(String.valueOf(154));
			taosi1.add(String.valueOf(156));
			taosi1.add(String.valueOf(158));
			taosi1.add(String.valueOf(160));
			// Gives 501 to 555, with 558 and 560 appended after the loop.
			for(int i=501;i<556;i++)
				taosi2.add(String.valueOf(i));
			taosi2.add(String.valueOf(558));
			taosi2.add(String.valueOf(560));
			for(int i=101;i<133;i++)
				liyi.add(String.valueOf(i));
			for(int i=201;i<225;i++)
				lier.add(String.valueOf(i));
			for(int i=101;i<141;i++)
				lisan.add(String.valueOf(i));
			numMap.put("桃一", taoyi);
			numMap.put("桃二", taoer);
			numMap.put("桃四（男生）二至四层", taosi1);
			numMap.put("桃四（男生）五至九层", taosi2);
			numMap.put("李一", liyi);
			numMap.put("李二", lier);
			numMap.put("李三", lisan);
	}
	/**
	 * Returns the current time in milliseconds as a decimal string, which serves as the new
	 * address id.
	 */
	public String getTimeID(){
		Calendar c = Calendar.getInstance(); //获取一个Calendar的实例
		return String.valueOf(c.getTimeInMillis());
		
	}
	}
