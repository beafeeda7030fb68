/*
 * Runs the screen for publishing a wish about the product passed in the intent extra
 * "ProductInfo": it shows the product's logo, name and price, a description box, a square media
 * slot and a reward picker. The media and reward that the user picks come back through
 * onActivityResult or onNewIntent, and both of these pass them to update(), which fills imagesPath
 * and huiBaoInfo. On submit the click handler checks both fields and builds one JSON "api"
 * parameter. It posts that with the chosen files through MultiUpload, then deletes those files and
 * opens the success screen when the reply code is 0. onCreate must read mProductInfo before the
 * init methods run, because they read it, and iniPhoto2Video must run before any update() call.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melveren.yuefu.photo.VideoPlayerContainer2;
import com.melnoro.utils.CallbackChangeHeight;
import com.melnoro.utils.ChangeHeightAnimation2;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.HuiBaoInfo;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.melnoro.yuefu.bean.ProductInfo;
import com.melnoro.yuefu.bean.PublisWishResultInfo;
import com.melnoro.yuefu.bean.UploadFileInfo;
import com.fenrolor.yuefu.view.PopupWindowpublishWish;
import com.fenrolor.yuefu.view.SlideButton;
import com.drasalin.upload.MultiUpload;
import com.drasalin.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*发表心愿*/
public class PublishWishActivity extends BaseActivity {
	public final static String selectedPhotos="selectedPhotos";
	public final static String supportNums="supportNums";
	/**
	 * One of the two request codes that onActivityResult passes on to update(); nothing in this
	 * class starts an activity with it.
	 */
	public final static	int requestCode=999;
	/**
	 * Request code used when opening the reward list; its result is routed to update().
	 */
	public final static	int requestCode2=9999;
	public final static String selectedPosition="selectedPosition";

