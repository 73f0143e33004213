/*
 * Collects the photos needed to change a bound bank card: two ID card photos, plus proof for the
 * old card and for the new card, whose kind is picked from two drop-down lists. Clicking an image
 * slot records its index in uploadPic and opens the gallery; onActivityResult then stores the
 * chosen image under an upload field name in three shared maps (path, file, scaled bitmap) and
 * shows a thumbnail. Submit checks the flags for the slots the current proof types need, then a
 * background Task posts the maps to the server. List choices, validation prompts and server
 * results all pass through mHandler as numbered messages, so UI changes run on the main thread.
 */
package com.obnorio.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnorio.app.R;
import com.obnorio.app.activity.adapter.SpnnerAdapter;
import com.obnorio.app.entity.SpnnerData;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpPostUtil;
import com.obnorio.app.util.BitmapUtils;
import com.obnorio.app.util.PictureUtil;
import com.obnorio.app.util.Tools;
import com.obnorio.app.widget.MyProgressDialog;
import com.obnorio.app.widget.XCRoundRectImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every image slot, the two drop-down headers, the drop-down backgrounds, submit and back share
 * this class's onClick, dispatched by view id.
 */
public class ChangeBankCardTwoActivity  extends BaseActivity implements View.OnClickListener{
	private XCRoundRectImageView idCardZ,idCardF;
	private XCRoundRectImageView oldCardOne,oldCardTwo;
	private XCRoundRectImageView newCardOne,newCardTwo;
	private Button submit;
	private RelativeLayout backBtn;
	private SpnnerAdapter newCardType_adapter,oldCardType_adapter;
	//newCardType 是新卡类型下拉框        oldCardType 是旧卡类型的下拉框
	private ListView spanNewListView,spanOldListView;
	/**
	 * Each list holds three entries whose positions 0, 1 and 2 are the proof-type values kept in
	 * oldSel and newSel.
	 */
	private List<SpnnerData> old_data_list = new ArrayList<SpnnerData>();
	private List<SpnnerData> new_data_list = new ArrayList<SpnnerData>();
	private RelativeLayout spanNewBgKG,spanNewBankType,spanNewLayout,
	spanOldlLayout,spanOldKG,spanOldBankType;
	private RelativeLayout oldLayout01,oldLayout02,oldLayout03,
	newLayout01,newLayout02,newLayout03;
	//oldLayout* 分别是手持原卡正、反面照片布局，原卡挂失证明布局，原卡开户证明或交易流水布局
	//newLayout*分别是手持新卡正、反面照片布局，新卡开户单布局，身份证关联关系证明布局
	private TextView newCardTypeTextV,oldCardTypeTextV;
	//下拉框控件
	private TextView oldTextView,newTextView;
	//旧卡，新卡下拉框选择后显示的标题文字控件
	private static final int IMAGE_REQUEST_CODE = 0;    //进入系统图片库标志
	private static final int CAMERA_REQUEST_CODE = 1;   //进入相机标志
	private static final int RESULT_REQUEST_CODE = 2;   //剪切图片标志
	/**
	 * Both start at 0, matching the labels set in initView and the highlighted rows set in
	 * setListenner, and they are sent to the server unchanged as the two data-type query values.
	 */
	private int oldSel=0,newSel=0;
	//oldSel旧卡类型选择标志，0:上传手持原卡正、反面照片,1:上传原卡挂失证明
	//2：上传原卡开户证明或交易流水
	//newSel新卡类型选择标志，0:上传手持新卡正、反面照片，1:上传新卡开户单
	//2:上传新卡与身份证关联关系证明
	private boolean idCardZFlag = false,idCardFFlag = false,oldOneFlag = false,
			        oldTwoFlag = false,newOneFlag = false,newTwoFlag = false;
	/**
	 * Values 0 to 5 mean ID front, ID back, old card slot one, old card slot two, new card slot
	 * one and new card slot two; onActivityResult reads it to decide which key and view the
	 * returned image belongs to.
	 */
	private int uploadPic = 0;
	//当前上传图片的位置标志
	private Map<String,File> files=new HashMap<String,File>();//封装文件
	/**
	 * The three maps share the same keys, the upload field names, so one image can appear in
	 * pictures and files and, when it was decoded from a content stream, in pics too.
	 */
	private Map<String,String> pictures=new HashMap<String,String>();//封装文件路径
	private Map<String,Bitmap> pics=new HashMap<String, Bitmap>();//封装图片
	/**
	 * Only the choice dialog in showDialog reads these two labels, by index: 0 for gallery, 1 for
	 * camera.
	 */
	private String[] items=new String[]{"选择本地图片","拍照"};
	//图片的上传方式
	private void removeMap(String key){
		// Clears one upload field from all three maps so a stale image cannot be sent after the
		// proof type changes; removing a missing key changes nothing.
		if(pictures.containsKey(key))pictures.remove(key);
		if(files.containsKey(key))files.remove(key);
		if(pics.containsKey(key))pics.remove(key);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView adds content, so these two
		// calls cannot swap places.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_bankcard_two);
		// initView must run first because setListenner attaches listeners to the views and
		// adapters that initView creates.
		initView();
		setListenner();
	}
	private void initView() {
		idCardZ = (XCRoundRectImageView) findViewById(R.id.idcard_z);
		idCardF = (XCRoundRectImageView) findViewById(R.id.idcard_f);
		oldTextView = (TextView) findViewById(R.id.oldText);
		newTextView = (TextView) findViewById(R.id.newText);
		oldCardOne = (XCRoundRectImageView) findViewById(R.id.item_004_01);
		oldCardTwo = (XCRoundRectImageView) findViewById(R.id.item_004_02);
		newCardOne = (XCRoundRectImageView) findViewById(R.id.item_008_01);
		newCardTwo = (XCRoundRectImageView) findViewById(R.id.item_008_02);
		submit = (Button) findViewById(R.id.btn_changebank_two_submit);
		backBtn = (RelativeLayout) findViewById(R.id.changebank_two_back_btn);
		
		newCardTypeTextV = (TextView) findViewById(R.id.changebank_two_item_text_new_01);
		spanNewLayout = (RelativeLayout) findViewById(R.id.span_new_Layout);
		spanNewBgKG = (RelativeLayout) findViewById(R.id.span_new_backg);
		spanNewBankType = (RelativeLayout) findViewById(R.id.changebank_two_item_new);
		spanNewListView = (ListView) findViewById(R.id.dataListView_new);
		// With the scroll bar turned off, the three-entry list looks like a plain drop-down panel.
		spanNewListView.setVerticalScrollBarEnabled(false);
		
		oldCardTypeTextV = (TextView) findViewById(R.id.changebank_two_item_text_old_01);
		spanOldlLayout = (RelativeLayout) findViewById(R.id.span_old_Layout);
		spanOldKG = (RelativeLayout) findViewById(R.id.span_old_backg);
		spanOldBankType = (RelativeLayout) findViewById(R.id.changebank_two_item_old);
		spanOldListView = (ListView) findViewById(R.id.dataListView_old);
		spanOldListView.setVerticalScrollBarEnabled(false);
		
		oldLayout01 = (RelativeLayout) findViewById(R.id.changebank_two_item_00500);
		oldLayout02 = (RelativeLayout) findViewById(R.id.changebank_two_item_00501);
		oldLayout03 = (RelativeLayout) findViewById(R.id.changebank_two_item_00502);
		newLayout01 = (RelativeLayout) findViewById(R.id.changebank_two_item_00900);
		newLayout02 = (RelativeLayout) findViewById(R.id.changebank_two_item_00901);
		newLayout03 = (RelativeLayout) findViewById(R.id.changebank_two_item_00902);
		
		// These headers match entry 0 of each list, which agrees with the starting values of
		// oldSel and newSel.
		oldCardTypeTextV.setText("上传手持原卡正、反面照片");
		newCardTypeTextV.setText("上传手持新卡正、反面照片");
		
		old_data_list.add(new SpnnerData("上传手持原卡正、反面照片",
				"上传手持原卡正、反面照片","0"));
		old_data_list.add(new SpnnerData("原卡遗失，上传原卡挂失证明",
				"原卡遗失，上传原卡挂失证明","1"));
		old_data_list.add(new SpnnerData("原卡遗失，上传银行开户证明或账户交易流水",
				"原卡遗失，上传银行开户证明或账户交易流水","2"));
		oldCardType_adapter = new SpnnerAdapter(ChangeBankCardTwoActivity.this,old_data_list);
		spanOldListView.setAdapter(oldCardType_adapter);
		
		new_data_list.add(new SpnnerData("上传手持新卡正、反面照片",
				"上传手持新卡正、反面照片","0"));
		new_data_list.add(new SpnnerData("上传新卡开户单",
				"上传新卡开户单","1"));
		new_data_list.add(new SpnnerData("上传新卡与身份证关联关系证明（银行开具）",
				"上传新卡与身份证关联关系证明（银行开具）","2"));
		newCardType_adapter = new SpnnerAdapter(ChangeBankCardTwoActivity.this,new_data_list);
		spanNewListView.setAdapter(newCardType_adapter);
	}
	private void setListenner() {
		idCardZ.setOnClickListener(this);
		idCardF.setOnClickListener(this);
		oldCardOne.setOnClickListener(this);
		oldCardTwo.setOnClickListener(this);
		newCardOne.setOnClickListener(this);
		newCardTwo.setOnClickListener(this);
		
		submit.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		spanNewBankType.setOnClickListener(this);
		spanNewBgKG.setOnClickListener(this);
		// A row click in the new-card list sends message 1 with the row position; the handler
		// reads newSel before updating it, so it can tell a real change from choosing the same
		// entry again.
		spanNewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Message message = new Message();
				message.what = 1;
				message.obj = position;
				mHandler.sendMessage(message);
				newCardType_adapter.setSelectItem(position);
				newCardType_adapter.notifyDataSetInvalidated();;
			}
		});
		// Highlights the row that matches newSel before the user opens the list.
		newCardType_adapter.setSelectItem(newSel);
		newCardType_adapter.notifyDataSetInvalidated();
		
		spanOldBankType.setOnClickListener(this);
		spanOldKG.setOnClickListener(this);
		// Same pattern as the new-card list but with message 0, which the handler routes to the
		// old-card branch.
		spanOldListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Message message = new Message();
				message.what = 0;
				message.obj = position;
				mHandler.sendMessage(message);
				oldCardType_adapter.setSelectItem(position);
				oldCardType_adapter.notifyDataSetInvalidated();;
			}
		});
		oldCardType_adapter.setSelectItem(oldSel);
		oldCardType_adapter.notifyDataSetInvalidated();
	}
	@Override
	public void onClick(View v) {
		// Image slots only record which slot was tapped and open the gallery; the image itself
		// arrives later in onActivityResult, so uploadPic must still hold this value when the
		// result returns.
		switch (v.getId()) {
		case R.id.changebank_two_back_btn:
			finish();
			break;
		case R.id.idcard_z:
			uploadPic = 0;
			PictureUtil.getPictureFormGallery(ChangeBankCardTwoActivity.this);
			break;
		case R.id.idcard_f:
			uploadPic = 1;
			PictureUtil.getPictureFormGallery(ChangeBankCardTwoActivity.this);
			break;
		case R.id.changebank_two_item_old:
			// Message 18 shows the old-card drop-down panel and 19 hides it; 16 and 17 do the same
			// for the new-card panel.
			mHandler.sendEmptyMessage(18);
			break;
		case R.id.item_004_01:
			uploadPic = 2;
			PictureUtil.getPictureFormGallery(ChangeBankCardTwoActivity.this);
			break;
		case R.id.item_004_02:
			uploadPic = 3;
			PictureUtil.getPictureFormGallery(ChangeBankCardTwoActivity.this);
			break;
		case R.id.changebank_two_item_new:
			mHandler.sendEmptyMessage(16);
			break;
		case R.id.item_008_01:
			uploadPic = 4;
			PictureUtil.getPictureFormGallery(ChangeBankCardTwoActivity.this);
			break;
		case R.id.item_008_02:
			uploadPic = 5;
			PictureUtil.getPictureFormGallery(ChangeBankCardTwoActivity.this);
			break;
		case R.id.btn_changebank_two_submit:
			// Checks run in a fixed order and stop at the first gap, so only one prompt shows per
			// tap. Example: with oldSel 1 and newSel 0, the ID flags are checked first, then
			// oldOneFlag (message 6), then newOneFlag (8) and newTwoFlag (9); oldTwoFlag is not
			// needed because type 1 uses only one slot.
			if(!idCardZFlag){
				mHandler.sendEmptyMessage(2);
				break;
			}
			if(!idCardFFlag){
				mHandler.sendEmptyMessage(3);
				break;
			}
			if(oldSel==0&&!oldOneFlag){
				mHandler.sendEmptyMessage(4);
				break;
			}
			if(oldSel==0&&!oldTwoFlag){
				mHandler.sendEmptyMessage(5);
				break;
			}
			if(oldSel==1&&!oldOneFlag){
				mHandler.sendEmptyMessage(6);
				break;
			}
			if(oldSel==2&&!oldOneFlag){
				mHandler.sendEmptyMessage(7);
				break;
			}
			if(newSel==0&&!newOneFlag){
				mHandler.sendEmptyMessage(8);
				break;
			}
			if(newSel==0&&!newTwoFlag){
				mHandler.sendEmptyMessage(9);
				break;
			}
			if(newSel==1&&!newOneFlag){
				mHandler.sendEmptyMessage(10);
				break;
			}
			if(newSel==2&&!newOneFlag){
				mHandler.sendEmptyMessage(11);
				break;
			}
			// The progress dialog stays until the handler gets message 13, 14 or 15 from the Task
			// and dismisses it.
			MyProgressDialog.show(ChangeBankCardTwoActivity.this, false, true, 15000);
			new Task(mHandler).execute("");
			break;
		case R.id.span_new_backg:
			mHandler.sendEmptyMessage(17);
			break;
		case R.id.span_old_backg:
			mHandler.sendEmptyMessage(19);
			break;
		default:
			break;
		}
	}
	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and every case
	 * below can touch views even when the background Task sends the message. Codes 0 and 1 carry a
	 * list position in obj, 2 to 11 are validation prompts, 13 to 15 are upload results, and 16 to
	 * 19 show or hide the drop-down panels.
	 */
	@SuppressLint("ResourceAsColor")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// obj holds the boxed row position, so toString then parseInt gives back the int;
				// for the third row it yields 2.
				int oldPosition = Integer.parseInt(msg.obj.toString());
				oldCardTypeTextV.setText(old_data_list.get(oldPosition).getLable());
				spanOldlLayout.setVisibility(View.GONE);
				// Choosing a different proof type resets both thumbnails, both flags and the four
				// old-card files, because photos taken for the old type do not count for the new
				// one. Choosing the same type again keeps them all.
				if(oldPosition!=oldSel){
					oldCardOne.setImageResource(R.drawable.uploadphone);
					oldCardTwo.setImageResource(R.drawable.uploadphone);
					oldSel=oldPosition;
					oldOneFlag=false;
					oldTwoFlag=false;
					removeMap("originalBankCardPositiveImage");
					removeMap("originalBankCardLossProve");
					removeMap("originalBankCardAccountProverOrDealFlow");
					removeMap("originalBankCardVersoImage");
				}
				
				// Positions 0, 1 and 2 match the three entries in old_data_list. Only one of the three
				// layouts is visible at a time.
				if (oldPosition ==0){
	               // Example: choosing position 1 sets the title to the loss-proof text, shows
	               // only oldLayout02 and, in the block below, hides oldCardTwo.
	               oldTextView.setText("手持原卡正、反面照片");
	               oldLayout01.setVisibility(View.VISIBLE);
				   oldLayout02.setVisibility(View.GONE);
				   oldLayout03.setVisibility(View.GONE);
	            }else if(oldPosition ==1){
	               oldTextView.setText("原卡挂失证明");
	               oldLayout01.setVisibility(View.GONE);
	               oldLayout02.setVisibility(View.VISIBLE);
				   oldLayout03.setVisibility(View.GONE);
				}else{
		           oldTextView.setText("原卡开户证明或交易流水");
		           oldLayout01.setVisibility(View.GONE);
				   oldLayout02.setVisibility(View.GONE);
				   oldLayout03.setVisibility(View.VISIBLE);
				}
				
				// Types 1 and 2 need one image, so the second old-card slot is hidden and submit
				// never asks for oldTwoFlag in those cases.
				if(oldPosition !=0){
		            oldCardTwo.setVisibility(View.GONE);
				}else{
					oldCardTwo.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				// Mirrors case 0 for the new card, resetting the new-card thumbnails, flags and
				// four new-card keys when the type changes.
				int newPosition = Integer.parseInt(msg.obj.toString());
				newCardTypeTextV.setText(new_data_list.get(newPosition).getLable());
				spanNewLayout.setVisibility(View.GONE);
				if(newPosition!=newSel){
					newCardOne.setImageResource(R.drawable.uploadphone);
					newCardTwo.setImageResource(R.drawable.uploadphone);
					newSel=newPosition;
					newOneFlag=false;
					newTwoFlag=false;
					removeMap("newBankCardPositiveImage");
					removeMap("newBankCardAccountProver");
					removeMap("newBankCardandidCardAssociatedProver");
					removeMap("newBankCardVersoImage");
				}
				
				if (newPosition ==0){
	               newTextView.setText("手持新卡正、反面照片");
	               newLayout01.setVisibility(View.VISIBLE);
				   newLayout02.setVisibility(View.GONE);
				   newLayout03.setVisibility(View.GONE);
	            }else if(newPosition ==1){
	               newTextView.setText("新卡开户单");
	               newLayout01.setVisibility(View.GONE);
				   newLayout02.setVisibility(View.VISIBLE);
				   newLayout03.setVisibility(View.GONE);
				}else{
		           newTextView.setText("身份证关联关系证明");
		           newLayout01.setVisibility(View.GONE);
				   newLayout02.setVisibility(View.GONE);
				   newLayout03.setVisibility(View.VISIBLE);
				}
				
				// As for the old card, only type 0 needs the second slot, so newCardTwo is hidden
				// for types 1 and 2.
				if(newPosition !=0){
		            newCardTwo.setVisibility(View.GONE);
				}else{
					newCardTwo.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				Tools.showInfo(ChangeBankCardTwoActivity.this, "请上传手持身份证正面照");
				break;
			case 3:
				Tools.showInfo(ChangeBankCardTwoActivity.this, "请上传手持身份证反面照");
				break;
			case 4:
				Tools.showInfo(ChangeBankCardTwoActivity.this, "请上传手持原卡正面照");
				break;
			case 5:
				Tools.showInfo(ChangeBankCardTwoActivity.this, "请上传手持原卡反面照");
				break;
			case 6:
				Tools.showInfo(ChangeBankCardTwoActivity.this, "请上传原卡挂失证明照");
				break;
			case 7:
				Tools.showInfo(ChangeBankCardTwoActivity.this, "请上传原卡开户证明或交易流水照");
				break;
			case 8:
				Tools.showInfo(ChangeBankCardTwoActivity.this, "请上传手持新卡正面照");
				break;
			case 9:
				Tools.showInfo(ChangeBankCardTwoActivity.this, "请上传手持新卡反面照");
				break;
			case 10:
				Tools.showInfo(ChangeBankCardTwoActivity.this, "请上传新卡开户单照");
				break;
			case 11:
				Tools.showInfo(ChangeBankCardTwoActivity.this, "请上传身份证关联关系证明照");
				break;
			case 12:
				new Task(mHandler).execute("");
				break;
			case 13:
				MyProgressDialog.Dissmiss();
				Tools.showInfo(ChangeBankCardTwoActivity.this, "网络异常，请稍后再试");
				break;
			case 14:
				MyProgressDialog.Dissmiss();
				// On success the page moves to the address from CommunicateConfig in a web view;
				// forwardActivity also closes this screen.
				forwardActivity(CommunicateConfig.GetHttpUploadSuccess());
				break;
			case 15:
				MyProgressDialog.Dissmiss();
				// obj is the server's msg text, set by the Task when code is not "200".
				Tools.showInfo(ChangeBankCardTwoActivity.this, (String)msg.obj);
				break;
			case 16:
				spanNewLayout.setVisibility(View.VISIBLE);
				break;
			case 17:
				spanNewLayout.setVisibility(View.GONE);
				break;
			case 18:
				spanOldlLayout.setVisibility(View.VISIBLE);
				break;
			case 19:
				spanOldlLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	/*
	  * data ：标记上传文件的uri
	  * requestCode :在点击上传图片时设置的RequestCode
	  */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception below, such as failing to create a file or open a stream, is printed and
		// the rest of the handling is skipped, so the slot's flag and thumbnail stay as they were.
		try {
			// With no returned intent, the method returns before both the image handling and
			// super.onActivityResult.
			if(data==null||"".equals(data)){
				return;
			}
			if (resultCode != RESULT_CANCELED) {
				// 从图库选择图片返回
				if (requestCode == 10000) {
					// When PictureUtil can resolve the result to a file path, that path is used
					// directly; when it returns null, the else branches below build a file name of
					// their own and decode the image from the returned content URI.
					String fileUrl=PictureUtil.getUrlFromReturn(ChangeBankCardTwoActivity.this,data,requestCode);
					// This first switch only fills the maps; flags and thumbnails are set in the
					// second switch, so a failure here leaves the slot marked as empty.
					switch(uploadPic){
					case 0:
						if(fileUrl!=null){
							pictures.put("idCardPositiveImage", fileUrl);
							files.put("idCardPositiveImage", new File(fileUrl));
						}else{
							// Fallback: records a path named after the key at the root of external
							// storage, creates that file there, and puts a bitmap decoded from the
							// content URI and scaled with 480 and 800 into pics, so this image is
							// the only entry that has a bitmap.
							pictures.put("idCardPositiveImage",Environment.getExternalStorageDirectory().getPath() +File.separator+"idCardPositiveImage.jpg");
							File outputImage = new File(Environment.getExternalStorageDirectory(), "idCardPositiveImage.jpg");
							outputImage.createNewFile();
							files.put("idCardPositiveImage", outputImage);
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
							pics.put("idCardPositiveImage", BitmapUtils.createScaleBitmap(bitmap, 480, 800));
						}
						break;
					case 1:
						if(fileUrl!=null){
							pictures.put("idCardVersoImage", fileUrl);
							files.put("idCardVersoImage", new File(fileUrl));
						}else{
							pictures.put("idCardVersoImage",Environment.getExternalStorageDirectory().getPath() +File.separator+"idCardVersoImage.jpg");
							File outputImage = new File(Environment.getExternalStorageDirectory(), "idCardVersoImage.jpg");
							outputImage.createNewFile();
							files.put("idCardVersoImage", outputImage);
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
							pics.put("idCardVersoImage", BitmapUtils.createScaleBitmap(bitmap, 480, 800));
						}
						break;
					// Slot one of the old card serves all three proof types, so the key is picked
					// by oldSel: 0 is the front photo, 1 the loss proof, 2 the account proof or
					// statement.
					case 2:
						if(oldSel==0){
							if(fileUrl!=null){
								pictures.put("originalBankCardPositiveImage", fileUrl);
								files.put("originalBankCardPositiveImage", new File(fileUrl));
							}else{
								pictures.put("originalBankCardPositiveImage",Environment.getExternalStorageDirectory().getPath() +File.separator+"originalBankCardPositiveImage.jpg");
								File outputImage = new File(Environment.getExternalStorageDirectory(), "originalBankCardPositiveImage.jpg");
								outputImage.createNewFile();
								files.put("originalBankCardPositiveImage", outputImage);
								Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
								pics.put("originalBankCardPositiveImage", BitmapUtils.createScaleBitmap(bitmap, 480, 800));
							}
						}else if(oldSel==1){
							if(fileUrl!=null){
								pictures.put("originalBankCardLossProve", fileUrl);
								files.put("originalBankCardLossProve", new File(fileUrl));
							}else{
								pictures.put("originalBankCardLossProve",Environment.getExternalStorageDirectory().getPath() +File.separator+"originalBankCardLossProve.jpg");
								File outputImage = new File(Environment.getExternalStorageDirectory(), "originalBankCardLossProve.jpg");
								outputImage.createNewFile();
								files.put("originalBankCardLossProve", outputImage);
								Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
								pics.put("originalBankCardLossProve", BitmapUtils.createScaleBitmap(bitmap, 480, 800));
							}
						}else if(oldSel==2){
							if(fileUrl!=null){
								pictures.put("originalBankCardAccountProverOrDealFlow", fileUrl);
								files.put("originalBankCardAccountProverOrDealFlow", new File(fileUrl));
							}else{
								pictures.put("originalBankCardAccountProverOrDealFlow",Environment.getExternalStorageDirectory().getPath() +File.separator+"originalBankCardAccountProverOrDealFlow.jpg");
								File outputImage = new File(Environment.getExternalStorageDirectory(), "originalBankCardAccountProverOrDealFlow.jpg");
								outputImage.createNewFile();
								files.put("originalBankCardAccountProverOrDealFlow", outputImage);
								Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
								pics.put("originalBankCardAccountProverOrDealFlow", BitmapUtils.createScaleBitmap(bitmap, 480, 800));
							}
						}
						break;
					// Slot two is shown only when oldSel is 0, so this always stores the back
					// photo key.
					case 3:
						if(fileUrl!=null){
							pictures.put("originalBankCardVersoImage", fileUrl);
							files.put("originalBankCardVersoImage", new File(fileUrl));
						}else{
							pictures.put("originalBankCardVersoImage",Environment.getExternalStorageDirectory().getPath() +File.separator+"originalBankCardVersoImage.jpg");
							File outputImage = new File(Environment.getExternalStorageDirectory(), "originalBankCardVersoImage.jpg");
							outputImage.createNewFile();
							files.put("originalBankCardVersoImage", outputImage);
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
							pics.put("originalBankCardVersoImage", BitmapUtils.createScaleBitmap(bitmap, 480, 800));
						}
						break;
					// As with slot two, the new card's first slot key depends on newSel: 0 front
					// photo, 1 account opening form, 2 the card and ID link proof.
					case 4:
						if(newSel==0){
							if(fileUrl!=null){
								pictures.put("newBankCardPositiveImage", fileUrl);
								files.put("newBankCardPositiveImage", new File(fileUrl));
							}else{
								pictures.put("newBankCardPositiveImage",Environment.getExternalStorageDirectory().getPath() +File.separator+"newBankCardPositiveImage.jpg");
								File outputImage = new File(Environment.getExternalStorageDirectory(), "newBankCardPositiveImage.jpg");
								outputImage.createNewFile();
								files.put("newBankCardPositiveImage", outputImage);
								Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
								pics.put("newBankCardPositiveImage", BitmapUtils.createScaleBitmap(bitmap, 480, 800));
							}
						}else if(newSel==1){
							if(fileUrl!=null){
								pictures.put("newBankCardAccountProver", fileUrl);
								files.put("newBankCardAccountProver", new File(fileUrl));
							}else{
								pictures.put("newBankCardAccountProver",Environment.getExternalStorageDirectory().getPath() +File.separator+"newBankCardAccountProver.jpg");
								File outputImage = new File(Environment.getExternalStorageDirectory(), "newBankCardAccountProver.jpg");
								outputImage.createNewFile();
								files.put("newBankCardAccountProver", outputImage);
								Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
								pics.put("newBankCardAccountProver", BitmapUtils.createScaleBitmap(bitmap, 480, 800));
							}
						}else if(newSel==2){
							if(fileUrl!=null){
								pictures.put("newBankCardandidCardAssociatedProver", fileUrl);
								files.put("newBankCardandidCardAssociatedProver", new File(fileUrl));
							}else{
								pictures.put("newBankCardandidCardAssociatedProver",Environment.getExternalStorageDirectory().getPath() +File.separator+"newBankCardandidCardAssociatedProver.jpg");
								File outputImage = new File(Environment.getExternalStorageDirectory(), "newBankCardandidCardAssociatedProver.jpg");
								outputImage.createNewFile();
								files.put("newBankCardandidCardAssociatedProver", outputImage);
								Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
								pics.put("newBankCardandidCardAssociatedProver", BitmapUtils.createScaleBitmap(bitmap, 480, 800));
							}
						}
						// Set here as well as in the second switch; either way the flag is true
						// only once the storing above has finished without an exception.
						newOneFlag=true;
						break;
					case 5:
						if(fileUrl!=null){
							pictures.put("newBankCardVersoImage", fileUrl);
							files.put("newBankCardVersoImage", new File(fileUrl));
						}else{
							pictures.put("newBankCardVersoImage",Environment.getExternalStorageDirectory().getPath() +File.separator+"newBankCardVersoImage.jpg");
							File outputImage = new File(Environment.getExternalStorageDirectory(), "newBankCardVersoImage.jpg");
							outputImage.createNewFile();
							files.put("newBankCardVersoImage", outputImage);
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
							pics.put("newBankCardVersoImage", BitmapUtils.createScaleBitmap(bitmap, 480, 800));
						}
						break;
					}
									
					// Sets the flag that submit checks and shows a thumbnail scaled with 200 and
					// 200, taken from the file path when there is one, otherwise decoded again
					// from the content URI.
					switch(uploadPic){
					case 0:
						idCardZFlag = true;
						if(fileUrl!=null){
							idCardZ.setImageBitmap(BitmapUtils.createScaleBitmap(PictureUtil.getSmallBitmap(fileUrl), 200, 200));
						}else{
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
							idCardZ.setImageBitmap(BitmapUtils.createScaleBitmap(bitmap, 200, 200));
						}
						break;
					case 1:
						idCardFFlag = true;
						if(fileUrl!=null){
							idCardF.setImageBitmap(BitmapUtils.createScaleBitmap(PictureUtil.getSmallBitmap(fileUrl), 200, 200));
						}else{
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
							idCardF.setImageBitmap(BitmapUtils.createScaleBitmap(bitmap, 200, 200));
						}
						break;
					case 2:
						oldOneFlag=true;
						if(fileUrl!=null){
							oldCardOne.setImageBitmap(BitmapUtils.createScaleBitmap(PictureUtil.getSmallBitmap(fileUrl), 200, 200));
						}else{
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
							oldCardOne.setImageBitmap(BitmapUtils.createScaleBitmap(bitmap, 200, 200));
						}
						break;
					case 3:
						oldTwoFlag=true;
						if(fileUrl!=null){
							oldCardTwo.setImageBitmap(BitmapUtils.createScaleBitmap(PictureUtil.getSmallBitmap(fileUrl), 200, 200));
						}else{
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
							oldCardTwo.setImageBitmap(BitmapUtils.createScaleBitmap(bitmap, 200, 200));
						}
						break;
					case 4:
						newOneFlag=true;
						if(fileUrl!=null){
							newCardOne.setImageBitmap(BitmapUtils.createScaleBitmap(PictureUtil.getSmallBitmap(fileUrl), 200, 200));
						}else{
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
							newCardOne.setImageBitmap(BitmapUtils.createScaleBitmap(bitmap, 200, 200));
						}
						break;
					case 5:
						newTwoFlag=true;
						if(fileUrl!=null){
							newCardTwo.setImageBitmap(BitmapUtils.createScaleBitmap(PictureUtil.getSmallBitmap(fileUrl), 200, 200));
						}else{
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
							newCardTwo.setImageBitmap(BitmapUtils.createScaleBitmap(bitmap, 200, 200));
						}
						break;
					}
				}
			} else {
				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String fileName = format.format(date);
				String mPath=Environment.getExternalStorageDirectory()+File.separator+"attchment"
						+File.separator+fileName;
				File newVsrsionDir = new File(mPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Offers gallery or camera; the camera option asks the camera app to write to a file at the
	 * storage root named by the current time, down to milliseconds, when Tools reports a card, and
	 * starts it with CAMERA_REQUEST_CODE.
	 */
	private void showDialog(){
	    new AlertDialog.Builder(this)
	    .setTitle("设置头像")
	    .setItems(items,new DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int which){
               switch(which){
               	case 0:
	                PictureUtil.getPictureFormGallery(ChangeBankCardTwoActivity.this);
                    break;

               	case 1:
	               	Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                
    				Date date = new Date();
	                // 判断存储卡是否可以用，可用进行存储
	                if (Tools.hasSdcard()) {
	                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date))));
	                }
	                startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
	                break;
               }
           }
	    })
	    .setNegativeButton("取消", new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
	        }
	    })
	    .show();
	}
	@SuppressLint("NewApi")
	private void getImageToView(Intent data) {
		data.getExtras();
	}
	
	/**
	 * Posts all collected images in the background and reports the outcome to the given handler,
	 * which keeps UI work on the main thread.
	 */
	private class Task extends AsyncTask<String, Void, Void> {
                                               
		private Handler handler;
		public Task(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected Void doInBackground(String... params) {
			
			//当把文本数据和文件一起进行提交的时候
			//封装文本数据
			Map<String,String> param = new HashMap<String,String>();
			// A single fixed text field goes along with the files.
			param.put("strParamName", "strParamValue");
			try {
				// Example: with oldSel 1 and newSel 2 the query becomes
				// ?originalCardDataType=1&newCardDataType=2 after the upload address.
				StringBuffer url = new StringBuffer();
				url.append(CommunicateConfig.GetHttPUploadBankFiles());
				url.append("?originalCardDataType=");
				url.append(oldSel);
				url.append("&newCardDataType=");
				url.append(newSel);
				
				// The three maps are passed together, so HttpPostUtil gets the file, the path and,
				// for images decoded from a stream, the scaled bitmap under the same key.
				String res = HttpPostUtil.post(url.toString(), param, files,pictures,pics);
				JSONObject json = new JSONObject(res);
				// Only a code of "200" counts as success; any other code sends message 15 carrying
				// the server's msg text.
				if(json.getString("code").equals("200")){
					handler.sendEmptyMessage(14);
				}else{
					Message message = new Message();
					message.what = 15;
					message.obj = json.getString("msg");
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Network errors, a reply that is not JSON, or a reply with no code or msg field
				// all end here with message 13, which dismisses the progress dialog and shows the
				// network error text.
				handler.sendEmptyMessage(13);
			}
			
			return null;
		}
	}
	public void forwardActivity(String activityUrl) {
		// The web view gets the address in the "url" extra; finishing this activity afterwards
		// means Back does not return to the filled-in form.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", activityUrl);
		startActivity(intent);
		finish();
	}
}
