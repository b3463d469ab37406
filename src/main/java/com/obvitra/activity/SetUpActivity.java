/*
 * Builds the settings screen: a header, a vertical column of menu rows separated by thin lines,
 * and an exit button below the column. The RelativeLayout rules place the column below id 1 (the
 * header) and the button below id 2 (the column). Every row and the exit button use the activity
 * itself as their click listener, and onClick dispatches on each view's tag. Depending on the tag,
 * a tap opens another screen, clears the image cache, checks login and phone binding before
 * password change, or confirms a logout.
 */
package com.obvitra.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.alert.ConfirmDialog;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.observer.SendNotify;
import com.obvitra.utils.StringUtil;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.HeaderView;
import com.obvitra.view.PIMItemView;

/**
 * 设置
 * @title        SetUpActivity.java  
 */
public class SetUpActivity extends Base implements View.OnClickListener{
	private DisplayMetrics dm;
	private RelativeLayout view;
	private PIMItemView pimItemPerson;
	private PIMItemView pimItemClean;
	private PIMItemView pimItemFixpwd;
	private PIMItemView pimItemHelp;
	private PIMItemView pimItemMine;
	
	private TextView tv_Exit;
	/**
	 * Reassigned for each divider, so after getView it refers only to the last one added.
	 */
	View line;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getInstance();
		dm = context.getResources().getDisplayMetrics();
		
