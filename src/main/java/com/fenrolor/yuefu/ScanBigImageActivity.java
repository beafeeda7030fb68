/*
 * Shows a pager of full-size photos passed in through the intent and lets the user mark single
 * photos for removal before sending the rest back. onCreate loads two 100x100 badge bitmaps, then
 * runs iniActionBar before iniViewPager, because iniViewPager writes into the title and count
 * views that iniActionBar looks up. The photo list and the set of marked photos are shared by the
 * page listener, the badge click handler and the submit button. Submitting restarts the calling
 * activity named in the intent with the unmarked photos, and the OnlyScan flag hides every marking
 * control for plain viewing.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melveren.yuefu.fragment.ScanBigImageFragment;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

public class ScanBigImageActivity extends BaseActivity {

	private TextView tv_middleTitle;// 中间标题
	private View parent;
	private ImageView image_right;// 选中状态
	private TextView tv_nums;// 已选择相片数量
	private Button bt_submit;// 确定按钮
	private ArrayList<PhotoInfo> list; // 存储原来传入的数据
	/**
	 * Holds only instances taken from list by the badge handler, so contains and removeAll match
	 * the same objects.
	 */
	private ArrayList<PhotoInfo> deleList; // 存放选中了要删除的数据
	/**
	 * check is the bitmap shown for a photo that is in deleList, and checked for one that is not,
	 * in both onPageSelected and the badge handler.
	 */
	private Bitmap check;// 非选中状态
	private Bitmap checked;// 选中状态

	/**
	 * Extra holding the class name of the activity that submit restarts; if it is empty or absent,
	 * submit does nothing.
	 */
	public static final String CurrentActivity = "CurrentActivity"; // 供返回当前activity时传值
	public static final String OnlyScan = "OnlyScan"; // 只要扫描

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_scan_big_image,
				null);
		setContentView(parent);

		// Both badges are decoded once at 100x100 and reused for every page.
		check = Utils.getAvailableBitmapById(context.getResources(), 100, 100,
				R.drawable.photo_check);
		checked = Utils.getAvailableBitmapById(context.getResources(), 100,
				100, R.drawable.photo_checked);

		iniActionBar();
		iniViewPager();
	}

	private void iniActionBar() {
		findViewById(R.id.linear_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tv_middleTitle = (TextView) findViewById(R.id.tv_middleTitle);
		image_right = (ImageView) findViewById(R.id.image_right);
		TextView tv_rightTitle = (TextView) findViewById(R.id.tv_rightTitle);// 选中图标前的字
		tv_rightTitle.setText("选中");
		tv_nums = (TextView) findViewById(R.id.tv_nums);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Read as a serializable extra and cast, so the caller must have put it as a
				// String.
				String currentActivity = (String) getIntent(). 
						getSerializableExtra(CurrentActivity);
				if (!TextUtils.isEmpty(currentActivity)) {
					// 返回调用方时只传回未删除的照片
					Intent intent = new Intent();
					intent.setClassName(context, currentActivity);
					// removeAll edits list in place: five photos with two marked leaves three to
					// send back under the same selectedPhotos key the caller used.
					list.removeAll(deleList);
					intent.putExtra("selectedPhotos", list);
					startActivity(intent);
					finish();
				}
			}

		});
		
		// 只浏览时不显示右边的删除按钮
		boolean onlyScan = getIntent().getBooleanExtra(OnlyScan, false);
		if(onlyScan){
			image_right.setVisibility(View.INVISIBLE);
			tv_rightTitle.setVisibility(View.INVISIBLE);
			tv_nums.setVisibility(View.INVISIBLE);
			bt_submit.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * list must be non-null here, since its size is read before the adapter's null check is ever
	 * reached.
	 */
	private void iniViewPager() {
		// 获取传递过来的数据
		list = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra(
				"selectedPhotos");
		int selectedPosition = getIntent().getIntExtra(
				"selectedPosition", 0);
		tv_middleTitle.setText("1/" + list.size());
		tv_nums.setText(list.size() + "");
		// Marks start empty each time, so the count first equals the full list size.
		deleList = new ArrayList<PhotoInfo>();

		final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return list == null ? 0 : list.size();
			}

			@Override
			public Fragment getItem(int position) {
				// Each position gets a new fragment whose only argument is that PhotoInfo under
				// photoInfo.
				ScanBigImageFragment scanBigImaFragment = new ScanBigImageFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("photoInfo", list.get(position));
				scanBigImaFragment.setArguments(bundle);
				return scanBigImaFragment;
			}

		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so the third of five photos shows 3/5; the badge is then
				// refreshed for the newly shown photo.
				tv_middleTitle.setText(position + 1 + "/" + list.size());
				if (deleList.contains(list.get(position))) {
					image_right.setImageBitmap(check);
				} else {
					image_right.setImageBitmap(checked);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Opens at the photo the caller chose, or at 0 when selectedPosition is absent.
		viewPager.setCurrentItem(selectedPosition);

		image_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the badge toggles the current photo in deleList and swaps its bitmap to
				// match.
				int currenPosition = viewPager.getCurrentItem();
				PhotoInfo photoInfo = list.get(currenPosition);
				if (deleList.contains(photoInfo)) {
					image_right.setImageBitmap(checked);
					deleList.remove(photoInfo);
				} else {
					image_right.setImageBitmap(check);
					deleList.add(photoInfo);
				}

				// Shows photos kept: with 4 photos and 1 marked it reads 3.
				tv_nums.setText((list.size() - deleList.size()) + "");

				// Once every photo is marked the text is 0, so submit becomes unclickable with the
				// bt_photo_no background; unmarking any photo restores it.
				if (tv_nums.getText().equals("0")) {
					bt_submit.setClickable(false);
					bt_submit.setBackgroundResource(R.drawable.bt_photo_no);
				} else {
					bt_submit.setClickable(true);
					bt_submit.setBackgroundResource(R.drawable.bt_photo_have);
				}
			}

		});
	}

	@Override
	public void onBackPressed() {
		// finish comes before overridePendingTransition so scale_close_animation plays as this
		// screen closes, with no enter animation for the screen beneath.
		finish();
		overridePendingTransition(0, R.anim.scale_close_animation);
		super.onBackPressed();
	}
}
