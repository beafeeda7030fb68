/*
 * Backs a parent list that has exactly one row. That row is a ViewPager whose pages are child
 * lists, one for each tab in a header TabHost: page 0 shows the home-page adapter and every other
 * page the album adapter. The pager is created on the first getView, sized after layout to the
 * parent's height minus the tab header, and kept in step with the tabs in both directions. Child
 * lists are cached by page index, and the list being shown is handed to the parent through
 * setChildListView. setPPersonalInfo and setImageInfos pass data on to the two inner adapters.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melnoro.yuefu.bean.ImageInfo;
import com.melnoro.yuefu.bean.PPersonalInfo;
import com.fenrolor.yuefu.view.ChildListView;
import com.fenrolor.yuefu.view.MyViewPager;
import com.fenrolor.yuefu.view.ParentListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonalCenterAdapter extends BaseAdapter {

    private ParentListView                  parentListView1;
    private ViewPager                       viewPager;
    private TabHost                         tabhost_header;
    /**
     * The starting tab index. It becomes -1 once that page is first instantiated, so
     * instantiateItem hands a list to the parent only once; after that, page changes do it.
     */
    private int                             tabSelected;
    private int                             tabWidth;
    private PersonalCenterZhuYeAdapter      zyAdapter;
    private PersonalCenterXiangCeAdapter    xcAdapter;
    private PPersonalInfo                   mPPersonalInfo;
    /**
     * Child lists cached by page index. The cache lets onPageSelected find a page's list and lets
     * a page reuse its list after destroyItem.
     */
    private HashMap<Integer, ChildListView> hashMap;

    public PersonalCenterAdapter(Context context, ParentListView mXListView, TabHost tabhost_header, String userId) {
        super();
        this.tabSelected = 0;
        this.context = context;
        this.parentListView1 = mXListView;
        this.tabhost_header = tabhost_header;
        zyAdapter = new PersonalCenterZhuYeAdapter(context);
        xcAdapter = new PersonalCenterXiangCeAdapter(context, userId);
    }

    @Override
    public int getCount() {
        // The whole content is the single pager row.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The pager is built once and returned again even when the list passes a null
            // convertView later.
            if (viewPager == null) {
                viewPager = new MyViewPager(context);
                parentListView1.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Example: a parent 1200 px tall with a 100 px tab header gives the
                            // pager 1100 px. The listener removes itself, so the sizing happens
                            // only on the first layout.
                            int h = parentListView1.getMeasuredHeight() - tabhost_header.getMeasuredHeight();
                            viewPager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h));
                            System.out.println("viewPager的高度是:" + h);
                            parentListView1.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        }
                    });
                // The pager adapter must be set before iniTabHost, which moves the pager to the
                // starting tab.
                iniViewPager();
                iniTabHost();
            }
            convertView = viewPager;
        }
        return convertView;
    }

    private void iniTabHost() {
        tabhost_header.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                View headerView = parentListView1.getHeaderView();
                if (headerView != null) {
                    // Scrolls the parent until only the tab bar of the header remains visible,
                    // with the distance clamped at zero. Example: header bottom 500 and tab height
                    // 80 scroll 420 px over 210 ms.
                    int bottom = headerView.getBottom() - tabhost_header.getHeight();// 头部除了头菜单栏剩余的高度
                    bottom = bottom < 0 ? 0 : bottom;
                    parentListView1.smoothScrollBy(bottom, bottom / 2);
                }
                viewPager.setCurrentItem(tabhost_header.getCurrentTab());// viewPager切换位置
            }
        });
        // Tab and pager both start at tabSelected before instantiateItem clears it.
        tabhost_header.setCurrentTab(tabSelected);
        viewPager.setCurrentItem(tabSelected);
    }

    /**************************** 门面viewpager视图 ********************************/
    private void iniViewPager() {
        hashMap = new HashMap<Integer, ChildListView>();
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                // The number of pages always follows the number of tab widgets.
                return tabhost_header.getTabWidget()
                    .getChildCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A cached list keeps its adapter and header; destroyItem only detaches the view,
                // so the same list object is added back.
                ChildListView listView = hashMap.get(position);
                if (listView == null) {
                    listView = new ChildListView(context);
                    TextView v = new TextView(context);
                    // A 5 px spacer header sits at the top of each child list.
                    v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 5));
                    listView.addHeaderView(v);
                    if (position == 0) listView.setAdapter(zyAdapter);
                    else listView.setAdapter(xcAdapter);
                    hashMap.put(position, listView);
                }
                container.addView(listView);
                // On first creation of the starting page, the parent is given its list directly,
                // because no page-selected event fires for the initial page.
                if (position == tabSelected) {
                    parentListView1.setChildListView(listView);
                    tabSelected = -1;
                }
                return listView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((ListView) object);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // On a swipe, the parent gets the cached list for the new page and the tab is
                // moved to match. The tab listener then calls setCurrentItem with the same index.
                parentListView1.setChildListView(hashMap.get(arg0));
                tabhost_header.setCurrentTab(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                float i = (float) tabWidth / viewPager.getWidth();
                float f = viewPager.getScrollX() * i;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
    }

    /**
     * The info is kept here and also passed to the home-page adapter that page 0 displays.
     */
    public void setPPersonalInfo(PPersonalInfo mPPersonalInfo) {
        this.mPPersonalInfo = mPPersonalInfo;
        zyAdapter.setPPersonalInfo(mPPersonalInfo);
    }

    /**
     * Only the album adapter, shown on pages after the first, receives the images.
     */
    public void setImageInfos(ArrayList<ImageInfo> data) {
        xcAdapter.setImageInfos(data);
    }
}
