/*
 * Runs a grid of at most eight album thumbnails over a caller-supplied ImageInfo list, which the
 * adapter changes in place. When the viewed userId is the logged-in user's and fewer than eight
 * images exist, cell 0 is an add tile that opens ImageListActivity, and every other cell shifts
 * back one index. Each image cell goes through load, which shows the thumbnail, wires the delete
 * and tap handlers, then calls upload. Upload acts only on state 1 and moves it to 2, then to 0 or
 * 3 from the MultiUpload callbacks; uploaded images are deleted on the server via deleteImage,
 * others only locally.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrolor.yuefu.Constant;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.ImageInfo;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.fenrolor.yuefu.ImageListActivity;
import com.fenrolor.yuefu.PersonalCenterActivity;
import com.fenrolor.yuefu.R;
import com.drasalin.http.AsynJsonLoader;
import com.drasalin.http.AsynJsonLoader.JsonCallback;
import com.drasalin.imageDownloader.ImageSize;
import com.drasalin.upload.MultiUpload;
import com.drasalin.upload.MultiUpload.IuploadProgress;
import com.drasalin.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PersonalCenterAlbum8Adapter extends BaseAdapter {
	private Context context;

	private ArrayList<ImageInfo> imagesPath;

	private GridView noScrollGridView;
	private String userId;
	
	private UserInfo loginUserInfo;
	
	public PersonalCenterAlbum8Adapter(Context context,     ArrayList<ImageInfo> arrayList, GridView noScrollGridView, String userId) {
		this.context = context;
		this.imagesPath = arrayList;
		this.noScrollGridView = noScrollGridView;
		this.userId = userId;
		
		this.loginUserInfo = SharePreferencesUtils.getLoginUserInfo(context);
	}

	@Override
	public int getCount() {
		// The add tile is counted only for the owner and only below eight images. For example, an
		// owner with 3 images gets 4 cells, while an owner with 8 images, or any other user, gets
		// exactly the list size.
		if(!TextUtils.isEmpty(userId) && userId.equals(loginUserInfo.getId())){
			if(imagesPath.size() < 8){
				return imagesPath.size()+1;
			}
		}
		return imagesPath.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_noscrollgridview, null);
			
			ViewHolder mViewHolder = new ViewHolder();
			mViewHolder.image = (ImageView) convertView.findViewById(R.id.rectImageView1);
			
			//设置图片的大小
			int dp = Utils.getInstance().getSpecificDP(80, context);
			// Left, top and bottom padding are one fifteenth of the 80dp size in pixels, and the
			// right side gets none; for example, 80dp at 160 px gives 10 px.
			convertView.setPadding(dp/15, dp/15, 0, dp/15);
			mViewHolder.image.setLayoutParams(new FrameLayout.LayoutParams(dp, dp));
			
			mViewHolder.image_del = (ImageView) convertView.findViewById(R.id.image_del);
			((LayoutParams)mViewHolder.image_del.getLayoutParams()).gravity = Gravity.RIGHT;
			mViewHolder.image_add = (ImageView) convertView.findViewById(R.id.image_add);
			mViewHolder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			mViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(mViewHolder);
		}

		// A recycled cell keeps its holder, so the overlays are hidden first; otherwise a previous
		// cell's add icon, progress bar or failure title would stay visible.
		ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
		
		mViewHolder.image_add.setVisibility(View.GONE);
		mViewHolder.progressBar1.setVisibility(View.GONE);
		mViewHolder.tv_title.setVisibility(View.GONE);
		

		// This test must agree with getCount's add-tile rule, or positions would be off by one
		// against the list.
		if(loginUserInfo.getId().equals(userId)){
			//表示自己
			if (position == 0 && imagesPath.size() < 8) {
				// Clearing the bitmap stops a recycled cell from showing an old thumbnail under
				// the add icon.
				mViewHolder.image.setImageBitmap(null);
				mViewHolder.image_add.setVisibility(View.VISIBLE);
				mViewHolder.image_add.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, ImageListActivity.class);
						// Passes the free capacity to the picker; with 5 images it may select 3.
						intent.putExtra("Extra_maxSelectedCount", 8-imagesPath.size());
						intent.putExtra("Extra_Activity",PersonalCenterActivity.class.getName());
						context.startActivity(intent);
					}
				});
			} else {
				final ImageInfo photoInfo;
				final int pos;
				// With the add tile at position 0 the list index is position - 1, so position 1
				// with 3 images reads index 0; at eight or more there is no tile and the index is
				// the position itself.
				if(imagesPath.size() < 8){
					pos= position - 1;
					photoInfo = imagesPath.get(pos);
				}else{
					pos = position ;
					photoInfo = imagesPath.get(pos);
				}
				load(mViewHolder, photoInfo, pos);
			}
		}else{
			//表示其他人
			final ImageInfo photoInfo = imagesPath.get(position );
			// Other users get no add tile, so position and list index match.
			load(mViewHolder, photoInfo, position);
		}

		return convertView;
	}

	static class ViewHolder {
		public ImageView image;
		public ImageView image_del;
		public ImageView image_add;
		public ProgressBar progressBar1;
		public TextView tv_title;
	}
	
	/**
	 * Position must be the list index, not the grid position, because the big-image viewer opens
	 * at that index of a list built in imagesPath order.
	 */
	public void load(final ViewHolder mViewHolder,final ImageInfo photoInfo, final int position){
		String path = photoInfo.getPath();
		
		if (!TextUtils.isEmpty(path)) {
			int dp = Utils.getInstance().getSpecificDP(80, context);
			ImageSize mImageSize = new ImageSize(dp, dp);
			MultiUtils.disPlay(mViewHolder.image, path, mImageSize, 0); 
		}
		
		mViewHolder.image_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// State 0 means the image is on the server, so deletion waits for the server's
				// reply; any other state is a local item that is just dropped.
				if(photoInfo.getState() == 0){
					deleteImage(mViewHolder.image_del, photoInfo);
					return;
				}
				imagesPath.remove(photoInfo);
				notifyDataSetChanged();
				// Besides notifying, the grid's adapter is set again, which makes the grid rebuild
				// every cell.
				noScrollGridView.setAdapter(PersonalCenterAlbum8Adapter.this);
			}
		});
		
		mViewHolder.image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An uploaded image opens the viewer over the whole album; a failed one (state 3)
				// goes back to 1 so that upload will send it again.
				if(photoInfo.getState() == 0){
					ArrayList<PhotoInfo> mImages = new ArrayList<PhotoInfo>();
					for(int i = 0; i < imagesPath.size(); i++){
						ImageInfo imageInfo = imagesPath.get(i);
						PhotoInfo photo = new PhotoInfo();
						
						// The viewer takes an int id, derived here from the hash of the string id.
						photo.setImage_id(imageInfo.getId().hashCode());
						photo.setPath_file(imageInfo.getPath());
						
						// Falls back to the display path when there is no local absolute path, as
						// with images that came from the server.
						String absolutePath = imageInfo.getPath_absolute();
						if(TextUtils.isEmpty(absolutePath)){
							absolutePath = imageInfo.getPath();
						}
						
						photo.setPath_absolute(absolutePath);
						
						mImages.add(photo);
					}
					
					MultiUtils.ScanBigImageActivity(context, mImages, position, true, PersonalCenterActivity.class.getName());
				}else if(photoInfo.getState() == 3){
					 photoInfo.setState(1);
					 upload(mViewHolder, photoInfo);
				}
			}
		});
		
		// Called on every bind, but only a state 1 item starts a request, so rebinding an item in
		// state 2 does not upload it twice.
		upload(mViewHolder, photoInfo);
	}
	
	/**
	 * Sends service albumManage with action 1, the image id and the token. On code 0 the item
	 * leaves the list and the grid refreshes; another code changes nothing, and a connection error
	 * shows a toast.
	 */
	protected void deleteImage(final ImageView image_del, final ImageInfo photoInfo) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		JSONObject json = new JSONObject();
		MultiUtils.put(json, "service", "albumManage");
		MultiUtils.put(json, "action", 1);
		MultiUtils.put(json, "id", photoInfo.getId());
		MultiUtils.put(json, "token", loginUserInfo.getToken());
		list.add(new BasicNameValuePair("api", json.toString()));

		new AsynJsonLoader().loadJson(Constant.server, list, new JsonCallback() {
			@Override
			public void restart() {
				MultiUtils.showToast(context, "连接异常!");
			}

			@Override
			public void parseJson(String str) {
				BeanBase mBase = JsonParser.parse(str, null);
				if (mBase.getCode() == 0) {
					imagesPath.remove(photoInfo);
					image_del.setVisibility(View.GONE);
					notifyDataSetChanged();
					MultiUtils.showToast(context, "删除成功!");
				}
			}
		});
	}

	public void upload(final ViewHolder mViewHolder, final ImageInfo photoInfo) {
		// state: 1 waiting, 2 uploading, 0 uploaded, 3 failed
		if(photoInfo.getState() == 1){
			// Setting state 2 before the request starts keeps later binds from starting a second
			// upload of the same image.
			photoInfo.setState(2);
		
			mViewHolder.progressBar1.setVisibility(View.VISIBLE);
			mViewHolder.tv_title.setVisibility(View.GONE);
			
			IuploadProgress mUploadProgress = new IuploadProgress() {
				@Override
				public void uploadSuccess(String s) {
					// State is set to 0 before the reply is checked and goes back to 3 only if the
					// server code is not 0.
					photoInfo.setState(0);
					
					BeanBase mBase = JsonParser.parse(s, ImageInfo.class.getName());
					if(mBase.getCode() == 0){
						// The local placeholder is swapped for the server's first returned
						// ImageInfo, put at the front unless an equal item, by ImageInfo.equals,
						// is already in the list.
						imagesPath.remove(photoInfo);//移除本地图片
					
						ArrayList<ImageInfo> arrlist = (ArrayList<ImageInfo>) mBase.getData();
						if(arrlist != null && arrlist.size() > 0){
							ImageInfo ii = arrlist.get(0);
							ii.setState(0);
							if(imagesPath.contains(ii)){
								System.out.println("有相同的删除///////////");
							}else{
								imagesPath.add(0, ii);
							}
							notifyDataSetChanged();
						}
					}else{
						photoInfo.setState(3);
						mViewHolder.tv_title.setVisibility(View.VISIBLE);
					}

					mViewHolder.progressBar1.setVisibility(View.GONE);

					System.out.println("uploadSuccess//" + s);
				}

				@Override
				public void uploadProgress(int progress) {
					// The progress value is ignored; the callback only keeps the bar shown.
					mViewHolder.progressBar1.setVisibility(View.VISIBLE);
				}

				@Override
				public void connectTimeOut() {
					// A timeout marks the image failed and shows the title, so a tap on it retries
					// through state 1.
					photoInfo.setState(3);

					mViewHolder.tv_title.setVisibility(View.VISIBLE);
					
					mViewHolder.progressBar1.setVisibility(View.GONE);

				}
			};

			List<BasicNameValuePair> textParams = new ArrayList<BasicNameValuePair>();

			JSONObject json = new JSONObject();
			MultiUtils.put(json, "service", "albumManage");
			// The upload request carries only the service and the token, with no action field.
			MultiUtils.put(json, "token", loginUserInfo.getToken());
			textParams.add(new BasicNameValuePair("api", json.toString()));

			HashMap<File, String> fileParams = new HashMap<File, String>();
			// The file from MultiUtils.handleFile is sent under the form field name files.
			fileParams.put(MultiUtils.handleFile(context, photoInfo.getPath_absolute()), "files");

			new MultiUpload(Constant.server, mUploadProgress).upload(textParams, fileParams);
		}
	}
}
