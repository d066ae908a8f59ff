/*
 * Shows a paged product list that is filled from a server through a local SQLite table named
 * product. init(page) posts the search parameters from the launching Intent, plus the sort order
 * and page number, and stores each returned item as a row. loadData(n) copies rows from offset
 * (n-1)*10 onward into the adapter. update_data empties the table and fetches page_n; then a
 * background thread waits two seconds and posts a message whose handler shows that page and
 * prefetches the next, so the table stays one page ahead. Loading more repeats that step, and each
 * sort button resets to page 1 and starts over.
 */
package com.example.listview;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.example.base.Headlayout;
import com.example.sqlite.DatabaseHelper;
import com.example.wwjx.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestListViewActivity extends AbstructCommonActivity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
	
	private PullDownView mPullDownView;
	private ListView mListView;
	
	/**
	 * One adapter instance is set on both mListView and viewBookList, so adding or clearing items
	 * shows in both.
	 */
	private MyAdapter adapter;
	
	/**
	 * Message codes that the delayed threads post to mUIHandler; each one selects a branch in
	 * handleMessage.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	
	//首次获取的页码为1
	private int page_n = 1;
	/* 接口数据 */
	private String url = null;
	/**
	 * 0 means no smallid extra was passed, and init then leaves the smallid parameter out.
	 */
	private int smallid_int=0;
	private String id=null;
	private String bid = null;
	private String smallid = null;
	private String keyword = null;
	private String brandname = null;
	/**
	 * Sort code sent as the order parameter: 0 from the combined-sort button, 1 and 2 alternated
	 * by the price button, 3 and 4 alternated by the sales button.
	 */
	private int order = 0;
	
	/**
	 * Read from pageinfo in a response only while recordcount is still 0, so a server value of 0
	 * makes each later response read it again.
	 */
	private int recordcount = 0;
	private int pagecount = 0;
	
	private Headlayout headlayout;
	
	private ScrollOverListView viewBookList;
	
	/**
	 * Set once the no-product screen has been started, so later fetches that also get errnum 1
	 * don't start it again.
	 */
	private Boolean isOverBoolean = false;
	
	//排序按钮
	private ImageButton randButton;
	private ImageButton saleButton;
	private ImageButton priceButton;
	//价格排序状态
	private Boolean price_isfirst = false;
	//销量排序状态
	private Boolean sale_isfirst = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		// commodityActivity calls the static Headlayout.addBook and subBook before finishing;
		// calling setNumTonv here updates this header after returning from it.
		headlayout.setNumTonv();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	//去除标题
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        
        //公共头部
        headlayout = (Headlayout) findViewById(R.id.main_head);
        headlayout.setTvText("商品列表");
        headlayout.setNumTonv();
        
        //接受上个界面传过来的值 
        Intent intent = getIntent();
        // These extras are forwarded unchanged to the server in init; a missing extra stays null.
        url = intent.getStringExtra("url");
		id = intent.getStringExtra("id");
		bid = intent.getStringExtra("bid");
		// smallid arrives as an int extra that defaults to 0, and it is also kept as a String for
		// the request parameter.
		smallid_int = intent.getIntExtra("smallid", 0);
		smallid = String.valueOf(smallid_int);
		keyword = intent.getStringExtra("keyword");
		brandname = intent.getStringExtra("brandname");
		
		
		//自定义下拉视图
        mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
        
        // This activity receives onRefresh and onMore from the pull-down view.
        mPullDownView.setOnPullDownListener(this);
        
        mListView = mPullDownView.getListView();
        
        //设置点击事件
      	mListView.setOnItemClickListener(this);
      	
		viewBookList = (ScrollOverListView) findViewById(R.id.viewBookList);
		
		//初始化排序按钮
		randButton = (ImageButton) findViewById(R.id.main_rand);
		saleButton = (ImageButton) findViewById(R.id.main_sale);
		priceButton = (ImageButton) findViewById(R.id.main_price);
        
        adapter = new MyAdapter(this,viewBookList,headlayout);
        mListView.setAdapter(adapter);
        viewBookList.setAdapter(adapter);
        
        
        //是自动获取到底部
        mPullDownView.enableAutoFetchMore(true, 1);
        
        //开始获取数据
        update_data();

        
        //综合排序
        randButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Page 1 is set before update_data, which fetches page_n. The adapter is emptied
            	// now and refilled when the delayed load message arrives.
            	order = 0;
            	page_n=1;
            	update_data();
            	adapter.clean();
            	adapter.notifyDataSetChanged();
            }
        });
        saleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	//销量排序在两种顺序间切换
				if(sale_isfirst){
					// The first click sets 3 and the next sets 4, alternating after that; the
					// price toggle keeps its own state.
					order = 4;
					sale_isfirst = false;
				}
				else{
					order = 3;
					sale_isfirst = true;
				}
				// Restart from page 1 with the new order; update_data also wipes the rows stored
				// under the old order so they aren't read back at the same offsets.
				page_n=1;
				update_data();
            	adapter.clean();
            	adapter.notifyDataSetChanged();
            }
        });
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            //价格排序在两种顺序间切换
				if(price_isfirst){
					// The first click sets 1 and the next sets 2, alternating after that.
					order = 2;
					price_isfirst = false;
				}
				else{
					order = 1;
					price_isfirst = true;
				}
				page_n=1;
				update_data();
            	adapter.clean();
            	adapter.notifyDataSetChanged();
            }
        });
    }
    
    //清空商品表后重新获取第一页数据
    private void update_data(){
    	// The table is wiped first because loadData finds pages by row offset, and leftover rows
    	// from an earlier order or search would shift them.
    	DatabaseHelper dbHelper = new DatabaseHelper(this, "my_db");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //为了达到更新效果，将表中数据全部删掉，再重新获取
        db.delete("product", null, null);
        //清除完后看表中是否有数据
        Cursor c = db.query("product", null, null, null, null, null, null);
    	// Only an empty table gets page_n fetched into it; the delayed load below is scheduled in
    	// both branches.
    	if(c.getCount() == 0){
    		c.close();
    		db.close();
    		//如果已经没有数据，开始获取数据
        	init(page_n);
    	}else{
    		c.close();
    		db.close();
    	}	
    	//开始加载数据展示
    	init_loadData();
    }
    
	//初始化获取数据显示
	private void init_loadData(){
		// The thread only waits two seconds and then posts WHAT_DID_LOAD_DATA; reading the table
		// and fetching the next page happen in mUIHandler on the UI thread.
		new Thread(
		      new Runnable(){
		        public void run(){
		          try {
		            Thread.sleep(2000L);
		          }catch (InterruptedException e) {
		        	  e.printStackTrace();
		          }
		          Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
		          msg.sendToTarget();
		        }
		      }
		    ).start();
	}
	

    @Override
	public void onRefresh( ) {
		// Refresh fetches nothing: after the delay the handler only redraws the current items and
		// tells the pull-down view the refresh is done.
		new Thread(
				new Runnable() {
		          public void run() {
		            try {
		              Thread.sleep(2000L);
		            } catch (InterruptedException e) {
		            	e.printStackTrace();
		            }
		            Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
		            msg.sendToTarget();
		          }
		        }
		      ).start();
	}
	

    
	@Override
	public void onMore( ) {
		// Same delayed-post pattern; the WHAT_DID_MORE branch appends the page that the previous
		// step prefetched.
		new Thread(
		      new Runnable()
		      {
		        public void run()
		        {
		          try
		          {
		            Thread.sleep(2000L);
		          }
		          catch (InterruptedException e)
		          {
		            e.printStackTrace();
		          }

		          Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
		          msg.sendToTarget();
		        }
		      }
		    ).start();
	}
		
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and can touch the
	 * adapter and views.
	 */
	private Handler mUIHandler = new Handler()
		{
		  public void handleMessage(Message msg)
		  {
		    switch (msg.what) {
		      case WHAT_DID_LOAD_DATA:
		    	// Trace from page_n=1: loadData(1) adds rows from offset 0, page_n becomes 2, and
		    	// init(2) stores the next page so that a later onMore reads it from offset 10.
		    	loadData(page_n++);
		    	init(page_n);
		        adapter.notifyDataSetChanged();
		        mPullDownView.notifyDidLoad();
		        break;
		      case WHAT_DID_REFRESH:
		        adapter.notifyDataSetChanged();
		        mPullDownView.notifyDidRefresh();
		        break;
		      case WHAT_DID_MORE:
		    	// Same step as the first load: show page page_n from the table, advance page_n,
		    	// then prefetch the following page.
		    	loadData(page_n++);
		    	init(page_n);
		    	adapter.notifyDataSetChanged();
		        mPullDownView.notifyDidMore();
		        break;
		    }
		  }
		};
		
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//获取bookid作为传输值
        ViewHolder myviewHolder = (ViewHolder) parent.getAdapter().getItem(position);
        int bookid = myviewHolder.bookid;
        
        //启动商品详情界面
        Intent intent = new Intent(this,commodityActivity.class);  
        intent.putExtra("bookid", String.valueOf(bookid));  
        startActivity(intent);  
	}
	
	public void loadData(int n) {

		// The offset assumes ten rows per page. Every row from the offset to the end of the table
		// is added, which is one page as long as only one page has been stored beyond it.
		DatabaseHelper helper = new DatabaseHelper(this, "my_db");
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query("product", null, null, null, null, null, null);
        if (c.moveToFirst()) {
        	// If the offset is past the last row, the cursor ends up after the last row and the
        	// loop adds nothing.
        	c.moveToPosition((n-1)*10);
		     
		    while (!c.isAfterLast()) {
		        int id = c.getInt(c.getColumnIndex("bookid"));
		        String zhuangString = c.getString(c.getColumnIndex("zhuang"));
		        String nameString = c.getString(c.getColumnIndex("bookname"));
		        double huiyuanjia = c.getDouble(c.getColumnIndex("huiyuanjia"));
		        double shichangjia = c.getDouble(c.getColumnIndex("shichangjia"));
		        // The table keeps the image path relative to the shop host; the full URL is built
		        // here.
		        adapter.add("http://shop.example/"+zhuangString, nameString, huiyuanjia, shichangjia,id);
		        c.moveToNext();
		      } 
        }
        c.close();
        db.close();
	}
	
	void init(int page) {
		DatabaseHelper dbHelper = new DatabaseHelper(this, "my_db");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        
	    // Runs the HTTP request on the calling thread and writes into product; it returns nothing,
	    // and errors are only printed or ignored.
	    HttpPost httpRequest = new HttpPost(url);
	    List<NameValuePair> params = new ArrayList<NameValuePair>();
	    params.add(new BasicNameValuePair("id",id));
	    params.add(new BasicNameValuePair("page",String.valueOf(page)));
	    params.add(new BasicNameValuePair("bid",bid));
	    // smallid is sent only when it is nonzero; the other parameters are always sent, even when
	    // null.
	    if(smallid_int!=0){
	        params.add(new BasicNameValuePair("smallid",smallid));
	    }
	    params.add(new BasicNameValuePair("keyword",keyword));
	    params.add(new BasicNameValuePair("brandname",brandname));
	    params.add(new BasicNameValuePair("order",String.valueOf(order)));
	    
	    try {
	        httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	        // Connection and socket timeouts are both 30000 ms.
	        httpRequest.getParams().setParameter("http.connection.timeout", 30000);   
	        httpRequest.getParams().setParameter("http.socket.timeout", 30000);  
	        HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
	        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            String jsonString = EntityUtils.toString(httpResponse.getEntity());
	            
	        	try {
	                JSONObject jsonObject = new JSONObject(jsonString);
	                // errnum 1 means the server found no items; the first such response opens
	                // notProductActivity with errmsg and finishes this screen.
	                JSONObject errorJsonObject = jsonObject.getJSONObject("error");
	                //判断是否没有记录，如果没有记录就跳到另一个页面
	                if(errorJsonObject.getInt("errnum")==1){
	                	//如果已经跳到另一个界面就不执行
	                	if(isOverBoolean){
	                		db.close();
	                		return;
	                	}
	                    String msg = errorJsonObject.getString("errmsg");
		        		//如果没有商品，则启动无商品界面
		                Intent intent = new Intent(this,notProductActivity.class);  
		                intent.putExtra("msg", msg);  
		                startActivity(intent);
		                isOverBoolean = true;
		                finish();
		        	}
	                //如果记录的个数是0代表没设置，获取到了就设置
	                if(recordcount==0){
	                	// pagecount is taken from the same pageinfo object, at the same time as
	                	// recordcount.
	                	JSONObject records = jsonObject.getJSONObject("pageinfo");
	                    recordcount = records.getInt("recordcount");
	                    pagecount = records.getInt("pagecount");
	                }
				// Each element of result becomes one appended row, so the table holds pages in
				// fetch order, which matches loadData's (n-1)*10 offsets.
				JSONArray mybigArray = jsonObject.getJSONArray("result");

			    for (int i = 0; i < mybigArray.length(); i++) {
			        // 依次取出数组中的json对象
			    	JSONObject myjsonObject = mybigArray.getJSONObject(i);
			        int id = myjsonObject.getInt("bookid");
			        String name = myjsonObject.getString("bookname");
			        Double shichangjia = myjsonObject.getDouble("shichangjia");
			        Double huiyuanjia = myjsonObject.getDouble("huiyuanjia");
			        String zhuangString = myjsonObject.getString("zhuang");
			        
			        ContentValues cv = new ContentValues();
		            cv.put("bookid", id);
		            cv.put("bookname", name);
		            cv.put("shichangjia", shichangjia);
		            cv.put("huiyuanjia", huiyuanjia);
		            //商品图片
		            cv.put("zhuang", zhuangString);
		            db.insert("product", null, cv);
			      }
		            } catch (JSONException e) {
		                System.out.println("json error");
		                e.printStackTrace();
		            }catch (Exception e) {
		            	
		            }
	        } else {
	            System.out.println("Error Response: " + httpResponse.getStatusLine().toString());
	        }
	    } catch (ClientProtocolException e) {
	        System.out.println(e.getMessage());
	        e.printStackTrace();
	    } catch (IOException e) {
	        System.out.println(e.getMessage());
	        e.printStackTrace();
	    } catch (Exception e) {
	        System.out.println(e.getMessage());
	        e.printStackTrace();
	    }
	    // Reached on every path except the early return above, which closes the database itself.
	    db.close();
	}
}