		View v = getView();
		ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        setContentView(v);
	}
	/**
	 *获取主View 
	 */
	private View getView(){
		view = new RelativeLayout(context);
		view.setBackgroundColor(Color.WHITE);
		
		HeaderView headView = new HeaderView(context, true,0,
				"设置",50,Color.WHITE,"",50,Color.WHITE);
		// The ids must stay distinct inside this layout, because the BELOW rules look them up by
		// number.
		headView.setId(1);
		headView.setOnBackClickListener(new HeaderView.OnBackClickListener() {
			
			@Override
			public void OnBackClick(View v) {
				SetUpActivity.this.finish();
			}
		});
		view.addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, 
				Axis.scaleX(132)));
		
		LinearLayout ll_Function = new LinearLayout(context);
		ll_Function.setOrientation(LinearLayout.VERTICAL);
		ll_Function.setBackgroundColor(Color.WHITE);
		ll_Function.setId(2);
		RelativeLayout.LayoutParams rl_function = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rl_function.addRule(RelativeLayout.BELOW,1);
		view.addView(ll_Function, rl_function);
		
		//个人资料
		pimItemPerson = new PIMItemView(context, "个人资料", 45, 48, true);
		pimItemPerson.setTag("pimItemPerson");
		// This one LayoutParams object is reused for every later row, so all five rows get the
		// height Axis.scaleY(150).
		LinearLayout.LayoutParams ll_pimItemPerson = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Axis.scaleY(150));
		ll_Function.addView(pimItemPerson, ll_pimItemPerson);
		pimItemPerson.setOnClickListener(this);
		line = new View(context);
		line.setBackgroundColor(0xffe5e5e5);
		ll_Function.addView(line, new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, Axis.scaleY(2)));
		line = new View(context);
		line.setBackgroundColor(0xffe5e5e5);
		// A line with a top margin of Axis.scaleY(30) follows both the person row and the clean
		// row. The column therefore reads as three groups: person, clean, then password, help and
		// about.
		LinearLayout.LayoutParams ll_line = new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, Axis.scaleY(2));
		ll_line.setMargins(0, Axis.scaleY(30), 0, 0);
		ll_Function.addView(line, ll_line);
		
		//清理缓存
		pimItemClean = new PIMItemView(context, "清除缓存", 45, 48, false);
		pimItemClean.setTag("pimItemClean");
		ll_Function.addView(pimItemClean, ll_pimItemPerson);
		pimItemClean.setOnClickListener(this);
		line = new View(context);
		line.setBackgroundColor(0xffe5e5e5);
		ll_Function.addView(line, new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, Axis.scaleY(2)));
		line = new View(context);
		line.setBackgroundColor(0xffe5e5e5);
		ll_Function.addView(line, ll_line);
		
		//修改登陆密码
		pimItemFixpwd = new PIMItemView(context, "修改登录密码", 45, 48, true);
		pimItemFixpwd.setTag("pimItemFixpwd");
		ll_Function.addView(pimItemFixpwd, ll_pimItemPerson);
		pimItemFixpwd.setOnClickListener(this);
		line = new View(context);
		line.setBackgroundColor(0xffe5e5e5);
		ll_Function.addView(line, new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, Axis.scaleY(2)));
		
		//帮助
		pimItemHelp = new PIMItemView(context, "帮助", 45, 48, true);
		pimItemHelp.setTag("pimItemHelp");
		ll_Function.addView(pimItemHelp, ll_pimItemPerson);
		pimItemHelp.setOnClickListener(this);
		line = new View(context);
		line.setBackgroundColor(0xffe5e5e5);
		ll_Function.addView(line, new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, Axis.scaleY(2)));
		
		//关于我们
		pimItemMine = new PIMItemView(context, "关于我们", 45, 48, true);
		pimItemMine.setTag("pimItemMine");
		ll_Function.addView(pimItemMine, ll_pimItemPerson);
		pimItemMine.setOnClickListener(this);
		line = new View(context);
		line.setBackgroundColor(0xffe5e5e5);
		ll_Function.addView(line, new LinearLayout.LayoutParams
				(LayoutParams.MATCH_PARENT, Axis.scaleY(2)));
		
		//退出
		tv_Exit = new TextView(this);
		tv_Exit.setBackgroundResource(R.drawable.exitbuttonstyle);
		tv_Exit.setText("退出");
		tv_Exit.setTag("Exit");
		tv_Exit.setOnClickListener(this);
		tv_Exit.setGravity(Gravity.CENTER);
		tv_Exit.setTextColor(Color.BLACK);
		// Same px-to-sp conversion as the other text sizes, so the label is drawn at
		// Axis.scale(45) pixels.
		tv_Exit.setTextSize(Axis.scale(45)/dm.scaledDensity);
		RelativeLayout.LayoutParams rl_Exitbutton = new RelativeLayout.LayoutParams(
											Axis.scaleX(820), Axis.scaleX(120));
		rl_Exitbutton.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		rl_Exitbutton.addRule(RelativeLayout.BELOW,2);
		// Positioned below the column (id 2), with a top gap of Axis.scaleY(120).
		rl_Exitbutton.setMargins(0, Axis.scaleY(120), 0, 0);
		view.addView(tv_Exit, rl_Exitbutton);
		return view; 
	}
	
	@Override
	protected void onChange(String eventType, Object data) {
		
	}

	@Override
	protected String[] getObserverEventType() {
		return null;
	}
	@Override
	public void onClick(View v) {
		// Dispatch is by tag string, so every view given this listener needs a non-null tag, and
		// each tag has a branch.
		if(v.getTag().toString().equals("pimItemPerson")){
			UIHelper.toActivityCommon(context, PersonActivity.class);
		}else if(v.getTag().toString().equals("pimItemClean")){
			// Clears both the in-memory and the on-disk cache of the image loader. No message is
			// shown afterward.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}else if(v.getTag().toString().equals("pimItemFixpwd")){
			// With no user logged in the tap does nothing. A logged-in user whose cell phone
			// number fails StringUtil.isMobile gets a toast instead of the password screen.
			if(MYunUserDataCache.getInstance().isLogin()){
				if(StringUtil.isMobile(MYunUserDataCache.getInstance().
						getUser().getCellPhoneNo())){
					//已绑定
					UIHelper.toActivityCommon(context, ModifyPasswordActivity.class);
				}else{
					//未绑定
					UIHelper.ToastMessage(context, "请到个人资料绑定手机号码");
				}
			}
		}else if(v.getTag().toString().equals("Exit")){
			// The dialog is given the question and the two button labels. The logout steps live in
			// the listener passed in here and run only from that callback.
			ConfirmDialog dialog = new ConfirmDialog(context,
                    new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onClick(final ConfirmDialog dialog, View v) {
                        	// Order: the user cache is logged out first, then two notifications
                        	// are sent, one carrying null and one carrying 0. After that
                        	// MainActivity is opened and set to page 0, a toast is shown, and this
                        	// screen finishes.
                        	MYunUserDataCache.getInstance().loginOut();
                        	SendNotify.getInstance().SendNotifyActivity("com.updateMineInfo", null);
                        	SendNotify.getInstance().SendNotifyActivity("com.setMainMsgNum",0);
                        	UIHelper.toActivityCommon(context, MainActivity.class);
                        	MainActivity.getMainInstance().setPage(0);
                        	UIHelper.ToastMessage(context, "退出登录成功");
                        	getInstance().finish();
                        }
                    }, "您确定要退出当前账号吗?", "取消", "确定");
			dialog.show();
		}else if(v.getTag().toString().equals("pimItemMine")){
			// The about and help branches only start their screens; tapping them leaves this
			// screen open.
			UIHelper.toActivityCommon(context, AboutMineActivity.class);
		}else if(v.getTag().toString().equals("pimItemHelp")){
			UIHelper.toActivityCommon(context, HelpActicity.class);
		}
	}
}
