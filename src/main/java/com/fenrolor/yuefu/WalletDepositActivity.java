/*
 * Withdrawal screen: the user enters an account and an amount, and the code posts a withdrawal
 * request to the server. On create it asks MultiUtils.requestMoney for wallet info, stores it in
 * walletInfo and shows the balance as the amount field's hint. The submit button checks the inputs
 * against that balance, then sends a JSON "api" parameter through AsynJsonLoader. Until a callback
 * runs, the button cannot be clicked and a loading indicator shows. Result code 0 shows a dialog
 * that closes the screen, and any other code shows the server message as a toast.
 */
package com.fenrolor.yuefu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CallBackWallet;
import com.melnoro.yuefu.bean.WalletInfo;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 提现Activity
 */
public class WalletDepositActivity extends BaseActivity {

    private View parent;
    private EditText alipay_account;
    private TextView current_balance;
    private Button wallet_deposit_btn;
    /**
     * Stays null until the requestMoney callback runs. Until then, every submit with a filled
     * account and amount is rejected by the balance check.
     */
    private WalletInfo walletInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = getLayoutInflater().inflate(R.layout.activity_deposit, null);
        setParent(parent);
        setContentView(parent);
        alipay_account = (EditText) findViewById(R.id.alipay_account);
        current_balance = (TextView) findViewById(R.id.current_balance);
        wallet_deposit_btn = (Button) findViewById(R.id.wallet_deposit_btn);
        MultiUtils.hideSoftInputFromWindow(alipay_account, this);
        MultiUtils.iniActionBar(this, parent, true, true, true, "提现", null, null, null, null);
        MultiUtils.requestMoney(context, new CallBackWallet() {

            @Override
            public void getWalletInfo(WalletInfo walletInfo) {
                WalletDepositActivity.this.walletInfo = walletInfo;
                // A null balance shows as 0. For example, a balance of 12.5 gives the hint
                // 当前现金余额￥12.5.
                current_balance.setHint("当前现金余额￥" + (walletInfo.getBalance() == null ? 0 : walletInfo.getBalance().toString()));
            }
        });
        wallet_deposit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String acco = alipay_account.getText().toString();
                // The amount is read from the current_balance field's text. The balance hint is
                // not part of that text, so an untouched field counts as empty.
                String money = current_balance.getText().toString();
                if (TextUtils.isEmpty(acco)) {
                    MultiUtils.showToast(context, "请输入支付宝账号!");
                } else if (TextUtils.isEmpty(money) || ".".equals(money)) {
                    MultiUtils.showToast(context, "请输入提现金额!");
                } else if (walletInfo == null || Double.valueOf(money) > Double.valueOf(walletInfo.getBalance())) {
                    MultiUtils.showToast(context, "你输入的金额大于你账号的金额!");
                } else {
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    JSONObject jsonObject = new JSONObject();
                    MultiUtils.put(jsonObject, "service", "walletInfo");
                    MultiUtils.put(jsonObject, "id", loginUserInfo.getId());
                    MultiUtils.put(jsonObject, "action", 1);//1=提现
                    MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());
                    MultiUtils.put(jsonObject, "toAccount", acco);
                    MultiUtils.put(jsonObject, "toAccount2", acco);
                    MultiUtils.put(jsonObject, "money", Double.valueOf(money).doubleValue());
                    list.add(new BasicNameValuePair("api", jsonObject.toString()));
                    MultiUtils.showDataDownLoading(context);
                    // Disabling the button blocks a second request while this one is in flight.
                    // Both callbacks below re-enable it and dismiss the loading indicator.
                    wallet_deposit_btn.setClickable(false);
                    AsynJsonLoader asynJsonLoader = new AsynJsonLoader();
                    asynJsonLoader.loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {

                        @Override
                        public void restart() {
                            wallet_deposit_btn.setClickable(true);
                            MultiUtils.dismissDataDownLoading(context);
                            MultiUtils.showToast(context, "网络异常!");
                        }

                        @Override
                        public void parseJson(String result) {
                            wallet_deposit_btn.setClickable(true);
                            MultiUtils.dismissDataDownLoading(context);
                            BeanBase beanBase = JsonParser.parse(result, null);
                            System.out.println("提现结果:" + result);
                            // Code 0 is success: the dialog's confirm button dismisses the dialog
                            // and finishes this activity. Any other code only shows a toast, and
                            // the screen stays open.
                            if (beanBase.getCode() == 0) {
                                new AlertDialog.Builder(context).setTitle("提现").setMessage(beanBase.getMessage()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        WalletDepositActivity.this.finish();
                                    }
                                }).create().show();
                            } else {
                                MultiUtils.showToast(context, beanBase.getMessage());
                            }
                        }
                    });
                }

            }
        });
    }

}