	private ImageView image_logo;//商品logo
	private ProductInfo mProductInfo;//心愿产品
	private LinearLayout linear_upload;//上传视频提醒
	private EditText et_desc;//心愿描述
	private View parent;//公共view
	private Button bt_submit;
	private HuiBaoInfo huiBaoInfo;//心跳回报
	private TextView tv_huiBao;
	private VideoPlayerContainer2 videoPlayerContainer2;
	/**
	 * Rebuilt on each media pick in update(), holding at most two entries (a cover image and a
	 * video path); submit refuses to upload while it is empty.
	 */
	private ArrayList<PhotoInfo> imagesPath;//选择的相片路径
	/**
	 * Maximum description length, also used to work out the remaining count shown near the limit.
	 */
	private int etLength=120;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = this.getLayoutInflater().inflate(R.layout.activity_publish_wish, null);
		setContentView(parent);
		setParent(parent);
		// Read first, because iniActionBar and iniEditText dereference it for the name, logo and
		// price.
		mProductInfo = (ProductInfo)this.getIntent().getSerializableExtra("ProductInfo");//心愿产品
		iniActionBar();
		iniEditText();
		// Creates imagesPath and looks up linear_upload and videoPlayerContainer2, all of which
		// update() relies on.
		iniPhoto2Video();
		iniLimitPeople();
		iniHuibao();
		iniSubmit();
	}
	
	//提交服务器
	private void iniSubmit(){
		bt_submit=(Button) this.findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Stays empty until update() receives an UploadFileInfo with a non-empty image or
				// play path.
				if(imagesPath.size()==0){
					MultiUtils.showToast(context, "请上传视频!");
					return;
				}
				
				// tv_huiBao gets text only in update(), when a HuiBaoInfo extra comes back.
				if(TextUtils.isEmpty(tv_huiBao.getText().toString())){
					MultiUtils.showToast(context, "心愿回报不能为空!");
					return;
				}
				
				MultiUtils.showDataDownLoading(context);
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				JSONObject jsonObject = new JSONObject();
				MultiUtils.put(jsonObject, "service","dreamCreate");
				MultiUtils.put(jsonObject, "action", "1");
				// The request carries service, action, productId and token at the top level, with
				// the user's input nested under "form", and the whole object goes out as one "api"
				// form field.
				MultiUtils.put(jsonObject, "productId", mProductInfo.getId() );
				MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());
				JSONObject form=new JSONObject();
				MultiUtils.put(form, "desc",et_desc.getText().toString() );
				MultiUtils.put(form, "repay", tv_huiBao.getText().toString());
				MultiUtils.put(form, "repayId", huiBaoInfo==null?null:huiBaoInfo.getId());
				MultiUtils.put(form, "gpsLng", SharePreferencesUtils.getStoreLbsCityCode(context).getLongitude().doubleValue());
				MultiUtils.put(form, "gpsLat", SharePreferencesUtils.getStoreLbsCityCode(context).getLatitude().doubleValue());
				MultiUtils.put(form, "cityCode",MultiUtils.getCityCode(context));
				
				MultiUtils.put(jsonObject, "form", form);
				params.add(new BasicNameValuePair("api", jsonObject.toString()));
				// Final so that the success callback can delete the same files after upload; each
				// key is a file and each value is its multipart field name.
				final HashMap<File,String> files = new HashMap<File,String>();
				MultiUpload.IuploadProgress mIuploadProgress=new MultiUpload.IuploadProgress() {
					
					@Override
					public void uploadSuccess(String result) {
						// Clickability is restored here and in connectTimeOut, the two outcomes
						// handled, so the user can retry after a rejection or a timeout.
						bt_submit.setClickable(true);
						MultiUtils.dismissDataDownLoading(context);
						BeanBase beanBase=JsonParser.parse(result, PublisWishResultInfo.class.getName());
						// Code 0 means accepted; any other code only shows the server message and
						// leaves the form and files in place for a retry.
						if(beanBase.getCode()==0){
							MultiUtils.showToast(context, "发布成功!");
							// Local files are deleted only after success, so a retry after failure
							// can still send them.
							Set<Map.Entry<File,String>> entrys=files.entrySet();
							for (Map.Entry<File,String> entry : entrys) {
								File file=entry.getKey();
								if(file.exists()){
									file.delete();
								}
							}
							PublisWishResultInfo wishResultInfo=(PublisWishResultInfo) beanBase.getData();
							Intent intent=new Intent(context, CreateDreamSuccessActivity.class);
							intent.putExtra(PublisWishResultInfo.class.getName(), wishResultInfo);
							startActivity(intent);
							// Finishing means that going back from the success screen does not
							// return to the form that was already sent.
							finish();
						}else{
							MultiUtils.showToast(context, beanBase.getMessage());
						}	
						System.out.println("uploadSuccess="+result);
					}
					
					@Override
					public void uploadProgress(int progress) {
						System.out.println("uploadProgress="+progress);
					}
					
					@Override
					public void connectTimeOut() {
						System.out.println("connectTimeOut=");
						bt_submit.setClickable(true);
						MultiUtils.dismissDataDownLoading(context);
						MultiUtils.showToast(context, "连接超时!");
					}
				};

				// Each path goes through MultiUtils.handleFile and is sent under the shared field
				// name "files"; a cover plus a video gives two entries.
				for (int i = 0; i < imagesPath.size(); i++) {
					String absolutePath=imagesPath.get(i).getPath_absolute();
					File file=MultiUtils.handleFile(context, absolutePath);
					files.put(file, "files");
				}
				// Disabled before the upload starts so that a second tap cannot send the wish
				// twice while the request is running.
				bt_submit.setClickable(false);
				new MultiUpload(Constant.server, mIuploadProgress).upload(params,files);
			}
		});
	}
	
	//心跳回报初始化
	private void iniHuibao(){
		// Created up front so update() can copy a picked reward's id and content into it, and the
		// picker is always handed a non-null current selection.
		huiBaoInfo=new HuiBaoInfo();
		tv_huiBao=(TextView) this.findViewById(R.id.tv_huiBao);
		MultiUtils.showHuiBaoDes(context, this.findViewById(R.id.image_question));
		this.findViewById(R.id.linear_huiBao).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hidden while the reward list is open; onResume and onNewIntent make it visible
				// again.
				bt_submit.setVisibility(View.INVISIBLE);
				MultiUtils.iniBgHuiBao(null, context);
				Intent intent=new Intent(context, HuiBaoListActivity.class);
				intent.putExtra(HuiBaoInfo.class.getName(), huiBaoInfo);
				startActivityForResult(intent,requestCode2);
			}
		});
	}
	
	private void iniLimitPeople(){
	}
	
	/**
	 * Slides linear_bottom_people by changing its top margin over 500 ms at a linear rate; the
	 * margin is set from ChangeHeightAnimation2's progress callbacks while the animation runs on
	 * slideButton1.
	 */
	private void animation(final LinearLayout linear_bottom_people,final SlideButton slideButton1, boolean linear_bottom_people_isVisiable){
		if(linear_bottom_people_isVisiable){
			
			 ViewGroup.MarginLayoutParams layoutParams=
				        (ViewGroup.MarginLayoutParams)linear_bottom_people.getLayoutParams();
			 final int topMargin=layoutParams.topMargin;
			ChangeHeightAnimation2 animation = new ChangeHeightAnimation2(1.0f, 1.0f, new CallbackChangeHeight() {
				@Override
				public void setCurrentProgress(float progress) {
					 ViewGroup.MarginLayoutParams layoutParams=
						        (ViewGroup.MarginLayoutParams)linear_bottom_people.getLayoutParams();
					// Starts from the current margin and adds its absolute value times progress: a
					// margin of -200 gives -200 at 0, -100 at 0.5 and 0 at 1, which brings the
					// panel into view.
					layoutParams.topMargin=topMargin+(int)(Math.abs(topMargin)*progress);
					System.out.println("显示:"+layoutParams.topMargin);
					linear_bottom_people.setLayoutParams(layoutParams);
				}
			});
			animation.setDuration(500);
			animation.setInterpolator(new LinearInterpolator());
			slideButton1.startAnimation(animation);
		}else{
			
			// The panel's own height is the distance it is pushed up when hidden.
			final int topMargin = linear_bottom_people.getHeight();
			System.out.println("隐藏:"+topMargin);
			
			ChangeHeightAnimation2 animation = new ChangeHeightAnimation2(1.0f, 1.0f, new CallbackChangeHeight() {
				@Override
				public void setCurrentProgress(float progress) {
					 ViewGroup.MarginLayoutParams layoutParams=
						        (ViewGroup.MarginLayoutParams)linear_bottom_people.getLayoutParams();
					 // With a height of 200, progress 0.5 gives a margin of -100 and progress 1
					 // gives -200, so the panel moves fully above its slot.
					 layoutParams.topMargin=-((int)(Math.abs(topMargin)*progress));
					 System.out.println("隐藏:"+layoutParams.topMargin);
					linear_bottom_people.setLayoutParams(layoutParams);
				}
			});
			animation.setDuration(500);
			animation.setInterpolator(new LinearInterpolator());
			slideButton1.startAnimation(animation);
		
		}
	}

	//初始化相片和视屏
	private void iniPhoto2Video(){
		imagesPath=new ArrayList<PhotoInfo>();
		DisplayMetrics dm=Utils.getInstance().getDisplayMetrics(context);
		int width=dm.widthPixels;
		View frame_upload= findViewById(R.id.frame_upload);
		// Makes the upload frame a square as wide as the screen.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, width);
		frame_upload.setLayoutParams(params);
		linear_upload = (LinearLayout) this.findViewById(R.id.linear_uploadFlag);
		linear_upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupWindowpublishWish.IPopWish iPop=new PopupWindowpublishWish.IPopWish() {
					
					@Override
					public void video() {
						// Started with startActivity rather than for a result, so any result it
						// delivers arrives through onNewIntent and not onActivityResult.
						Intent intent=new Intent(context,Photo2VideoActivity.class);
						startActivity(intent);
					}
					
					@Override
					public void exit() {
					}
					
					@Override
					public void album() {
						Intent intent=new Intent(context,ImageListActivity.class);
						// Limits the pick to one item and tells the list which activity to return
						// to.
						intent.putExtra("Extra_maxSelectedCount", 1);
						intent.putExtra("Extra_Activity", PublishWishActivity.class.getName());
						startActivity(intent);
					}
				};
				PopupWindowpublishWish.showPop(context,parent,iPop);
			}
		});
		videoPlayerContainer2=(VideoPlayerContainer2) this.findViewById(R.id.videoPlayerContainer2);
	}
	
	private void iniEditText(){
		TextView tv_title=(TextView) this.findViewById(R.id.tv_title);//商品名称
		tv_title.setText(mProductInfo.getName());
		et_desc = (EditText) findViewById(R.id.et_wishDesc);
		MultiUtils.setInputLength(et_desc,etLength);
		final TextView tv_nums = (TextView) findViewById(R.id.tv_nums);
		tv_nums.setVisibility(View.GONE);
		et_desc.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length is read from et_desc itself; the counter shows only above 110 characters,
				// as etLength minus length (115 characters shows "5").
				int length = PublishWishActivity.this.et_desc.getText().toString().length();
				if (length > 110){
					tv_nums.setText(new StringBuilder().append(etLength- length).toString());
					tv_nums.setVisibility(View.VISIBLE);
				} else { 
					tv_nums.setVisibility(View.GONE);
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			public void afterTextChanged(Editable s) {}
		});
	}
	
	private void iniActionBar(){
		MultiUtils.iniActionBar(this, parent, true, true, true,getResources().getString(R.string.title_activity_publish_wish),
				null, null, null, null);
		image_logo=(ImageView) this.findViewById(R.id.image_logo);
		String logoPath=mProductInfo.getLogoPath();
		if(!TextUtils.isEmpty(logoPath)){
			MultiUtils.getSmallProduct(image_logo, logoPath);
		}
		TextView tv_price=(TextView) this.findViewById(R.id.tv_price);//商品价格
		// A null price is shown as ￥0.00.
		tv_price.setText("￥"+(mProductInfo.getPrice()==null?"0.00":mProductInfo.getPrice().toString()));
		final ScrollView scrollView=(ScrollView) parent.findViewById(R.id.myScrollView1);
		// Posted to the view so the scroll back to the top runs after the layout pass, not before
		// the content is measured.
		scrollView.postDelayed(new Runnable() {
			public void run() {
				scrollView.smoothScrollTo(0, 0);
			}
		}, 0);
	}
	

	/*隐藏软键盘*/
	public void hideSoftInputFromWindow(View v) {
		MultiUtils.hideSoftInputFromWindow(et_desc, context);
		MultiUtils.hideSoftInputFromWindow(et_desc, context);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes go to the same update(), which checks each possible extra on its own.
		if(requestCode==PublishWishActivity.requestCode||requestCode==PublishWishActivity.requestCode2){
			if(data!=null){
				update(data);
			}
		}
	}
	
	private void update(Intent data){
		// The media and reward extras are independent; either can be missing, and each is applied
		// only when present.
		UploadFileInfo uploadFileInfo=(UploadFileInfo)data.getSerializableExtra(UploadFileInfo.class.getName());
		if(uploadFileInfo!=null){
			linear_upload.setVisibility(View.GONE);
			videoPlayerContainer2.setVisibility(View.VISIBLE);
			// Cleared so that a new pick replaces the previous media instead of adding to it.
			imagesPath.clear();
			String imagePath=uploadFileInfo.getImagePath();
			String playPath=uploadFileInfo.getPlayPath();
			if(!TextUtils.isEmpty(imagePath)){
				PhotoInfo photoInfo=new PhotoInfo();
				// The id is derived from the path's hashCode.
				photoInfo.setImage_id(imagePath.hashCode());
				photoInfo.setPath_file("file://"+imagePath);
				photoInfo.setPath_absolute(imagePath);
				imagesPath.add(photoInfo);
			}
			
			if(!TextUtils.isEmpty(playPath)){
				PhotoInfo photoInfo=new PhotoInfo();
				photoInfo.setImage_id(playPath.hashCode());
				photoInfo.setPath_file("file://"+playPath);
				photoInfo.setPath_absolute(playPath);
				imagesPath.add(photoInfo);
			}
			// With no play path a still image is shown; otherwise the video is shown with the
			// image as its cover.
			if(TextUtils.isEmpty(playPath)){
				videoPlayerContainer2.showPhoto(null,"file://"+imagePath);
			}else{
				videoPlayerContainer2.showVideo(null,"file://"+imagePath,uploadFileInfo.getPlayPath(),new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						videoPlayerContainer2.setProgress(100);
					}
				});
				
			}
		}
		
		HuiBaoInfo extraHuiBaoInfo=(HuiBaoInfo)data.getSerializableExtra(HuiBaoInfo.class.getName());
		if(extraHuiBaoInfo!=null){
			// Fields are copied into the existing huiBaoInfo, keeping the object that the reward
			// list is handed on its next opening.
			huiBaoInfo.setId(extraHuiBaoInfo.getId());
			huiBaoInfo.setContent(extraHuiBaoInfo.getContent());
			tv_huiBao.setText(huiBaoInfo.getContent());
			tv_huiBao.setSelected(true);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Shows the submit button hidden while the reward list was open, then applies whatever
		// media or reward this intent carries.
		bt_submit.setVisibility(View.VISIBLE);
		update(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bt_submit.setVisibility(View.VISIBLE);
	}
	
}
