/*
 * Shows a user's profile screen: a list whose header holds the avatar, name, gender,
 * constellation, counts and a strip of up to eight album photos, plus a bottom bar for chatting
 * and following. onCreate picks the user id, builds the action bar and list, then sends requests
 * whose callbacks fill the shared fields mPPersonalInfo and arrayList and redraw the header and
 * photo strip. updateAlbum rebuilds the strip from arrayList into arrayListTab, and each ImageInfo
 * state picks how a slot acts: 0 shown, 1 waiting to upload, 2 uploading, 3 failed, 4 add slot, 5
 * more slot. Photos picked elsewhere come back through onNewIntent, get state 1 and are uploaded
 * when drawn. Long-pressing the viewer's own photo shows a delete button, and following goes
 * through onClick and focus.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;

import com.melnoro.adapter.PersonalCenterAlbum8Adapter;
import com.melnoro.adapter.PersonalCenterZhuYeAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.ImageInfo;
import com.melnoro.yuefu.bean.PPersonalInfo;
import com.melnoro.yuefu.bean.PUserIndexVo;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.melnoro.yuefu.bean.UserDetail;
import com.fenrolor.yuefu.easemob.HxYfConversation;
import com.drasalin.http.AsynJsonLoader;
import com.drasalin.http.AsynJsonLoader.JsonCallback;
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

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements TabContentFactory, OnClickListener {
	/**
	 * Root view inflated in onCreate, kept so MultiUtils.iniActionBar can find the title bar
	 * inside it.
	 */
	private View parent;
	/**
	 * Intent extra key read in onCreate and onNewIntent; when it is missing or empty, iniActionBar
	 * falls back to the logged-in user's id.
	 */
	public static final String Extra_userId = "userId";// 来源的用户id

	private TabHost tabhost;
	private PersonalCenterZhuYeAdapter adapter;

	private ImageView image_userIcon;

	private ImageView image_video;
	private TextView tv_nickName;
	private CheckBox checkBox_sex;
	private TextView tv_xingZuo;
	private TextView tv_fans;
	private TextView tv_likes;
	private TextView tv_unlikes;
	private LinearLayout linear_bg;

	private LinearLayout linear_bottom_personal_center;//底部
	private TextView tv_guanZhu;// 关注/取消关注

	/**
	 * Non-null once iniActionBar has run, since an empty value is replaced by the login id there;
	 * comparing it with the login id decides owner-only behaviour.
	 */
	private String id;// 所要查看的用户id
	// 相册
	private TabHost tabhostImage;
	/**
	 * Full album as last fetched, plus locally picked photos that onNewIntent inserts at the front
	 * while they wait to upload.
	 */
	private ArrayList<ImageInfo> arrayList;
	/**
	 * Slots actually drawn, rebuilt on every updateAlbum; indices match tab indices, which the
	 * click listeners capture as currentTab.
	 */
	private ArrayList<ImageInfo> arrayListTab;
	private PersonalCenterAlbum8Adapter personalCenterAlbum8Adapter;

	/**
	 * Extra flag that makes onNewIntent refetch the album when no photos were passed.
	 */
	public static final String Extra_albumChanged = "albumChanged";//相册改变了

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_personal_center, null);
		setContentView(parent);
		id = getIntent().getStringExtra(Extra_userId);
		System.out.println("传进来的用户id:" + id + "//登录者的id:" + loginUserInfo.getId());
		// Must run before iniListView, because updateBottom and updateAlbum call id.equals and
		// iniActionBar is what turns a missing id into the login id.
		iniActionBar();
		iniListView();
		// Each album response clears and refills arrayList, so the strip shows whatever the latest
		// response held.
		requestData();
		requestPhotos();
	}

	/**
	 * The header goes in before setAdapter; on older Android versions addHeaderView after
	 * setAdapter throws.
	 */
	private void iniListView() {
		ListView parentListView1 = (ListView) findViewById(R.id.parentListView1);
		View headerView = getLayoutInflater().inflate(R.layout.header_personal_center, null);
		iniHeaderView(headerView);
		adapter = new PersonalCenterZhuYeAdapter(context);

		parentListView1.setDividerHeight(0);
		parentListView1.addHeaderView(headerView);
		parentListView1.setAdapter(adapter);
	}

	/**
	 * Set by the edit button just before EditPersonalActivity opens, so onResume refetches the
	 * profile once on return and then clears it.
	 */
	private boolean isEidtClick = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (isEidtClick) {
			requestData();
			isEidtClick = false;
			System.out.println("onResume/重新获取登录者信息.........");
		}
	}

	/**
	 * 请求相册
	 */
	private void requestPhotos() {
		// Asks only for the first page of up to 24 photos, of which the strip shows at most eight.
		System.out.println("requestPhotos/获取图片列表///");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		JSONObject object = new JSONObject();
		MultiUtils.put(object, "service", "albumList");
		MultiUtils.put(object, "id", id);
		MultiUtils.put(object, "token", SharePreferencesUtils.getLoginUserInfo(context).getToken());
		MultiUtils.put(object, "pageNo", 1);// 页码
		MultiUtils.put(object, "pageRows", 24);// 每页几条

		list.add(new BasicNameValuePair("api", object.toString()));
		new AsynJsonLoader().loadJson(Constant.server, list, new JsonCallback() {

			@Override
			public void restart() {
				MultiUtils.showToast(context, "连接异常!");
			}

			@Override
			public void parseJson(String json) {
				BeanBase base = JsonParser.parse(json, ImageInfo.class.getName());
				// A non-zero code leaves the album unchanged with no message; only a connection
				// failure (restart) shows a toast.
				if (base.getCode() == 0) {
					ArrayList<ImageInfo> arrayList2 = (ArrayList<ImageInfo>) base.getData();
					// Replacing the whole list also drops any local pending entries that
					// onNewIntent had added.
					arrayList.clear();
					arrayList.addAll(arrayList2);
					updateAlbum();
				}
			}
		});
	}

	/**
	 * Builds the slot list (optional add slot, up to eight photos, optional more slot), then
	 * inflates one tab indicator per slot and wires click, long-press and upload. Example: the
	 * owner with 11 photos gets add + 8 + more = 10 tabs, while a visitor with 11 gets 8 + more =
	 * 9.
	 */
	protected void updateAlbum() {
		tabhostImage.clearAllTabs();
		int count = 0;
		// Caps the number of real photos shown at eight.
		if (arrayList.size() >= 8) {
			count = 8;
		} else {
			count = arrayList.size();
		}
		System.out.println("tab的个数:" + count);
		arrayListTab.clear();
		if (id.equals(loginUserInfo.getId())) {
			// 如果是登录者查看他的个人中心
			// 加入一个添加图片的格子
			ImageInfo photoInfo = new ImageInfo();
			photoInfo.setState(4);
			arrayListTab.add(photoInfo);
		} else {
			// 查看别人的个人中心，没有图片时不显示
			if (count == 0) {
				return;
			}
		}
		// 加入正常的图片
		for (int i = 0; i < count; i++) {
			arrayListTab.add(arrayList.get(i));
		}
		// Strictly more than eight, so exactly eight photos get no more slot.
		if (arrayList.size() > 8) {
			// 如果超过8张相片
			// 加入一个更多图片
			ImageInfo photoInfo = new ImageInfo();
			photoInfo.setState(5);
			arrayListTab.add(photoInfo);
		}
		int childCount = arrayListTab.size();
		for (int i = 0; i < childCount; i++) {
			View view = getLayoutInflater().inflate(R.layout.item_noscrollgridview, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.rectImageView1);
			// 计算需要显示多大的高度
			int dp = 80;// 每个格子80dp
			int specificDP = Utils.getInstance().getSpecificDP(dp, context);// 每个格子多少个像素
			// A gap of one fifteenth of the slot size on left, top and bottom; if the 80dp slot
			// comes to 240 px, each gap is 16 px.
			view.setPadding(specificDP / 15, specificDP / 15, 0, specificDP / 15);// 加上空隙

			imageView.setLayoutParams(new FrameLayout.LayoutParams(specificDP, specificDP));
			ImageInfo imageInfo = arrayListTab.get(i);
			String path1 = imageInfo.getPath();
			// Only the add and more slots have no path, so an empty path means a special slot
			// drawn from a drawable with a caption.
			if (!TextUtils.isEmpty(path1)) {
				PhotoInfo photoInfo = new PhotoInfo();
				// The id is derived from the path hash, so the same path always gives the same id.
				photoInfo.setImage_id(path1.hashCode());
				photoInfo.setPath_file(path1);
				String path_absolute = imageInfo.getPath_absolute();
				// Local pending photos carry an absolute file path; server photos may not, so the
				// path itself is used instead.
				photoInfo.setPath_absolute(TextUtils.isEmpty(path_absolute) ? path1 : path_absolute);// 绝对路径
				MultiUtils.disPlay(imageView, photoInfo, 0);
			} else {
				// 添加图片或者更多
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);// 格子上的字
				if (imageInfo.getState() == 4) {
					// 添加图片
					imageView.setImageResource(R.drawable.selector_image_add);
					tv_title.setText("添加");
					tv_title.setVisibility(View.VISIBLE);
				} else if (imageInfo.getState() == 5) {
					imageView.setImageResource(R.drawable.btn_photo_more);
					tv_title.setText("更多");
					tv_title.setVisibility(View.VISIBLE);
				}
			}

			// Index into arrayListTab; it stays valid until the next updateAlbum, which replaces
			// all tabs and listeners.
			final int currentTab = i;
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					scan(view, arrayListTab.size(), currentTab);
				}
			});
			final int count2 = count;
			// Long-press delete only on the owner's own profile and only for uploaded photos
			// (state 0), never on add, more or pending slots.
			if (loginUserInfo.getId().equals(id) && imageInfo.getState() == 0) {
				imageView.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						delete(view, count2, currentTab);
						return true;
					}
				});
			}
			// Starts the upload as soon as a state-1 slot is drawn; upload switches it to 2, so
			// later redraws do not send it again.
			if (imageInfo.getState() == 1) {
				// 等待上传
				upload(view, imageInfo);
			}
			// Tab content comes from createTabContent as an empty view, so the TabHost works only
			// as a row of indicators.
			tabhostImage.addTab(tabhostImage.newTabSpec("tag" + i).setIndicator(view).setContent(this));
		}
	}

	/**
	 * 上传显示
	 * 
	 * @param view
	 * @param photoInfo
	 */
	private void upload(View view, final ImageInfo photoInfo) {
		// Works on the slot's own progress bar and caption, so the progress shows inside the
		// tapped or newly drawn slot.
		final ProgressBar progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
		final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		if (photoInfo.getState() == 1) {
			// 等待上传
			photoInfo.setState(2);
			progressBar1.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.GONE);

			IuploadProgress iuploadProgress = new IuploadProgress() {

				@Override
				public void uploadSuccess(String result) {
					// Cleared to 0 first, then set to 3 below when the server code is non-zero.
					photoInfo.setState(0);
					BeanBase base = JsonParser.parse(result, ImageInfo.class.getName());
					if (base.getCode() == 0) {
						// The local entry is swapped for the first entry the server returns,
						// placed at the front; contains uses ImageInfo.equals to decide whether it
						// is already present.
						arrayList.remove(photoInfo);// 删除
						// 添加服务器返回的图片
						ArrayList<ImageInfo> arrayListLocal = (ArrayList<ImageInfo>) base.getData();
						if (arrayListLocal != null && arrayListLocal.size() > 0) {
							ImageInfo imageInfo = arrayListLocal.get(0);
							imageInfo.setState(0);
							if (!arrayList.contains(imageInfo)) {
								arrayList.add(0, imageInfo);
							} else {
								System.out.println("有相同的删除///////////");
							}

							updateAlbum();
						}

					} else {
						// State 3 makes a tap in scan retry the upload, and the caption shows
						// again.
						photoInfo.setState(3);// 上传失败，点击重传
						tv_title.setVisibility(View.VISIBLE);// 显示
					}

					progressBar1.setVisibility(View.GONE);// 隐藏
					System.out.println("uploadSuccess//" + result);
				}

				@Override
				public void uploadProgress(int progress) {
					// 进度来了
					progressBar1.setVisibility(View.VISIBLE);// 显示：进度
				}

				@Override
				public void connectTimeOut() {
					// A timeout is treated like a failed upload: state 3, caption shown, progress
					// hidden.
					photoInfo.setState(3);// 没网络
					tv_title.setVisibility(View.VISIBLE);// 显示
					progressBar1.setVisibility(View.GONE);
				}
			};
			List<BasicNameValuePair> texts = new ArrayList<BasicNameValuePair>();
			JSONObject object = new JSONObject();
			// Same service as delete, but sent without an action; delete sends action 1 and a
			// photo id.
			MultiUtils.put(object, "service", "albumManage");
			MultiUtils.put(object, "token", loginUserInfo.getToken());
			texts.add(new BasicNameValuePair("api", object.toString()));
			HashMap<File, String> textMap = new HashMap<File, String>();
			String path_absolute = photoInfo.getPath_absolute();
			// The file from MultiUtils.handleFile is what gets sent, under the form field "files".
			File compressImage = MultiUtils.handleFile(context, path_absolute);
			textMap.put(compressImage, "files");
			// 开始上传
			new MultiUpload(Constant.server, iuploadProgress).upload(texts, textMap);
		}
	}

	/**
	 * Dispatches a slot tap by state: 0 opens the viewer, 3 retries the upload, 4 opens the photo
	 * picker, 5 opens the full album; other states do nothing.
	 */
	private void scan(View view, int count, int currentTab) {
		// Hides any delete button that a long press showed on this slot.
		view.findViewById(R.id.image_del).setVisibility(View.GONE);
		ImageInfo photoInfo = arrayListTab.get(currentTab);
		if (photoInfo.getState() == 0) {
			// 显示大图
			ArrayList<PhotoInfo> arrayList2 = new ArrayList<PhotoInfo>();
			// Collects only uploaded photos and turns the slot index into a viewer index. Example:
			// owner strip [add, A, B, C], tapping C at slot 3 gives viewer list [A, B, C] and
			// index 2.
			for (int i = 0; i < count; i++) {
				ImageInfo imageInfo = arrayListTab.get(i);
				if (imageInfo.getState() == 0) {
					PhotoInfo photoInfo2 = new PhotoInfo();
					String path2 = imageInfo.getPath();
					photoInfo2.setImage_id(path2.hashCode());
					photoInfo2.setPath_file(path2);
					String path_absolute = imageInfo.getPath_absolute();
					photoInfo2.setPath_absolute(TextUtils.isEmpty(path_absolute) ? path2 : path_absolute);// 绝对路径
					arrayList2.add(photoInfo2);
					if (path2.equals(photoInfo.getPath())) {
						// 如果是当前的图片
						currentTab = arrayList2.indexOf(photoInfo2);// 正确的下标
					}
				}
			}

			MultiUtils.ScanBigImageActivity(context, arrayList2, currentTab,true, PersonalCenterActivity.class.getName());
		} else if (photoInfo.getState() == 3) {
			// 网络问题，点击一下重新传
			photoInfo.setState(1);
			upload(view, photoInfo);
		} else if (photoInfo.getState() == 4) {
			// 添加图片
			// 进入到相册去选择
			Intent intent = new Intent(context, ImageListActivity.class);
			// The picker is limited to eight picks; onNewIntent reads selected photos from the
			// "selectedPhotos" extra.
			intent.putExtra("Extra_maxSelectedCount", 8);
			intent.putExtra("Extra_Activity", PersonalCenterActivity.class.getName());
			context.startActivity(intent);
		} else if (photoInfo.getState() == 5) {
			// 查看全部相册
			Intent intent = new Intent(context, PersonalCenterAlbumActivity.class);
			intent.putExtra(Extra_userId, id);
			context.startActivity(intent);
		}
	}

	/**
	 * Shows the slot's delete icon; a tap on it sends albumManage action 1 with the photo's id.
	 */
	private void delete(View view, int count, final int currentTab) {
		final ImageInfo photoInfo = arrayListTab.get(currentTab);
		final ImageView image_del = (ImageView) view.findViewById(R.id.image_del);
		image_del.setVisibility(View.VISIBLE);
		image_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 网络连接
				image_del.setClickable(false);
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				JSONObject object = new JSONObject();
				MultiUtils.put(object, "service", "albumManage");
				MultiUtils.put(object, "action", 1);
				MultiUtils.put(object, "id", photoInfo.getId());
				MultiUtils.put(object, "token", loginUserInfo.getToken());
				list.add(new BasicNameValuePair("api", object.toString()));
				new AsynJsonLoader().loadJson(Constant.server, list, new JsonCallback() {
					@Override
					public void restart() {
						MultiUtils.showToast(context, "连接异常!");
						image_del.setClickable(true);
					}

					@Override
					public void parseJson(String json) {
						image_del.setClickable(true);
						BeanBase base = JsonParser.parse(json, null);
						if (base.getCode() == 0) {
							// Removed from both lists before the redraw; on a non-zero code
							// nothing is removed and the icon stays visible.
							arrayList.remove(photoInfo);
							// 获取成功
							arrayListTab.remove(photoInfo);
							image_del.setVisibility(View.GONE);
							updateAlbum();
							MultiUtils.showToast(context, "删除成功!");
						}
					}
				});
			}
		});
	}

	/**
	 * Binds the header widgets; the bottom bar is looked up in the activity layout, not the
	 * header.
	 */
	private void iniHeaderView(View headerView) {
		image_userIcon = (ImageView) headerView.findViewById(R.id.image_userIcon);
		image_video = (ImageView) headerView.findViewById(R.id.image_video);
		tv_nickName = (TextView) headerView.findViewById(R.id.tv_nickName);
		checkBox_sex = (CheckBox) headerView.findViewById(R.id.checkBox_sex);
		tv_xingZuo = (TextView) headerView.findViewById(R.id.tv_xingZuo);
		tv_fans = (TextView) headerView.findViewById(R.id.tv_fans);
		tv_likes = (TextView) headerView.findViewById(R.id.tv_likes);
		tv_unlikes = (TextView) headerView.findViewById(R.id.tv_unlikes);
		linear_bg = (LinearLayout) headerView.findViewById(R.id.linear_bg);
		iniAlbum(headerView);
		linear_bottom_personal_center = (LinearLayout) findViewById(R.id.linear_bottom_personal_center);
		updateBottom();// 底部更新
		iniBottom();// 底部初始化

	}

	/**
	 * Both lists must exist before any album response or onNewIntent touches them, so they are
	 * created here before the request.
	 */
	private void iniAlbum(View headerView) {
		arrayList = new ArrayList<ImageInfo>();
		arrayListTab = new ArrayList<ImageInfo>();
		tabhostImage = (TabHost) headerView.findViewById(R.id.tabhostImage);
		tabhostImage.setup();
		requestPhotos();
	}

	/**
	 * The follow and message bar is shown only when viewing someone else.
	 */
	private void updateBottom() {
		if (id.equals(loginUserInfo.getId())) {
			linear_bottom_personal_center.setVisibility(View.GONE);
		} else {
			linear_bottom_personal_center.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 底部初始化
	 */
	private void iniBottom() {
		// Clicks go to this activity's onClick; linear_laHei has no case there, so it falls
		// through to default.
		findViewById(R.id.linear_msg).setOnClickListener(this);
		findViewById(R.id.linear_guanZhu).setOnClickListener(this);
		findViewById(R.id.linear_laHei).setOnClickListener(this);
		tv_guanZhu = (TextView) findViewById(R.id.tv_guanZhu);

	}

	/**
	 * 请求用户数据
	 */
	private void requestData() {
		// The loading dialog is dismissed in both callbacks, on failure and on success alike.
		MultiUtils.showDataDownLoading(context);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		JSONObject object = new JSONObject();
		MultiUtils.put(object, "service", "userIndex");
		MultiUtils.put(object, "id", id);
		MultiUtils.put(object, "token", loginUserInfo.getToken());
		list.add(new BasicNameValuePair("api", object.toString()));
		new AsynJsonLoader().loadJson(Constant.server, list, new JsonCallback() {

			@Override
			public void restart() {
				MultiUtils.dismissDataDownLoading(context);
				MultiUtils.showToast(context, "连接异常!");
			}

			@Override
			public void parseJson(String json) {
				MultiUtils.dismissDataDownLoading(context);
				BeanBase base = JsonParser.parse(json, PPersonalInfo.class.getName());
				if (base.getCode() == 0) {
					// 获取成功
					mPPersonalInfo = (PPersonalInfo) base.getData();
					if (mPPersonalInfo != null) {
						adapter.setPPersonalInfo(mPPersonalInfo);
						PUserIndexVo userInfo = mPPersonalInfo.getUserInfo();
						// 更新登录者信息
						if (userInfo != null && userInfo.getId().equals(loginUserInfo.getId())) {
							// 如果是登录者本人///更新登陆者信息
							loginUserInfo.setLogoPath(userInfo.getLogoPath());
							loginUserInfo.setNickName(userInfo.getNickName());
							loginUserInfo.setLevel(userInfo.getLevel());
							SharePreferencesUtils.setLoginUserInfo(context, loginUserInfo);
						}
						updateHeader();
					}
				} else {
					MultiUtils.showToast(context, base.getMessage());
				}
			}
		});
	}

	/**
	 * Null until the first userIndex response succeeds; the edit, message and follow actions check
	 * it before use.
	 */
	private PPersonalInfo mPPersonalInfo;// 用户信息

	/**
	 * 更新头部信息
	 */
	protected void updateHeader() {
		// Called only after mPPersonalInfo was checked non-null; userInfo is used without a null
		// check.
		PUserIndexVo userInfo = mPPersonalInfo.getUserInfo();
		final String logoPath = userInfo.getLogoPath();// 头像
		if (!TextUtils.isEmpty(logoPath)) {
			// The tap-to-enlarge listener is set only when there is a logo; the viewer gets a
			// one-image list starting at index 0.
			MultiUtils.getBigUserLogo(image_userIcon, logoPath);
			image_userIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 显示大图
					ArrayList<PhotoInfo> arrayList2 = new ArrayList<PhotoInfo>();
					PhotoInfo photoInfo = new PhotoInfo();
					photoInfo.setImage_id(logoPath.hashCode());
					photoInfo.setPath_file(logoPath);
					photoInfo.setPath_absolute(logoPath);
					arrayList2.add(photoInfo);
					MultiUtils.ScanBigImageActivity(context, arrayList2, 0, true,PersonalCenterActivity.class.getName());
				}
			});
		}
		// 昵称
		tv_nickName.setText(userInfo.getNickName());
		// ///性别
		String gender = userInfo.getGender();
		// Only "m" checks the box; null, empty and any other value leave it unchecked.
		if (!TextUtils.isEmpty(gender) && "m".equals(gender)) {
			// 男
			checkBox_sex.setChecked(true);// 男
		} else {
			// 女
			checkBox_sex.setChecked(false);
		}
		// 星座
		tv_xingZuo.setText(userInfo.getConstellation());
		// 粉丝
		tv_fans.setText("粉丝数" + " " + " " + userInfo.getFollowCount());
		// 顶数
		Integer rbGoodCount = userInfo.getRbGoodCount();
		// A null count leaves whatever text the view already had.
		if (rbGoodCount != null) {
			tv_likes.setText(rbGoodCount.toString());
		}
		// 踩数
		Integer rbBadCount = userInfo.getRbBadCount();
		if (rbBadCount != null) {
			tv_unlikes.setText(rbBadCount.toString());
		}

		Integer level = userInfo.getLevel();
		if (level == null) {
			level = 0;
		}
		String backGround = userInfo.getBackGround();// 背景
		if (!TextUtils.isEmpty(backGround)) {
			// 背景图暂不显示
		}

		// The follow button label comes from the server's follow state and is later flipped by
		// focus on success.
		if (mPPersonalInfo.getIsFocused()) {
			tv_guanZhu.setText("取消关注");
		} else {
			tv_guanZhu.setText("关注");
		}
	}

	/**
	 * Builds two tabs with a caption and an icon sized 17 by 14 dp. The icon padding is a third of
	 * the height, so if 14dp comes to 42 px, the padding is 14 px.
	 */
	private void iniTabHost(View headerView) {
		tabhost = (TabHost) headerView.findViewById(android.R.id.tabhost);
		tabhost.setup();
		// 获取TabHost
		String[] tabTitles = { "主页", "相册" };
		tabhost.setBackgroundColor(getResources().getColor(R.color.White));
		int padding = Utils.getInstance().getSpecificDP(20, context);
		tabhost.setPadding(padding, 0, padding, 0);
		// 分别执行各个TAG
		for (int i = 0; i < tabTitles.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.item_tab_contacts2, null);
			TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
			tv_tab.setText(tabTitles[i]);
			// 设置图片背景
			Drawable drawable = null;
			if (i == 0) {
				drawable = getResources().getDrawable(R.drawable.selector_image_tabhome);
			} else if (i == 1) {
				drawable = getResources().getDrawable(R.drawable.selector_image_tabalbum);
			}
			int width = 17;
			int height = 14;
			int specificDP = Utils.getInstance().getSpecificDP(width, context);
			int specificDP1 = Utils.getInstance().getSpecificDP(height, context);
			drawable.setBounds(0, 0, specificDP, specificDP1);
			if (drawable != null) {
				tv_tab.setCompoundDrawables(drawable, null, null, null);
				int drawablePadding = specificDP1 / 3;
				tv_tab.setCompoundDrawablePadding(drawablePadding);
			}

			tabhost.addTab(tabhost.newTabSpec("tag" + i).setIndicator(view).setContent(this));
		}
	}

	/**
	 * 标题栏初始化
	 */
	private void iniActionBar() {
		// Sets up the title bar with an edit button only when viewing one's own profile.
		String right = null;
		OnClickListener rightOnClickListener = null;
		right = "编辑";
		rightOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit is ignored until the profile has loaded.
				if (mPPersonalInfo == null) {
					// 用户信息还没加载完
					return;
				}
				PUserIndexVo userInfo = mPPersonalInfo.getUserInfo();
				if (userInfo != null) {
					// 获取用户信息
					isEidtClick = true;
					Intent intent = new Intent(context, EditPersonalActivity.class);
					UserDetail userDetail = new UserDetail();
					userDetail.setAvatarPath(userInfo.getLogoPath());
					userDetail.setBirthday(userInfo.getBirthday());
					userDetail.setCityCode(userInfo.getRegion());
					userDetail.setHxAccount(userInfo.getHuanxinId());
					userDetail.setNickname(userInfo.getNickName());
					userDetail.setSign(userInfo.getSign());
					userDetail.setToken(loginUserInfo.getToken());

					intent.putExtra(UserDetail.class.getName(), userDetail);
					startActivity(intent);
				}
			}
		};

		if (TextUtils.isEmpty(id)) {
			id = loginUserInfo.getId();
		}
		// 查看别人时不显示编辑
		if (!id.equals(loginUserInfo.getId())) {
			right = null;
			rightOnClickListener = null;
		}
		MultiUtils.iniActionBar(this, parent, false, true, false, null, right, rightOnClickListener, null, null);
	}

	// Method to create Tab in TabHost
	@Override
	public View createTabContent(String tag) {
		View view = new View(context);
		view.setMinimumHeight(0);
		view.setMinimumWidth(0);
		return view;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		if (extras != null) {
			ArrayList<PhotoInfo> arrayList2 = (ArrayList<PhotoInfo>) extras.getSerializable("selectedPhotos");// 选中的图片
			// Each picked photo becomes a state-1 entry at the front, and updateAlbum then starts
			// its upload. Inserting at index 0 reverses the picks: [P, Q] ends up as [Q, P, ...].
			if (arrayList2 != null && arrayList2.size() > 0) {
				ArrayList<ImageInfo> data = new ArrayList<ImageInfo>();
				for (int i = 0; i < arrayList2.size(); i++) {
					PhotoInfo photoInfo = arrayList2.get(i);
					ImageInfo photoInfo2 = new ImageInfo();
					// The id is taken from the picker's image id, which is the path hash elsewhere
					// in this class.
					photoInfo2.setId(photoInfo.getImage_id() + "");
					photoInfo2.setPath(photoInfo.getPath_file());
					photoInfo2.setPath_absolute(photoInfo.getPath_absolute());
					photoInfo2.setState(1);// 等待上传
					data.add(photoInfo2);
					// 显示在左边
					arrayList.add(0, photoInfo2);
				}
				updateAlbum();
			} else if (extras.getBoolean(Extra_albumChanged, false)) {
				requestPhotos();
			}
			System.out.println("onNewIntent/加入本地图片//////////////");
		}
		// A new user id reruns the same setup as onCreate for that user; the local variable hides
		// the field until it is assigned.
		String id = intent.getStringExtra(PersonalCenterActivity.Extra_userId);
		if (!TextUtils.isEmpty(id)) {
			this.id = id;
			System.out.println("传进来的用户id:" + id + "//登录者的id:" + loginUserInfo.getId());
			iniActionBar();
			updateBottom();
			requestData();
			requestPhotos();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_msg:
			// Chat needs a loaded profile whose canTalk flag is set; otherwise a toast asks the
			// user to follow first.
			if (mPPersonalInfo != null && mPPersonalInfo.getUserInfo() != null && mPPersonalInfo.getCanTalk()) {
				PUserIndexVo userInfo = mPPersonalInfo.getUserInfo();
				Intent intent = new Intent(context, ChatActivity.class);
				HxYfConversation hxYfConversation = new HxYfConversation();
				hxYfConversation.setFromUserLogo(loginUserInfo.getLogoPath());
				hxYfConversation.setFromUserToken(loginUserInfo.getToken());
				hxYfConversation.setFromUserName(loginUserInfo.getNickName());
				hxYfConversation.setHxUserName(loginUserInfo.getHxAccount());
				
				hxYfConversation.setToChatUserLogo(userInfo.getLogoPath());
				hxYfConversation.setToChatUserName(userInfo.getNickName());
				hxYfConversation.setToChatUserToken(null);
				hxYfConversation.setHxToChatUserName(userInfo.getHuanxinId());
				hxYfConversation.setToChatUid(userInfo.getId());
				intent.putExtra(HxYfConversation.class.getName(), hxYfConversation);
				startActivity(intent);
			} else {
				MultiUtils.showToast(context, "请先关注该人!");
			}
			break;
		case R.id.linear_guanZhu:
			if (mPPersonalInfo != null) {
				// Following state picks the request: action 1 with final state false unfollows,
				// action 0 with true follows.
				if (mPPersonalInfo.getIsFocused()) {
					// 取消关注
					focus(1, false);
				} else {
					// 添加关注
					focus(0, true);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reads mPPersonalInfo.getUserInfo().getId(), so it needs a loaded profile that has user info.
	 */
	private void focus(final int acton, final boolean afterState) {
		MultiUtils.showDataDownLoading(context);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		JSONObject object = new JSONObject();
		// action 类型
		// 1：取消关注
		// 0：添加关注
		MultiUtils.put(object, "service", "focus");
		MultiUtils.put(object, "token", loginUserInfo.getToken());
		MultiUtils.put(object, "action", acton);
		MultiUtils.put(object, "beFocusId", mPPersonalInfo.getUserInfo().getId());
		list.add(new BasicNameValuePair("api", object.toString()));
		new AsynJsonLoader().loadJson(Constant.server, list, new JsonCallback() {

			@Override
			public void restart() {
				MultiUtils.dismissDataDownLoading(context);
				MultiUtils.showToast(context, "连接异常!");
			}

			@Override
			public void parseJson(String json) {
				MultiUtils.dismissDataDownLoading(context);
				BeanBase base = JsonParser.parse(json, null);
				if (base.getCode() == 0) {
					// 获取成功
					mPPersonalInfo.setIsFocused(afterState);// 设置关注状态
					if (acton == 0) {
						// 已添加关注
						tv_guanZhu.setText("取消关注");
					} else {
						// 已取消关注
						tv_guanZhu.setText("关注");
					}
				} else {
					MultiUtils.showToast(context, base.getMessage());
				}
			}
		});
	}
}
