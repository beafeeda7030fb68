/*
 * Fetches JSON through AsynJsonLoader and decides what the grid shows. On an empty response, or a
 * "code" equal to NO_DATA or ERROR, it sets a one-message NotificationAdapter and removes item
 * clicks. On HAVE_DATA it passes the JSON to the caller's callback. The message comes from
 * title[0] for an empty response and title[1] for those codes, falling back to the no-internet
 * string. title and dialog are read only when the response arrives.
 */
package com.drasalin.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.GridView;

import com.drasalin.adapter.NotificationAdapter;
import com.drasalin.customView.PullToRefreshView;
import com.drasalin.library.R;
import com.drasalin.utils.Constant;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:初始化 gridView
 */
public class AsynIniGridView {
	private PullToRefreshView mPullToRefreshView;
	private GridView          mGridView;
	private Context context;
	private Dialog            dialog;
	private String[]       title;
	public void setTitle(String[] title) {
		this.title = title;
	}
	public AsynIniGridView(PullToRefreshView mPullToRefreshView ,GridView  gridView,Context context) {
		this.mPullToRefreshView=mPullToRefreshView;
		this.mGridView=gridView;
		this.context=context;
	}
	public void setDialog(Dialog dialog) {
		this.dialog=dialog;
	}
	
	public void iniAdapterView(String url,List<NameValuePair> list,final AsynJsonLoader.JsonCallback jsonCallback){
		new AsynJsonLoader().loadJson(url, list , new AsynJsonLoader.JsonCallback() {
			@Override
			public void parseJson(String json) {
			    // Any progress dialog is closed whenever a response arrives, empty or not.
			    if(dialog!=null){
			    dialog.dismiss();
			    }
			    if (TextUtils.isEmpty(json)) {
			    	String string = null;
			    	// If title is set, it needs at least two entries, because title[1] is read
			    	// when an error code arrives.
			    	if (title != null && !TextUtils.isEmpty(title[0])) {
			    		string = title[0];
			    	}else {
						string = context.getResources().getString(R.string.no_internet);
					}
			    	
					mGridView.setAdapter(new NotificationAdapter(context, string));
					mGridView.setOnItemClickListener(null);
					// After the message is shown, the caller's restart is invoked for an empty
					// response.
					jsonCallback.restart();
				}else {
					try {
						 String code= new JSONObject(json).getString("code");
						 // Codes other than the three constants leave the grid unchanged.
						 if (Constant.NO_DATA.equals(code)||Constant.ERROR.equals(code)) {
							 String string = null;
						    	if (title != null && !TextUtils.isEmpty(title[1])) {
						    		string = title[1];
						    	}else {
									string = context.getResources().getString(R.string.no_internet);
								}
					    	
							mGridView.setAdapter(new NotificationAdapter(context, string));
							mGridView.setOnItemClickListener(null);
							} else if(Constant.HAVE_DATA.equals(code)){
								jsonCallback.parseJson(json);
							}
					}catch (JSONException e) {
						// Malformed JSON or a missing "code" field only prints a trace, and the
						// grid is left as it was.
						e.printStackTrace();
					}
				}
			}
			@Override
			public void restart() {
				// Replays the empty-response path: the dialog is dismissed, the message shown, and
				// then the caller's restart is called.
				parseJson(null);
			}
		});
	}
}
