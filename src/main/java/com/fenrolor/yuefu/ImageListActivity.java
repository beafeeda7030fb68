/*
 * Shows the device gallery in a grid for choosing up to maxCount photos, then delivers the
 * selection to the activity named in the launching intent. Startup order matters. The action-bar
 * step reads maxCount and the target name from the intent. The grid step builds the adapter over
 * selectedPaths and starts loading photos. The bottom step connects the adapter's count callback
 * to the buttons. Photos load on a background thread, and a main-thread handler then restores
 * earlier selections from the intent and refreshes the counts. With maxCount 1 the bottom bar is
 * hidden and tapping a photo forwards it at once.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.Util;
import com.melnoro.yuefu.bean.CallBackAnimation;
import com.melnoro.yuefu.bean.CallBackPhotoNums;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.fenrolor.yuefu.adapter.ImageListAdapter;
import com.drasalin.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ImageListActivity extends BaseActivity {
	private Button bt_scan;
	private TextView tv_nums;
	public static final String Extra_maxSelectedCount = "Extra_maxSelectedCount";
	public static final String Extra_Activity = "Extra_Activity";
	private Button bt_submit;
	private TextView tv_toast;
	private ImageListAdapter imageAdapter;
	private int maxCount;
	/**
	 * The same list is handed to the adapter, so both share the current selection.
	 */
	private ArrayList<PhotoInfo> selectedPaths;
	private View parent;
	private String inActivityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_image_list, null);
		setContentView(parent);
		// Must run first, because maxCount and inActivityName are read here and used by the two
		// calls below.
		iniActionBar();
		iniGridView();
		iniBottom();
	}

	private void iniBottom() {
		// In single-photo mode a tap on a grid item completes the choice, so the submit and
		// preview bar is not needed.
		if (maxCount == 1) {
			findViewById(R.id.linear_bottom).setVisibility(View.GONE);
		}
		bt_scan = (Button) findViewById(R.id.bt_scan);
		tv_nums = (TextView) findViewById(R.id.tv_nums);
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		// The warning text names the current limit, maxCount.
		tv_toast.setText("目前只能上传" + maxCount + "张图片");
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the selected photos in a large-image viewer, starting at index 0.
				MultiUtils.ScanBigImageActivity(context, selectedPaths, 0, false, inActivityName);
			}
		});
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scale animation plays first; the selection is sent, and this screen closed,
				// only when it finishes.
				MultiUtils.scale08(context, bt_submit, new CallBackAnimation() {

					@Override
					public void animationFinished() {
						Intent intent = new Intent();
						intent.setClassName(context, inActivityName);
		                intent.putExtra("selectedPhotos", selectedPaths);
						startActivity(intent);
						finish();
					}
				});
			}
		});
		// Adapter callbacks: a new selected count updates the buttons and counter, and showToast
		// flashes the limit warning.
		CallBackPhotoNums callBackPhotoNums = new CallBackPhotoNums() {
			@Override
			public void setPhotoNums(int selectedPhotoNums) {
				check(selectedPhotoNums);
			}

			@Override
			public void showToast() {
				tv_toast.setVisibility(View.VISIBLE);
				Animation translate = AnimationUtils.loadAnimation(context, R.anim.translate_show);
				translate.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Keep the warning visible for 1000 ms after it slides in, then hide it
						// with the slide-out animation.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								tv_toast.setVisibility(View.INVISIBLE);
								tv_toast.startAnimation(AnimationUtils.loadAnimation(context,
										R.anim.translate_hide));
							}
						}, 1000);
					}
				});
				tv_toast.startAnimation(translate);
			}
		};
		imageAdapter.setCallBackPhotoNums(callBackPhotoNums);
	}

	/**
	 * With zero selected, the counter is hidden and both submit and preview are disabled.
	 * Otherwise the counter shows the count, for example 2, and both buttons become clickable.
	 */
	private void check(int selectedPhotoNums) {
		if (selectedPhotoNums == 0) {
			tv_nums.setVisibility(View.INVISIBLE);
			bt_submit.setBackgroundResource(R.drawable.bt_photo_no);
			bt_submit.setClickable(false);
			bt_scan.setClickable(false);
		} else {
			tv_nums.setVisibility(View.VISIBLE);
			tv_nums.setText(selectedPhotoNums + "");
			bt_submit.setBackgroundResource(R.drawable.bt_photo_have);
			bt_submit.setClickable(true);
			bt_scan.setClickable(true);
		}
	}

	private void iniGridView() {
		GridView gridView1 = (GridView) findViewById(R.id.gridView1);
		selectedPaths = new ArrayList<PhotoInfo>();
		imageAdapter = new ImageListAdapter(context, selectedPaths, gridView1, maxCount);
		// 10 dp converted to pixels, used for both spacing and padding.
		int specificDP = Utils.getInstance().getSpecificDP(10, context);
		gridView1.setHorizontalSpacing(specificDP);
		gridView1.setVerticalSpacing(specificDP);
		gridView1.setPadding(specificDP, specificDP, specificDP, specificDP);
		gridView1.setAdapter(imageAdapter);
		if (maxCount == 1) {
			gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					 PhotoInfo photoInfo = imageAdapter.getItem(position);
					 File file = new File(photoInfo.getPath_absolute());
					 Uri uri = Uri.fromFile(file);
		                // The target is read from the intent on each tap; when it is empty, the
		                // tap does nothing.
		                String extra_Activity = getIntent().getStringExtra(Extra_Activity);
		                if (!TextUtils.isEmpty(extra_Activity)) {
							Intent intent = new Intent();
							// These two screens take the image directly. Any other target goes
							// through CutPhotoActivity, which also receives the original target
							// name.
							if (extra_Activity.equals(RegisterActivity.class.getName()) || extra_Activity.equals(EditPersonalActivity.class.getName())){
								intent.setClassName(context, extra_Activity);
							} else {
								intent.setClassName(context, CutPhotoActivity.class.getName());
							}
					        intent.setDataAndType(uri, "image/jpeg");
					        intent.putExtra(Extra_Activity, extra_Activity);
							startActivity(intent);
							finish();
						}
				}
			});
		}
		loadImage();
	}

	private void iniActionBar() {
		View.OnClickListener rightTitleListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		MultiUtils.iniActionBar(this, parent, true, true, false, "返回", getResources().getString(R.string.title_activity_image_list), "取消", rightTitleListener,
				null, null);
		// Defaults to 3 photos when the caller sets no limit.
		maxCount = getIntent().getIntExtra(Extra_maxSelectedCount, 3);
		inActivityName = getIntent().getStringExtra(Extra_Activity);
	}

	private void loadImage() {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				@SuppressWarnings("unchecked")
				ArrayList<PhotoInfo> selectedPhotos = (ArrayList<PhotoInfo>) getIntent()
						.getExtras().getSerializable("selectedPhotos");
				selectedPaths.clear();
				if (selectedPhotos != null) {
					selectedPaths.addAll(selectedPhotos);
				}
				imageAdapter.notifyDataSetChanged();
				// The buttons start disabled when nothing was carried over, since the count is
				// then 0.
				check(selectedPaths.size());
			}
		};
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The gallery query runs off the main thread. The adapter is notified only from
				// the handler, which runs on the main thread because it was created there.
				imageAdapter.addAll(Util.getGalleryPhotos(ImageListActivity.this));
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}
}
