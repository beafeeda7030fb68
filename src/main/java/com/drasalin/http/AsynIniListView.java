/*
 * Loads a server response into a ListView, and replaces the list with a one-message
 * NotificationAdapter whenever there is nothing to show. iniAdapterView passes the request to a
 * fresh AsynJsonLoader and intercepts its callback on the thread that called it. A failed request
 * is routed into parseJson(null), and only a response whose code equals Constant.HAVE_DATA reaches
 * the caller's parseJson. The title, dialog and click listener are read when the response arrives,
 * so they must be set before then.
 */
package com.drasalin.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drasalin.adapter.NotificationAdapter;
import com.drasalin.customView.PullToRefreshView;
import com.drasalin.library.R;
import com.drasalin.utils.Constant;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynIniListView {
    
    private  ListView mListView;
    private  PullToRefreshView mPullToRefreshView;
    private  Context context;
    private  Dialog dialog;
    /**
     * Message overrides: index 0 is shown when the request returns nothing, and index 1 when the
     * server code is NO_DATA or ERROR. A null array or an empty entry falls back to
     * R.string.no_data.
     */
    private String[] title;
    /**
     * Installed on the list only together with the NO_DATA or ERROR message; the empty-response
     * branch clears it.
     */
    private AdapterView.OnItemClickListener onItemClickListener;
    
    
    public AsynIniListView(PullToRefreshView pullToRefreshView,ListView listView,Context context) {
        this.mPullToRefreshView=pullToRefreshView;
        this.mListView=listView;
        this.context=context;
    }

    public void setTitle(String[] title) {
        this.title = title;
    }
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void iniAdapterView(final  String url,final List<NameValuePair> list,final AsynJsonLoader.JsonCallback jsonCallback){
    	new AsynJsonLoader().loadJson(url, list,new AsynJsonLoader.JsonCallback() {
			
			@Override
			public void restart() {		
				// The loader reports a failed request through restart, so it is sent into the same
				// empty-response branch as an empty body.
				parseJson(null);
			}
			
			@Override
			public void parseJson(String obj) {
			    // The dialog is dismissed before any branch runs, so it closes even when the
			    // response cannot be used.
			    if (dialog!=null) {
			        dialog.dismiss();
                }
				if (TextUtils.isEmpty(obj)) {
				    String message;
				    if (title!=null&&!TextUtils.isEmpty(title[0])) {	    	
				        message=title[0];
                    }else {
                        message=context.getResources().getString(R.string.no_data);
                    }
                    mListView.setAdapter(new NotificationAdapter(context,message));
                    mListView.setOnItemClickListener(null);
                    // The caller hears of the failure only after the list already shows the
                    // message.
                    jsonCallback.restart();
                }else {
                    String code;
                   
                    try {
                        JSONObject jsonObject = new JSONObject(obj);
                        code=jsonObject.getString("code");
                        // A code other than NO_DATA, ERROR or HAVE_DATA leaves the list untouched
                        // and calls neither callback method.
                        if (Constant.NO_DATA.equals(code)||Constant.ERROR.equals(code)) {  	    	
                            String message;
                            if (title!=null&&!TextUtils.isEmpty(title[1])) {     
                                message=title[1];
                            }else {
                                message=context.getResources().getString(R.string.no_data);
                            }
                            mListView.setAdapter(new NotificationAdapter(context,message));
                            mListView.setOnItemClickListener(onItemClickListener);
                                
                        }else if (Constant.HAVE_DATA.equals(code)) {
                            // The caller receives the whole raw string, code field included, and
                            // parses the payload itself.
                            jsonCallback.parseJson(obj);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing code field is only logged; the list keeps
                        // its previous adapter and the caller is not notified.
                        e.printStackTrace();
                    }
                }
			}
		});
    }
    
}
