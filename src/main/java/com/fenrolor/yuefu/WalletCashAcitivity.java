/*
 * Shows a two-page pager, with cash on page 0 and coupons on page 1, driven by two header buttons.
 * A button click moves the pager, records currentTab, toggles the help icon and sets which button
 * is selected. A swipe calls performClick on the matching button, so buttons and swipes end in the
 * same handler. The Extra_showPosition extra picks the opening page. bindAction runs before
 * iniViewPager, and the first performClick comes only after both, because the click handlers use
 * viewPager.
 */
package com.fenrolor.yuefu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.melnoro.yuefu.dialog.HintDialog;
import com.fenrolor.yuefu.wallet.MyCashFragment;
import com.fenrolor.yuefu.wallet.MyCouponsFragment;

import java.util.ArrayList;

/**
 * 现金与代金券Activity
 * 
 */
public class WalletCashAcitivity extends BaseActivity {

    /**
     * Intent extra key read in onCreate: a value of 1 opens the coupons page, and any other value,
     * or none (default 0), opens cash.
     */
    public static final String Extra_showPosition = "Extra_showPosition";
    private View parent;
    private ImageButton bt_left, bt_right;
    private View help;
    private View back;
    private ViewPager viewPager;
    private int currentTab = 0;
    /**
     * Holds the Extra_showPosition value. getItem reads it later to set the coupons fragment's
     * Extra_canClick argument.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.activity_wallet, null);
        setContentView(parent);
        bt_left = (ImageButton) findViewById(R.id.wallet_cash_money);
        bt_right = (ImageButton) findViewById(R.id.wallet_cash_ticket);
        help = findViewById(R.id.wall_cash_ticket_help);
        back = findViewById(R.id.wallet_back);
        bindAction();
        position = getIntent().getIntExtra(Extra_showPosition, 0);
        iniViewPager();
        // Clicking instead of calling setCurrentItem directly also sets the button states and help
        // visibility for the opening page.
        if (position == 1) {
            bt_right.performClick();
        } else {
            bt_left.performClick();
        }

    }

    private void iniViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        final ArrayList<Class> arrayList = new ArrayList<Class>();
        arrayList.add(MyCashFragment.class);
        arrayList.add(MyCouponsFragment.class);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Fixed at two to match getItem, where index 0 is cash and every other index is
                // coupons.
                return 2;
            }

            @Override
            public Fragment getItem(int i) {
                Fragment f;
                if (i == 0) {
                    f = new MyCashFragment();
                } else {
                    f = new MyCouponsFragment();
                    Bundle bundle = new Bundle();
                    // Extra_canClick is true only when the screen opened on coupons:
                    // Extra_showPosition 1 gives true, and 0 gives false.
                    if (position == 1) {
                        bundle.putBoolean("Extra_canClick", true);
                    } else {
                        bundle.putBoolean("Extra_canClick", false);
                    }
                    f.setArguments(bundle);
                }
                return f;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    // Going through performClick keeps the buttons and help icon in step with
                    // swipes. The setCurrentItem it triggers targets the page that is already
                    // shown.
                    bt_left.performClick();
                } else {
                    bt_right.performClick();
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void bindAction() {
        bt_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                currentTab = 0;
                // The help icon is shown only while the coupons page is selected.
                help.setVisibility(View.INVISIBLE);
                bt_left.setSelected(true);
                bt_right.setSelected(false);

            }
        });

        bt_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                currentTab = 1;
                help.setVisibility(View.VISIBLE);
                bt_left.setSelected(false);
                bt_right.setSelected(true);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a HintDialog with the MyDialog style, using the context field inherited
                // through BaseActivity.
                new HintDialog(context, R.style.MyDialog).show();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
