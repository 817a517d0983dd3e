/*
 * Displays a finished study result: a mastery percentage on a CircleBarView, accuracy text,
 * elapsed time as hh:mm:ss and up to three question lines. The values come from Intent extras when
 * flag is "1" (also the default) or from SharedPreferences named after methodType when flag is
 * "2". onCreate also requests a file name over NettyJsonCallbackSender and downloads that XML file
 * into APPInfoBean.FilePath. A later goclass tap parses the file for the chosen method, requests
 * its question list and polls once a second until the list arrives, then opens
 * QuestionsTrainingActivity. The back key, return_layout and goback write the result back under
 * the keys onCreate reads for flag "2".
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.all_interestClass.pay_result.AliPayActivity;
import com.talrevik.LFapp.all_interestClass.video_player_activity.RecordedCourseActivity;
import com.talrevik.LFapp.callback.FileReturnCallback;
import com.talrevik.LFapp.callback.JsonCallback;
import com.talrevik.LFapp.entity.APPInfoBean;
import com.talrevik.LFapp.net.NettyFileGeter;
import com.talrevik.LFapp.net.NettyJsonCallbackSender;
import com.talrevik.LFapp.util.CircleBarView;
import com.talrevik.LFapp.util.FileHelper;
import com.talrevik.LFapp.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Master_degree extends Activity implements View.OnClickListener{
	private String TAG=this.getClass().getSimpleName();
	private CircleBarView circle;
	private Button goback,gotraining,goclass;//返回、重学、训练
	private TextView returnDeep1,returnAccury1,time1,textView48,textView49,Q1,Q2,Q3;//掌握度、准确率、时间、TextView对象
	/**
	 * Holds seconds once onCreate has run (milliseconds from the Intent are divided by 1000), and
	 * the save paths store it in that unit.
	 */
	private Long time;//学习时间
	private View  R1,R2,R3 ,RR1,RR2,RR3;//分割线ID，保存线ID
	private static Long currentSecond;
	/**
	 * Bound to the main thread's looper because it is created during activity construction, so
	 * goVideo and its Toasts run on the UI thread even when the reply arrives elsewhere.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){
				case refresh_view:
					break;
				case go_video:
					// An empty or null reply means no video data, so the user is told and nothing
					// is parsed.
					if(msg.obj==null|| TextUtils.isEmpty(msg.obj.toString())){
						Log.d(TAG,"json is null or empty");
						Toast.makeText(Master_degree.this,"视频还没有录入，请耐心等待或者联系客服！",Toast.LENGTH_SHORT).show();
						return;
					}
					Map<String,String> map = JsonUtil.toStringMap(msg.obj.toString());
					goVideo(map);
					break;
			}
		}
	};

	/**
	 * Reply to session 1301 carries the XML file name; downloadFile validates and fetches it.
	 */
	private JsonCallback callbackMenuFilename = new JsonCallback(){
		@Override
		public void parseJsonString(String json) {
			downloadFile(json);
			Log.d(TAG, json);
		}
	};
	/**
	 * doSavedAbsFilename closes fileGeter, which downloadFile assigns before calling getFile, so
	 * the field is already set when the save is reported.
	 */
	private FileReturnCallback fileCallback = new FileReturnCallback(){
		@Override
		public void doFileReturn(String appInfoJson) {
			Log.d(TAG,appInfoJson);
		}
		@Override
		public void doSavedAbsFilename(String absFilename) {
			Log.d(TAG,absFilename);
			fileGeter.close();
		}
	};
	/**
	 * Wraps the 1114 reply in a go_video Message so handler does the parsing and navigation.
	 */
	private JsonCallback callbackVideo = new JsonCallback(){
		@Override
		public void parseJsonString(String json) {
			Message msg=new Message();
			msg.what=go_video;
			msg.obj=json;
			handler.sendMessage(msg);
			Log.d(TAG, json);
		}
	};
	private boolean isPause=false;
	/**
	 * In seconds; the poll compares currentSeconds against this value times 1000.
	 */
	private long waitingSecondTime=60;
	private long currentSeconds=0;//当前毫秒数
	/**
	 * Restarts the wait each tap: cancels any pending poll, clears the counter and list, then
	 * loads method data and requests its question list.
	 */
	private void goQuestionsTrainingActivity(String methodName) {
		// each tap waits afresh for this method's list
		mhandle.removeCallbacks(goQuestionsTrainingActivityRunable);
		currentSeconds = 0;
		isPause = false;
		fileNameList = new ArrayList<String>();
		// Must run before getFileNameList, because the XML lookup sets methodType, which the 1303
		// request embeds.
		getMethodDatasFromXml(methodName);
		getFileNameList();
		// The first run happens immediately rather than being posted, so the counter starts at
		// 1000.
		goQuestionsTrainingActivityRunable.run();
	}
	/**
	 * Polls once a second on mhandle. With the default of 60 s, it reschedules while
	 * currentSeconds is 1000 through 59000 and shows the waiting Toast on the tick where it
	 * reaches 60000 with the list still empty.
	 */
	private Runnable goQuestionsTrainingActivityRunable =new  Runnable(){
		@Override
		public void run() {
			currentSeconds += 1000;
			Log.d("Timer","计时器线程"+currentSeconds);
			// fileNameList is filled by callbackFilelist. Any entry ends the wait on the next
			// tick.
			if (fileNameList!=null&&fileNameList.size()>=1) {
				isPause=true;
			}
			if(!isPause)
			{
				if(currentSeconds<waitingSecondTime*1000)
				{
					mhandle.postDelayed(this, 1000);
				}
				else
				{
					Toast.makeText(Master_degree.this, "试题正在录入，敬请期待！", Toast.LENGTH_SHORT).show();
				}
			}else
				goQuestionsTrainingActivityIntent();
		}
	};
	/**
	 * Reset by goQuestionsTrainingActivity and appended to by setFileNameList, then passed whole
	 * to QuestionsTrainingActivity.
	 */
	private List<String> fileNameList=new ArrayList<String>();
	private Handler mhandle = new Handler();
	/**
	 * Reply to session 1303, whose topic list becomes fileNameList entries.
	 */
	private JsonCallback callbackFilelist = new JsonCallback(){
		@Override
		public void parseJsonString(String json) {
			setFileNameList(json);
			Log.d(TAG, json);
		}
	};
	/**
	 * Shared by the 1301, 1303 and 1114 requests; each request replaces the previous sender.
	 */
	private NettyJsonCallbackSender jsonSender = null;
	private NettyFileGeter fileGeter = null;
	private String methodId;//方法编号,传到学习的页面
	private ImageView share;
	public String methodName = "";
	private String fileName;//学习中需要的文件名

	/**
	 * 把一个控件加载成图片
	 * @param view
	 * @return
	 */
	public static Bitmap loadBitmapFromView(View view) {
		if (view == null) {
			return null;
		}
		// RGB_565 has no alpha channel. The view must already be laid out, since a zero width or
		// height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// Shifting by the negative scroll offset draws the view's currently visible region at the
		// bitmap origin.
		canvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * 给一个Bitmap设置背景颜色
	 *
	 * @param bgColor
	 * @param bitmap
	 * @return
	 */
	public static Bitmap drawBg4Bitmap(int bgColor, Bitmap bitmap) {

		// The background rectangle is filled first and the source drawn over it, so any
		// transparent source pixels show bgColor.
		Paint paint = new Paint();
		paint.setColor(bgColor);
		Bitmap.Config bitmapConfig = bitmap.getConfig();
		Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmapConfig);
		Canvas canvas = new Canvas(bmp);
		canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		// The input bitmap is recycled here, so callers must use only the returned copy
		// afterwards.
		if (bitmap != null)
			bitmap.recycle();
		return bmp;
	}
	/**
	 * Encodes the bitmap as PNG bytes; with needRecycle true the bitmap is released after
	 * encoding.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Message.what codes handled by handler; only go_video triggers any work.
	 */
	private static final int refresh_view = 1;
	private static final int go_video=3;
	private Document doc = null;
	private String URL = null;
	private String URL_left = null;
	private String URL_right = null;


	private static String returnAccury;
	private static String returnDeep;
	private  int h,m,s;
	private String Questions1,Questions2,Questions3;
	private static final int THUMB_SIZE = 200;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private String flag;
	private String detail;//用户名
	private String methodName4video;
	private String returnDeep2;
	private String methodType = null;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_master_degree);
		// Started first so the XML file name and download can finish before the user taps goclass,
		// which reads fileName.
		getFileName();
		findViewById(R.id.return_layout).setOnClickListener(this);

		flag=getIntent().getStringExtra("flag");
		methodType = getIntent().getStringExtra("methodType");
		methodId=getIntent().getStringExtra("methodId");
		try {
			// A missing flag falls back to reading results from the Intent.
			if(flag==null||TextUtils.isEmpty(flag)){
				Log.d(TAG,"flag==null || TextUtils.isEmpty(flag)");
				flag="1";
			}else{
				Log.d(TAG,"flag:"+flag);
			}

			//从Intent中读取结果
			if(flag.equals("1")){
				returnAccury=getIntent().getStringExtra("returnAccury");
				time = getIntent().getLongExtra("time", 1000);
				// Example: an extra of 3725000 ms becomes 3725 s, giving h=1, m=2, s=5 and later
				// the text "01:02:05".
				time=time/1000;
				m = (int) (time / 60 % 60);
				s = (int) (time % 60);
				h=(int) (time/3600);
				returnDeep=getIntent().getStringExtra("returnDeep");
				Questions1=getIntent().getStringExtra("Questions1");
				Questions2=getIntent().getStringExtra("Questions2");
				Questions3=getIntent().getStringExtra("Questions3");
			}
			//从本地保存的结果中读取
			if(flag.equals("2")){
				// The preferences file is named after methodType, the same name the save paths
				// use, so flag "2" reads what they wrote.
				SharedPreferences prefs = getSharedPreferences(getIntent().getStringExtra("methodType"), MODE_PRIVATE);
				returnDeep=prefs.getString("master", "");
				returnAccury = prefs.getString("returnAccury", "");
				// Stored value is already seconds, so it is not divided again here; the default
				// 1000 therefore means 1000 s, shown as 00:16:40.
				time = prefs.getLong("time", 1000);
				m = (int) (time / 60 % 60);
				s = (int) (time % 60);
				h=(int) (time/3600);
				Questions1=prefs.getString("Questions1", "");
				Questions2=prefs.getString("Questions2", "");
				Questions3=prefs.getString("Questions3", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//分享的控件
		share=findViewById(R.id.share);
		share.setOnClickListener(this);
		//分割线
		RR3 = findViewById(R.id.RR3);
		RR2 = findViewById(R.id.RR2);
		RR1 = findViewById(R.id.RR1);
		R3 = findViewById(R.id.R3);
		R2 = findViewById(R.id.R2);
		R1 = findViewById(R.id.R1);
		gotraining = findViewById(R.id.gotraining);
		gotraining.setOnClickListener(this);

		goclass = findViewById(R.id.goclass);
		goclass.setOnClickListener(this);

		goback = findViewById(R.id.goback);
		goback.setOnClickListener(this);
		//三行字的问题显示
		Q1 = findViewById(R.id.Q1);
		Q1.setText(Questions1);
		Q2 = findViewById(R.id.Q2);
		Q2.setText(Questions2);
		Q3 = findViewById(R.id.Q3);
		Q3.setText(Questions3);



		returnDeep1 = findViewById(R.id.returnDeep1);
		textView48 = findViewById(R.id.textView48);
		textView49 = findViewById(R.id.textView49);
		//自定义字体
		Typeface mtype = Typeface.createFromAsset(getAssets(), "fonts/teng.ttf");
		textView48.setTypeface(mtype);
		textView49.setTypeface(mtype);

		circle = findViewById(R.id.circle);

		// Only the integer part before the dot is shown and animated over 1000. Example: "85.00"
		// has length 5 and dot index 2, giving "85" and "85%"; "100.00" takes the other branch and
		// gives "100".
		int dotIndex = returnDeep.indexOf(".");

		if (returnDeep.length() == 5) {
			returnDeep2 = returnDeep.substring(0, dotIndex);
			circle.setProgressNum(Float.parseFloat(returnDeep2), 1000);
			returnDeep1.setText(returnDeep2+"%");
		} else {
			// nothing kept yet (an empty value) shows 0%
			returnDeep2 = returnDeep.isEmpty() ? "0" : returnDeep.substring(0, dotIndex);
			circle.setProgressNum(Float.parseFloat(returnDeep2),1000);
			returnDeep1.setText(returnDeep2+"%");
		}

		// Publishes the raw mastery string in the shared static map under methodType for other
		// screens to read.
		APPInfoBean.MasterMap.put(methodType, returnDeep);

		returnAccury1 = findViewById(R.id.returnAccury1);
		returnAccury1.setText(returnAccury);
		time1 = findViewById(R.id.time1);
		//问题为空时隐藏对应的行
		if (Questions3 == null||Questions3.equals("")) {
			RR3.setVisibility(View.GONE);
		}else{
			Q3.setText(Questions3);
		}
		if (Questions2 == null||Questions2.equals("")) {
			RR2.setVisibility(View.GONE);
		}else{
			Q2.setText(Questions2);
		}
		if (Questions1 == null||Questions1.equals("")) {
			RR1.setVisibility(View.GONE);
			R2.setVisibility(View.GONE);
		}else{
			Q1.setText(Questions1);
		}
		//学习的时间
		time1.setText(String.format("%02d:%02d:%02d", h, m, s));

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotraining:
			Intent intent1 = new Intent(Master_degree.this, MethodLearnActivity.class);
			intent1.putExtra("dataName", getIntent().getStringExtra("dataName"));
			// These fields are null unless a goclass tap has already parsed the XML for this
			// method.
			intent1.putExtra("URL_left", URL_left);
			intent1.putExtra("URL_right", URL_right);
			intent1.putExtra("fileName", fileName);
			// Concatenating with "" turns a null methodId into the string "null".
			intent1.putExtra("methodId",methodId+"");
			intent1.putExtra("mongodbType",methodType);

			startActivity(intent1);
			finish();
			break;

		case R.id.goclass:
			// The method name comes from the Intent's dataName, which getDatas matches against
			// each element's name attribute.
			methodName=getIntent().getStringExtra("dataName");
			goQuestionsTrainingActivity(methodName);
			break;

		case R.id.goback:
			String dataName1 = getIntent().getStringExtra("dataName");
			String ID = getIntent().getStringExtra("methodType");
			URL_left = getIntent().getStringExtra("URL_left");
			URL_right = getIntent().getStringExtra("URL_right");
			// Saves the result under the same keys and preferences file that the flag "2" path of
			// onCreate reads, then reopens MethodLearnActivity.
			SharedPreferences.Editor editor1 = getSharedPreferences(
					ID, MODE_PRIVATE).edit();
			editor1.putString("dataName", dataName1);
			editor1.putString("ID", ID);
			editor1.putString("master", returnDeep);
			editor1.putString("returnAccury", returnAccury);
			editor1.putLong("time", time);
			editor1.putString("Questions1", Questions1);
			editor1.putString("Questions2", Questions2);
			editor1.putString("Questions3", Questions3);
			flag="1";
			editor1.putString("flag", flag);
			editor1.putString("URL_left", URL_left);
			editor1.putString("URL_right", URL_right);
			// commit writes synchronously, so the data is stored before finish closes this screen.
			editor1.commit();
			Intent intent = new Intent(this, MethodLearnActivity.class);
			intent.putExtra("dataName", dataName1);
			intent.putExtra("URL_left", URL_left);
			intent.putExtra("URL_right", URL_right);
			intent.putExtra("fileName", fileName);
			intent.putExtra("methodId",methodId+"");
			intent.putExtra("mongodbType",methodType);

			startActivity(intent);
			finish();
			break;
		case R.id.return_layout:
			// 保存学习结果并关闭页面
			try {
				// Assigns the dataName field (declared below onClick) rather than a local.
				dataName = getIntent().getStringExtra("dataName");
				String ID1 = getIntent().getStringExtra("methodType");
				URL_left=getIntent().getStringExtra("URL_left");
				URL_right=getIntent().getStringExtra("URL_right");
				SharedPreferences.Editor editor = getSharedPreferences(ID1,MODE_PRIVATE).edit();
				editor.putString("dataName",dataName);
				editor.putString("ID",ID1);
				editor.putString("master", returnDeep);
				editor.putString("returnAccury", returnAccury);
				editor.putLong("time", time);
				editor.putString("Questions1", Questions1);
				editor.putString("Questions2", Questions2);
				editor.putString("Questions3", Questions3);
				flag="1";
				editor.putString("flag", flag);
				editor.putString("URL_left", URL_left);
				editor.putString("URL_right", URL_right);
				editor.commit();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			//截屏分享
		case R.id.share:
			// Captures view R1 as a bitmap, adds a white background, inserts it into MediaStore
			// images and sends the resulting URI to a fixed external component with ACTION_SEND.
			Intent shareIntent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareToTimeLineUI");
			shareIntent.setComponent(comp);
			shareIntent.setAction("android.intent.action.SEND");
			shareIntent.setType("image/*");
			Uri imgUri = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), Master_degree.drawBg4Bitmap(Color.WHITE,Master_degree.loadBitmapFromView(R1)),null,null));
			shareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
			startActivity(shareIntent);
			break;
		default:
			break;
		}

	}

	private String dataName = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 按下返回键时保存学习结果并关闭当前页面 */
		int repeatNum = event.getRepeatCount();
		// Only the first key-down of a press saves, so a held back key does not repeat the write.
		if (keyCode == KeyEvent.KEYCODE_BACK && repeatNum == 0) {
			String dataName = getIntent().getStringExtra("dataName");
			String ID = getIntent().getStringExtra("methodType");
			// Unlike the button paths, URL_left and URL_right are not stored here.
			SharedPreferences.Editor editor = getSharedPreferences(ID, MODE_PRIVATE).edit();
			editor.putString("dataName", dataName);
			editor.putString("ID", ID);
			editor.putString("master", returnDeep);
			editor.putString("returnAccury", returnAccury);
			editor.putLong("time", time);
			editor.putString("Questions1", Questions1);
			editor.putString("Questions2", Questions2);
			editor.putString("Questions3", Questions3);
			flag="1";
			editor.putString("flag", flag);
			editor.commit();
			finish();
		}
		// Returning false leaves the event unconsumed by this method.
		return false;
	}


	/**
	 * Sends session 1301 on a new thread so the network call stays off the UI thread; failures are
	 * reported with a Toast posted through runOnUiThread.
	 */
	private void getFileName() {
		new Thread(new Runnable() {
			public void run() {
				try {
					jsonSender = new NettyJsonCallbackSender(
							APPInfoBean.IP, APPInfoBean.IPPORT,
							callbackMenuFilename);
					jsonSender.sendMessage("{\"sessionType\":\"1301\"}");
					Log.d(TAG, "sendMessage 1301");
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Master_degree.this, "网络异常！", Toast.LENGTH_SHORT)
									.show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void getFileNameList() {
		new Thread(new Runnable() {
			public void run() {
				try {
					jsonSender = new NettyJsonCallbackSender(
							APPInfoBean.IP, APPInfoBean.IPPORT,
							callbackFilelist);
					// methodType is inserted into the JSON text as it stands, without escaping.
					jsonSender.sendMessage("{\"sessionType\":\"1303\",\"methodType\":\"" +
							methodType + "\"}");
					Log.d(TAG, "sendMessage 1303");
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Master_degree.this, "网络异常！", Toast.LENGTH_SHORT)
									.show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** One item of the 1303 reply's topic list (the same as IntelligentAnalysisFragment.FileName). */
	private static class FileName {
		/**
		 * Filled by JsonUtil.jsonToListObject from each topic entry; there is no setter.
		 */
		private String filename;

		public String getFilename() {
			return filename;
		}
	}

	/**
	 * Parses the reply's "topic" value into FileName items and appends each filename to
	 * fileNameList. A missing key or bad JSON is caught and logged, leaving the list unchanged.
	 */
	private void setFileNameList(String FilenameList) {
		List<FileName> fileList = null;
		try {
			Map<String, String> FilenameListmap = JsonUtil.toMap(FilenameList);
			String topics = FilenameListmap.get("topic").toString();
			fileList = JsonUtil.jsonToListObject(topics, FileName.class);
		} catch (Exception e) {
			Log.e(TAG,"###json create fileList error,FilenameList："+FilenameList);
			e.printStackTrace();
		}
		// An empty topic array adds nothing, so the poll keeps waiting.
		if(fileList != null) {
			for (int i = 0; i < fileList.size(); i++) {
				fileNameList.add(
						fileList.get(i).getFilename());
			}
		}else Log.e(TAG,"###fileList is null,FilenameList："+FilenameList);
	}
	// 递归
	private boolean getDatas(Element element, String dataName) {
		// Depth-first search for the element whose name attribute equals dataName. On a match it
		// copies url_left, url_right and id into the fields and returns false, and the parent's
		// loop then stops visiting further siblings.
		boolean flg = true;
		if (element.attribute("name").getValue().equals(dataName)) {
			URL_left = element.attribute("url_left").getValue();
			URL_right = element.attribute("url_right").getValue();
			methodType = element.attribute("id").getValue();
			return false;
		}
		@SuppressWarnings("unchecked")
		List<Element> elementChildren = element.elements();
		for (int j = 0; j < elementChildren.size(); j++) {
			flg = getDatas(elementChildren.get(j), dataName);
			if (flg)
				continue;
			else
				break;
		}
		return true;
	}
	// 从xml中获取对应方法的相关信息
	private void getMethodDatasFromXml(String dataName) {
		SAXReader reader = new SAXReader();
		try {
			// Reads the file saved by downloadFile. If fileName is still null the path ends in
			// "null", the read throws an IOException that is only printed, and the URL and
			// methodType fields keep their values.
			doc = reader.read(new FileInputStream(new File(APPInfoBean.FilePath+"/"+fileName)));
			getDatas(doc.getRootElement(),dataName);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	private void goQuestionsTrainingActivityIntent() {
		final Intent intent = new Intent(this,QuestionsTrainingActivity.class);
		// The cast holds because fileNameList is only ever assigned ArrayList instances.
		intent.putStringArrayListExtra("fileNameList", (ArrayList<String>)fileNameList);
		intent.putExtra("methodType", methodType);
		intent.putExtra("dataName", methodName);
		intent.putExtra("URL_left", URL_left);
		intent.putExtra("URL_right", URL_right);
		intent.putExtra("fileName", fileName);
		startActivity(intent);

	}
	private void downloadFile(String FilenameJson) {
		// Rejects any filename that would resolve outside APPInfoBean.FilePath before it is stored
		// or used as a save path.
		String fileNameNew = JsonUtil.toStringMap(FilenameJson).get("filename");
		if (!isInsideFolder(APPInfoBean.FilePath, fileNameNew)) {
			Log.e(TAG, "filename outside file folder: " + fileNameNew);
			return;
		}
		fileName = fileNameNew;
		try {
			// Fetches over the file port IPRORTFILE, not IPPORT, and saves to FilePath/filename;
			// fileCallback closes the getter once the file is saved.
			fileGeter = new NettyFileGeter(
					APPInfoBean.IP, APPInfoBean.IPRORTFILE, fileCallback);
			fileGeter.getFile(fileNameNew,APPInfoBean.FilePath+"/"+fileNameNew);
		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(Master_degree.this, "网络异常！", Toast.LENGTH_SHORT).show();
				}
			});
			e.printStackTrace();
		}
	}

	private static boolean isInsideFolder(String base, String name) {
		try {
			// Both paths are canonicalised, so ".." segments and symbolic links are resolved
			// before comparing.
			String basePath = new File(base + "/").getCanonicalPath();
			// The trailing separator stops a sibling folder sharing the prefix from matching, e.g.
			// base "/data/files" against "/data/files2/a.xml".
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			String targetPath = new File(base + "/" + name).getCanonicalPath();
			// Example: name "../x.xml" canonicalises to the parent folder and returns false;
			// "sub/a.xml" stays under the base and returns true.
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	private void getVideo(String methodNameNew){
		FileHelper fileHelper = new FileHelper(
				this.getApplicationContext());
		try {
			// On a read failure detail keeps its previous value, which is null on first use and
			// then appears as "null" in the request.
			detail = fileHelper.read("usernameInfo");
		} catch (IOException e) {
			e.printStackTrace();
		}
		methodName4video=methodNameNew;
		new Thread(new Runnable() {
			public void run() {
				try {
					jsonSender = new NettyJsonCallbackSender(
							APPInfoBean.IP, APPInfoBean.IPPORT,
							callbackVideo);
					// Sends session 1114 with the username and method name; the reply goes to
					// callbackVideo and then handler.
					jsonSender.sendMessage("{\"sessionType\":\"1114\",\"username\":\"" + detail + "\",\"MethodID\":\""+methodName4video+"\"}");
					Log.d(TAG, "sendMessage 1114");
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Master_degree.this, "网络异常！",
									Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Chooses the screen from returnType: "00" opens the course directly, "01" goes through
	 * payment first, and anything else, including missing, shows the not-yet-available Toast.
	 */
	private void goVideo(Map<String,String> map){
		if(map==null){
			Log.d(TAG,"mapVideo==null");
			Toast.makeText(Master_degree.this,"视频还没有录入，请耐心等待或者联系客服！",Toast.LENGTH_SHORT).show();
			return;
		}
		Log.d(TAG,"mapVideo:"+map.toString());
		final String returnType=map.get("returnType");
		if(returnType==null||TextUtils.isEmpty(returnType)){
			Toast.makeText(Master_degree.this,"视频还没有录入，请耐心等待或者联系客服！",Toast.LENGTH_SHORT).show();

		}else if(returnType.equals("00")){
			// The reply's url becomes the fileId and its ClassID becomes the course name.
			goRecordedCourseIntent(map.get("url"),map.get("ClassID"));
		}else if(returnType.equals("01")){
			goPayAndRecordedCourseIntent(map);
		}else{
			Toast.makeText(Master_degree.this,"视频还没有录入，请耐心等待或者联系客服！",Toast.LENGTH_SHORT).show();
		}
	}
	private void goRecordedCourseIntent(String fileId,String className){
		Log.d(TAG,"fileId:"+fileId+",className:"+className);
		final Intent intent= new Intent(this,RecordedCourseActivity.class);
		// String.valueOf turns a null fileId into the text "null" instead of leaving the extra
		// unset.
		intent.putExtra("fileId", String.valueOf(fileId));
		intent.putExtra("className", className);
		startActivity(intent);
	}
	/**
	 * Passes the target activity's class name and its extras to the payment screen, which receives
	 * what to open after paying.
	 */
	private void goPayAndRecordedCourseIntent(Map<String,String> map){
		final Intent intent= new Intent(this, AliPayActivity.class);
		intent.putExtra("orderTitle", methodName4video);
		intent.putExtra("subTitle", map.get("ClassID"));
		intent.putExtra("price",map.get("price"));
		intent.putExtra("activityClassName", RecordedCourseActivity.class.getName());
		intent.putExtra("fileId", map.get("url"));
		intent.putExtra("className", map.get("ClassID"));
		startActivity(intent);
	}
	/**
	 * Appends the current time in milliseconds to type, e.g. "img" becomes "img" followed by the
	 * millisecond count, or returns the millisecond count alone for null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
