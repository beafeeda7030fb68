/*
 * Lets the user back a wish with an amount, optionally reduced by a coupon, and submit it to the
 * server. On creation it sends a request with action 0 that fetches the support details (remaining
 * amount, fixed amount, the fields shown in the profile area, and a coupon flag), keeps them in
 * data and renders them in updateUI. Submitting checks the input against the remaining amount and
 * sends action 1 with a form. A returned order id leads to the payment screen, or straight to
 * success when the coupon covers the amount, while an error code on action 1 goes to the failure
 * handler. A chosen coupon arrives through onNewIntent, and iniButtonText recomputes the submit
 * label from input minus coupon.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melveren.custom.CircleProgress;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CouponsInfo;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.DreamSupportVo;
import com.melnoro.yuefu.bean.OrderInfo;
import com.melnoro.yuefu.dialog.QuestionDialog;
import com.fenrolor.yuefu.view.SlideButton;
import com.drasalin.http.AsynJsonLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SupportWishActivity extends BaseActivity {

	private TextView tv_leftMoney;
	private TextView tv_nickName;
	private ImageView image_userIcon;
	private CircleProgress circleProgress1;
	private CheckBox checkBox_sex;
	private EditText et_payMoney;
	private EditText et_say;
	private SlideButton slideButton1;
	private DreamInfo dreamInfo;
	private Button btn_submit;
	/**
	 * Set only by the action 0 response; until then iniButtonText treats it as a fixed amount of
	 * "0".
	 */
	protected DreamSupportVo data;
	private TextView tv_xianJinQuan;
	private ImageView image_angle;
	/**
	 * Set only in onNewIntent; while null no coupon id goes into the form and the coupon counts as
	 * 0 in every amount calculation.
	 */
	private CouponsInfo mCouponsInfo;
	private LinearLayout linear_xianJinQuan;
	private TextView tv_toast;
	private TextView tv_payMoney;
	private View parent;
	/**
	 * True from the start of the show animation until the hide runs 1000 ms after it ends, so the
	 * text watcher does not restart the toast on every keystroke while it is already visible.
	 */
	private boolean isToastShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_support_wish, null);
		setParent(parent);
		setContentView(parent);
		// Must run before requestData(0), because it reads the dreamInfo extra whose id every
		// request sends.
		iniActionBar();
		iniView();
		requestData(0);
	}

	private void iniView() {
		tv_leftMoney = (TextView) findViewById(R.id.tv_leftMoney);
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);
		image_userIcon = (ImageView) findViewById(R.id.image_userIcon);
		circleProgress1 = (CircleProgress) findViewById(R.id.circleProgress1);
		checkBox_sex = (CheckBox) findViewById(R.id.checkBox_sex);
		image_angle = (ImageView) findViewById(R.id.image_angle);
		linear_xianJinQuan = (LinearLayout) findViewById(R.id.linear_xianJinQuan);
		// The row and the text below both open the wallet screen at position 1, from which a
		// coupon can come back through onNewIntent.
		linear_xianJinQuan.setOnClickListener(selectXianJinQuan());
		tv_xianJinQuan = (TextView) findViewById(R.id.tv_xianJinQuan);
		tv_xianJinQuan.setOnClickListener(selectXianJinQuan());
		et_payMoney = (EditText) findViewById(R.id.et_payMoney);
		tv_payMoney = (TextView) findViewById(R.id.tv_payMoney);
		et_say = (EditText) findViewById(R.id.et_say);
		slideButton1 = (SlideButton) findViewById(R.id.slideButton1);
		// The toggle state is not tracked here; requestData reads it with isCurrentState at submit
		// time and sends it as the anonymous flag, 1 or 0.
		slideButton1.setOnToggleStateChangeListener(new SlideButton.OnToggleStateChangeListener() {

			@Override
			public void onToggleStateChange(boolean isOn) {
			}
		});
		btn_submit = (Button) findViewById(R.id.bt_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputMoney = et_payMoney.getText().toString();
				// A lone point is rejected here because Double.valueOf(".") would throw
				// NumberFormatException in the comparison below.
				if (TextUtils.isEmpty(inputMoney) || ".".equals(inputMoney)) {
					MultiUtils.showToast(context, "请输入要支持的金额!");
				} else {
					String leftMoney = data.getLeftMoney();
					// Compared as doubles: typing 120 against a remaining 100 shows the toast and
					// sends nothing, while 100 against 100 goes on to the action 1 request.
					if (Double.valueOf(inputMoney) > Double
							.valueOf(leftMoney)) {
						showToast();

						MultiUtils.setInputLength(et_payMoney, et_payMoney.getText()
								.toString().length());
					} else {
						requestData(1);
					}
				}
			}
		});
		findViewById(R.id.image_question).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new QuestionDialog(context, R.style.MyDialog).show();
					}
				});
		tv_toast = (TextView) findViewById(R.id.tv_toast);
		et_payMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String inputMoney = et_payMoney.getText().toString();
				String leftMoney = data.getLeftMoney();
				// The same empty and lone-point guard as the submit handler, so the parse below
				// cannot fail on those inputs.
				if (!TextUtils.isEmpty(inputMoney) && !".".equals(inputMoney)) {
					if (Double.valueOf(inputMoney) > Double
							.valueOf(leftMoney)) {
						if (!isToastShowing) {
							showToast();
						}
						MultiUtils.setInputLength(et_payMoney, et_payMoney.getText()
								.toString().length());
					}else if(!TextUtils.isEmpty(inputMoney)){
						// stop further input once two decimal places are typed
						if(inputMoney.contains(".")){
							int pointIndex = inputMoney.indexOf(".");
							String decimals = inputMoney.substring(pointIndex);
							// decimals includes the point, so ".5" has length 2 and ".50" has
							// length 3; at length 3 the input length is frozen.
							if(decimals.length()>=3){
								MultiUtils.setInputLength(et_payMoney, et_payMoney.getText()
										.toString().length());
							}
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the submit label always reflects the current amount
				// and coupon.
				iniButtonText();
			}
		});
	}

	public View.OnClickListener selectXianJinQuan() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						WalletCashAcitivity.class);
				intent.putExtra("Extra_showPosition", 1);
				startActivity(intent);
			}
		};
	}

	/**
	 * Shows tv_toast with the show animation. When that animation ends it waits 1000 ms, then
	 * clears isToastShowing, makes the view invisible and plays the hide animation.
	 */
	protected void showToast() {
		tv_toast.setVisibility(View.VISIBLE);
		Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_show);
		loadAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				isToastShowing = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isToastShowing = false;
						tv_toast.setVisibility(View.INVISIBLE);
						tv_toast.startAnimation(AnimationUtils.loadAnimation(
								context, R.anim.translate_hide));
					}
				} , 1000);
			}
		});
		tv_toast.startAnimation(loadAnimation);
	}

	private void iniActionBar() {
		MultiUtils.iniActionBar(this, parent, true, true, true,
				getResources().getString(R.string.title_activity_support_wish),
				null, null, null, null);
		// dreamInfo is read here, not in onCreate, so iniActionBar has to run before any request
		// or order uses its id, description or product.
		dreamInfo = (DreamInfo) getIntent().getSerializableExtra("dreamInfo");
	}

	/**
	 * Sends one "api" parameter holding a JSON object. Action 0 fetches the support details;
	 * action 1 also carries a form with money, comment, anonymous flag and optional coupon id. The
	 * callback branches on the same action value.
	 */
	private void requestData(final int action) {
		MultiUtils.showDataDownLoading(context);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		MultiUtils.put(jsonObject, "service", "dreamRaiseCreate");
		MultiUtils.put(jsonObject, "action", action);
		MultiUtils.put(jsonObject, "dreamId", dreamInfo.getId());
		MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());
		if (action == 1) {
			JSONObject form = new JSONObject();
			double money = 0.0;
			try {
				// An amount that cannot be parsed is sent as 0.0 instead of stopping the request.
				money = Double.valueOf(et_payMoney.getText().toString());
			} catch (NumberFormatException e1) {
			}
			MultiUtils.put(form, "money", money);
			MultiUtils.put(form, "comment", et_say.getText().toString());
			MultiUtils.put(form, "anonymous", slideButton1.isCurrentState() ? 1
					: 0);
			if (mCouponsInfo != null) {
				MultiUtils.put(form, "coupon", mCouponsInfo.getId());
			}
			MultiUtils.put(jsonObject, "form", form);
		}
		list.add(new BasicNameValuePair("api", jsonObject.toString()));
		// The token is already in the string added to list above; removing it here only keeps it
		// out of the printed copy.
		jsonObject.remove("token");// 日志中不输出token
		System.out.println("提交的数据:" + jsonObject.toString());
		AsynJsonLoader asynJsonLoader = new AsynJsonLoader();
		asynJsonLoader
				.loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {

					@Override
					public void restart() {
						MultiUtils.dismissDataDownLoading(context);
						MultiUtils.showToast(context, "连接异常!!!!");
					}

					@Override
					public void parseJson(String json) {
						MultiUtils.dismissDataDownLoading(context);
						// Only action 0 is parsed into a DreamSupportVo. Action 1 passes no class,
						// and its data is then read as a String order id.
						BeanBase beanBase = JsonParser.parse(json, action == 0 ? DreamSupportVo.class
								.getName() : null);
						if (beanBase.getCode() == 0) {
							if (action == 0&& beanBase.getData()!=null) {
								data = (DreamSupportVo) beanBase.getData();
								updateUI();
							} else if (action == 1&&!TextUtils.isEmpty((String)beanBase.getData())) {
								String orderId = (String) beanBase.getData();
								Intent intent = new Intent(context,
										PayMethodsActivity.class);
								OrderInfo orderInfo = new OrderInfo();
								orderInfo.setPayOrderId(orderId);
								orderInfo.setPayDreamId(dreamInfo.getId());
								orderInfo.setPay2Who(data.getYueke());
								orderInfo.setPayDreamDesc(dreamInfo.getDesc());
								orderInfo.setPayProductName(dreamInfo.getProduct());
								orderInfo.setPayProductType(dreamInfo.getProductType());
								String payMoney = et_payMoney.getText().toString();
								// Payable is input minus coupon. Input 50 with coupon 20 gives
								// "30.0". Input 15 with coupon 20 gives -5, so payMoney keeps the
								// typed "15".
								if(mCouponsInfo!=null){
									Integer money = mCouponsInfo.getMoney();
									double temp = getPayMoney(money, payMoney);
									payMoney = ""+ (temp<=0 ? payMoney:temp);
									orderInfo.setPayMoney(payMoney);
									// When the coupon value is at least the typed amount, nothing
									// is left to pay. The payment screen is skipped and the order
									// goes straight to paySuccess.
									if ( money >= Double.valueOf(et_payMoney.getText()
										.toString())) {
										MultiUtils.showToast(context, "支付成功!");
										MultiUtils.paySuccess(context, orderInfo);
										return;
									}
								}
								orderInfo.setPayMoney(payMoney);
								intent.putExtra("Extra_OrderInfo", orderInfo);
								startActivity(intent);
							}
							System.out.println("DreamSupportVo//////" + beanBase.getData());
						} else {
							// Only a failed submit reacts. It builds the same order as the success
							// path, but with a null order id, and hands it to payFailed. A failed
							// action 0 only dismisses the loading indicator.
							if(action ==1 ){
								OrderInfo orderInfo = new OrderInfo();
								orderInfo.setPayOrderId(null);
								orderInfo.setPayDreamId(dreamInfo.getId());
								orderInfo.setPay2Who(data.getYueke());
								orderInfo.setPayDreamDesc(dreamInfo.getDesc());
								orderInfo.setPayProductName(dreamInfo.getProduct());
								orderInfo.setPayProductType(dreamInfo.getProductType());
								String payMoney = et_payMoney.getText().toString();
								if(mCouponsInfo!=null){
									Integer money = mCouponsInfo.getMoney();
									double temp = getPayMoney(money, payMoney);
									payMoney = ""+ (temp<=0 ? payMoney:temp);
								}
								orderInfo.setPayMoney(payMoney);
								MultiUtils.payFailed(context, orderInfo);
							}
						}
					}
				});
	}

	protected void updateUI() {
		// A null progress is shown as 0.
		circleProgress1.setProgress(dreamInfo.getProcess() == null ? 0
				: dreamInfo.getProcess());
		System.out.println("当前进度:" + dreamInfo.getProcess());
		tv_leftMoney.setText("还差￥" + data.getLeftMoney());
		et_payMoney.setHint("当前最多可支持" + data.getLeftMoney());
		String fixedMoney = data.getFixedMoney();
		// A positive fixed amount is prefilled. setText fires the text watcher, which by now has
		// data to compare against.
		if (!TextUtils.isEmpty(fixedMoney)
				&& Double.valueOf(fixedMoney) > 0) {
			et_payMoney.setText(fixedMoney);
		}
		tv_nickName.setText(data.getYueke());
		Integer canUseCoupon = data.getCanUseCoupon();
		if (canUseCoupon != null) {
			// A positive canUseCoupon hides both the coupon text and its frame. A null or
			// non-positive value leaves them as they are.
			if (canUseCoupon > 0) {
				tv_xianJinQuan.setVisibility(View.GONE);
				findViewById(R.id.frame_xianJinQuan).setVisibility(View.GONE); 
			}
		}
		String yuekeGender = data.getYuekeGender();
		// Only "m" checks the box; any other value, including null, clears it.
		if ("m".equals(yuekeGender)) {
			checkBox_sex.setChecked(true);
		} else {
			checkBox_sex.setChecked(false);
		}
		Integer yuekeRole = data.getYuekeRole();
		// Only a role of exactly 0 hides the badge; null or any other value shows it.
		if (yuekeRole != null && yuekeRole == 0) {
			image_angle.setVisibility(View.GONE);
		} else {
			image_angle.setVisibility(View.VISIBLE);
		}
		String yuekeLogoPath = data.getYuekeLogoPath();
		if (!TextUtils.isEmpty(yuekeLogoPath)) {
			MultiUtils.getBigUserLogo(image_userIcon, yuekeLogoPath);
		}
		iniButtonText();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A CouponsInfo extra means a coupon was picked. It replaces any earlier one, swaps the
		// coupon prompt for the coupon row, and refreshes the label.
		CouponsInfo couponsInfo = (CouponsInfo) intent
				.getSerializableExtra(CouponsInfo.class.getName());
		if (couponsInfo != null) {
			mCouponsInfo = couponsInfo;
			System.out.println("优惠券信息:" + mCouponsInfo.toString());
			linear_xianJinQuan.setVisibility(View.VISIBLE);
			tv_xianJinQuan.setVisibility(View.GONE);
			iniButtonText();
		}else {
			if(intent.getBooleanExtra("comingFromSupportDreamFailedActivity", false)){
				
			}
			// Any new intent without a coupon re-runs the submit click, including validation and
			// the action 1 request. This happens whether or not the
			// comingFromSupportDreamFailedActivity flag is set.
			btn_submit.performClick();
		}
	}

	private void iniButtonText() {
		Integer mCouponsInfoMoney = 0;
		if (mCouponsInfo != null) {
			 mCouponsInfoMoney = mCouponsInfo.getMoney();
		}
		// Covers both a missing coupon and a coupon whose money is null.
		mCouponsInfoMoney = mCouponsInfoMoney == null ? 0: mCouponsInfoMoney;
		TextView tv_yhqPrice = (TextView) findViewById(R.id.tv_yhqPrice);
		tv_yhqPrice.setText("-￥"+mCouponsInfoMoney);
		String fixedMoney = data == null ? "0" : data.getFixedMoney();
		// A fixed amount containing "-1" is treated as none: it counts as 0 and tv_payMoney is
		// hidden.
		if (!TextUtils.isEmpty(fixedMoney)&& fixedMoney.contains("-1")) {
			fixedMoney ="0";
			tv_payMoney.setVisibility(View.GONE);
		}else{
			tv_payMoney.setVisibility(View.VISIBLE);
		}
		String inputMoney = et_payMoney.getText().toString();
		// With no typed amount the fixed amount is used, so a prefilled or fixed price still
		// produces a pay label.
		inputMoney = TextUtils.isEmpty(inputMoney) ? fixedMoney
				: inputMoney;
		double payMoney = getPayMoney(mCouponsInfoMoney, inputMoney);
		// With no coupon and an empty field, the label asks for an amount. Otherwise input 50 with
		// coupon 20 shows "确认支付￥30.0", and input 15 with coupon 20 gives -5, which shows the
		// coupon-only label.
		if (mCouponsInfoMoney == 0
				&& TextUtils.isEmpty(et_payMoney.getText().toString())) {
			btn_submit.setText("请输入要支持的金额!");
		} else {
			if (payMoney <= 0) {
				btn_submit.setText("确认使用优惠券支付");
			} else {
				btn_submit.setText("确认支付￥" + payMoney);
			}
		}
	}
	
	// amount minus the coupon value, computed exactly with BigDecimal; no amount or a lone point counts as 0
	private double getPayMoney(Integer mCouponsInfoMoney, String inputMoney) {
		if (TextUtils.isEmpty(inputMoney) || ".".equals(inputMoney)) {
			inputMoney = "0";
		}
		return new BigDecimal(inputMoney).subtract(new BigDecimal(mCouponsInfoMoney.toString())).doubleValue();
	}
}
