/*
 * Runs an entry screen with two choices, gift and photo shoot, which open StylesActivity at
 * position 0 or 1 with a matching title. When the stored location record has a null or blank code,
 * LocatorActivity opens instead, given StylesActivity's class name. The location is read once in
 * onCreate. Either choice finishes this screen, and back goes through the same close path as the
 * left icon.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.CityCode;

/*发表心愿入口*/
public class PublishWishEntranceActivity extends BaseActivity implements View.OnClickListener {
	private View parent;
	private CityCode cityCode;

	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarColr(android.R.color.transparent);
		super.onCreate(savedInstanceState);
		parent = this.getLayoutInflater().inflate(R.layout.activity_xu_yuan_chi, null);
		setContentView(parent);
		setParent(parent);
		this.findViewById(R.id.image_camera).setOnClickListener(this);
		this.findViewById(R.id.image_gift).setOnClickListener(this);
		this.findViewById(R.id.image_left).setOnClickListener(this);
		cityCode=SharePreferencesUtils.getStoreLbsCityCode(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.image_left:
			finish();
			// Closes with the menuhide exit animation and no enter animation.
			overridePendingTransition(0, R.anim.menuhide);
			break;
		case R.id.image_gift:
			// A null or whitespace-only city code sends the user to pick a location first.
			if(cityCode.getCode()==null||cityCode.getCode().trim().length()==0){
				intent=new Intent(this,LocatorActivity.class);
				intent.putExtra("fromActivityClassName", StylesActivity.class.getName());
			}else{
				intent=new Intent(context,StylesActivity.class);
				intent.putExtra("position", 0);
				intent.putExtra("title", "礼物");
			}
			
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.image_camera:
			if(cityCode.getCode()==null||cityCode.getCode().trim().length()==0){
				intent=new Intent(this,LocatorActivity.class);
				intent.putExtra("fromActivityClassName", StylesActivity.class.getName());
			}else{
				intent=new Intent(context,StylesActivity.class);
				intent.putExtra("position", 1);
				intent.putExtra("title", "写真");
			}
			
			this.startActivity(intent);
			this.finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is routed through the image_left case so it uses the same exit animation.
		findViewById(R.id.image_left).performClick();
	}

}
