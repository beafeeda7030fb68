/*
 * Builds a filter panel inside a one-row ListView, with two three-way tab selectors: one for
 * gender and one for achievement state. The constructor stores the starting gender and status,
 * inflates the layout, and installs an adapter. The first getView inflates the row and finds both
 * TabHosts and the submit button, and only then runs iniSex, iniSort and iniSubMit, which all need
 * those fields. Tabs show only indicators, because this class is the TabContentFactory and returns
 * empty views. Submit turns the current tabs back into a gender string and a status number and
 * passes them to IFilter.change.
 */
package com.fenrolor.yuefu;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

public class ShuaiXuanLinearLayout extends LinearLayout implements TabHost.TabContentFactory{
    private LayoutInflater inflater;
    /**
     * Null until getView first builds the row; the same holds for tabhost_sort and bt_submit.
     */
    private TabHost tabhost_sex;
    private TabHost tabhost_sort;
    private View parent;
    private IFilter iFilter;
    /**
     * Picks the starting gender tab, and submit overwrites it with "f", "m" or "".
     */
    private String gender;
    /**
     * Picks the starting sort tab: 22 selects 已达成, 21 selects 未达成, and any other value selects 全部.
     */
    private int status;
    private Button bt_submit;
    /**
     * Gets the chosen filter each time submit is pressed.
     */
    public interface IFilter{
        void change(String gender,int status);
    }
    public ShuaiXuanLinearLayout(Context context,IFilter iFilter,String gender,int status) {
        super(context);
        this.iFilter = iFilter;
        this.gender = gender;
        this.status = status;
        ini(context);
    }

    private void ini(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.activity_shuai_xuan,this);
        iniListView();
    }

    private void iniListView() {
        ListView listView = (ListView) findViewById(R.id.listView1);
        listView.setDividerHeight(0);// 设置listview分割线高度为0
        listView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // listView 就一个 Item
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_shuai_xuan, null);
                    tabhost_sex = (TabHost) convertView.findViewById(R.id.tabhost_sex);
                    tabhost_sort = (TabHost) convertView.findViewById(R.id.tabhost_sort);
                    bt_submit = (Button) convertView.findViewById(R.id.bt_submit);

                    iniSex();
                    iniSort();
                    iniSubMit();
                }
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                // No item data backs the row, so the id is 0 and getItem returns null.
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                // Exactly one row holds all the filter controls.
                return 1;
            }
        });

    }

    protected void iniSubMit() {
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 性别
                int currentTab = tabhost_sex.getCurrentTab();
                // Tab order matches the titles in iniSex: index 0 女 gives "f", 1 男 gives "m", and
                // anything else (全部) gives "".
                if(currentTab == 0){
                    gender = "f";
                }else if(currentTab == 1){
                    gender = "m";
                }else{
                    gender = "";
                }

                // 筛选
                int currentTab2 = tabhost_sort.getCurrentTab();
                // Mirrors iniSort: index 0 已达成 gives 22, 1 未达成 gives 21, and anything else gives
                // 0. A panel built with status 22 and submitted unchanged reports 22 again.
                if(currentTab2 == 0){
                    status = 22;
                }else if(currentTab2 == 1){
                    status = 21;
                }else{
                    status = 0;
                }
                System.out.println("过滤结果////gender="+gender+"//status="+status);
                if(iFilter != null){
                    iFilter.change(gender,status);
                }
            }
        });

    }

    protected void iniSort() {
        // A TabHost that is not hosted by a TabActivity needs setup() before tabs are added.
        tabhost_sort.setup();
        final String[] titles = new String[]{"已达成","未达成","全部"};
        addTab(tabhost_sort, titles);
        // Only 21 and 22 select a specific tab; 0 or any other status falls through to 全部.
        if(status == 21){
            tabhost_sort.setCurrentTab(1);
        }else if(status == 22){
            tabhost_sort.setCurrentTab(0);
        }else{
            tabhost_sort.setCurrentTab(2);
        }
        tabhost_sort.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Each tab's tag is its title, so the tag is mapped back to its index and that tab
                // is made current. An empty tag is ignored, and any tag other than the first two
                // titles selects index 2.
                if(!TextUtils.isEmpty(tabId)){
                    if(tabId.equals(titles[1])){
                        tabhost_sort.setCurrentTab(1);
                    }else if(tabId.equals(titles[0])){
                        tabhost_sort.setCurrentTab(0);
                    }else{
                        tabhost_sort.setCurrentTab(2);
                    }
                }
            }
        });
    }

    protected void iniSex() {
        tabhost_sex.setup();
        final String[] titles = new String[]{"女","男","全部"};
        addTab(tabhost_sex,titles);
        // A null or unknown gender falls through to 全部.
        if("m".equals(gender)){
            tabhost_sex.setCurrentTab(1);
        }else if("f".equals(gender)){
            tabhost_sex.setCurrentTab(0);
        }else{
            tabhost_sex.setCurrentTab(2);
        }

        tabhost_sex.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if(!TextUtils.isEmpty(tabId)){
                    if(tabId.equals(titles[1])){
                        tabhost_sex.setCurrentTab(1);
                    }else if(tabId.equals(titles[0])){
                        tabhost_sex.setCurrentTab(0);
                    }else{
                        tabhost_sex.setCurrentTab(2);
                    }
                }
            }
        });
    }

    /**
     * 添加 tab
     */
    private void addTab(TabHost tabHost, String[] titles) {
        // The background depends on position. With three titles, index 0 gets the left shape, 1
        // the middle shape and 2 the right shape. With a single title the first branch wins and it
        // gets the left shape.
        int len = titles.length;
        for(int i = 0; i < len; i++){
            View view = inflater.inflate(R.layout.item_tab_shuaixuan,null);
            TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
            tv_tab.setText(titles[i]);
            // 背景设置
            if (i == 0){
                tv_tab.setBackgroundResource(R.drawable.shape_shaixuan_left_bg);
            }else if (i == len-1){
                tv_tab.setBackgroundResource(R.drawable.shape_shaixuan_right_bg);
            }else{
                tv_tab.setBackgroundResource(R.drawable.shape_shaixuan_middle_bg);

                // One dp is converted to pixels for this screen, e.g. 2 px at density 2. It is
                // applied as negative left and right padding, and only on middle indicators.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                view.setPadding(-padding, 0, -padding, 0);
            }
            // The title is also the tab tag that the change listeners read, and this layout
            // supplies each tab's content view.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(titles[i]).setIndicator(view).setContent(this);
            tabHost.addTab(tabSpec);
        }
    }

    /**
     * tab 内容为空视图，只用到指示器
     */
    @Override
    public View createTabContent(String tag) {
        // A fresh empty view with zero minimum size is made for each tag; the tag itself is not
        // used.
        View view = new View(getContext());
        view.setMinimumHeight(0);
        view.setMinimumWidth(0);
        return view;
    }
}
