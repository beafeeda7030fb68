/*
 * Full-screen dialog that lists the numbers 1 to 20. Tapping a number passes it to the
 * CallbackSupportNums and closes the dialog.
 */
package com.melnoro.yuefu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnoro.yuefu.bean.CallbackSupportNums;
import com.fenrolor.yuefu.R;

/**
 * 支持数量dialog
 */
public class SupportNumberDialog extends Dialog {

	private CallbackSupportNums callbackSupportNums;

	private LinearLayout parent;

	/**
	 * The context is kept so that iniListView can build the ArrayAdapter.
	 */
	private Context context;

	public SupportNumberDialog(Context context, int theme,
			CallbackSupportNums callbackSupportNums) {
		super(context, theme);
		this.context = context;
		this.callbackSupportNums = callbackSupportNums;
		// The layout is set as content before iniListView runs, because that method finds
		// listView1 through findViewById.
		parent = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_support_num, null);
		setContentView(parent);

		iniListView();

		// These lines size the window to the full display width and height.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		lp.width = d.getWidth(); // 设置宽度
		lp.height = d.getHeight(); // 屏幕高度
		getWindow().setAttributes(lp);
		getWindow().setWindowAnimations(R.style.MyDialogAnimation);
	}

	private void iniListView() {

		ListView listView1 = (ListView) findViewById(R.id.listView1);
		// The list has a fixed 20 entries. Addition runs before string concatenation, so
		// objects[0] is "1" rather than "01", and objects[19] is "20".
		final String[] objects = new String[20];
		for (int i = 0; i < objects.length; i++) {
			objects[i] = i + 1 + "";
		}
		listView1.setAdapter(new ArrayAdapter<String>(context,
				R.layout.item_support_num, objects));

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position indexes the same array the adapter shows, so position 4
				// gives Integer.valueOf("5"), which is 5.
				callbackSupportNums.setSupportNums(Integer
						.valueOf(objects[position]));
				dismiss();
			}
		});

	}

}
