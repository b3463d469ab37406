/*
 * Builds the address management screen in code, lists the customer's saved delivery addresses from
 * MYunApi, and lets the user add, edit, delete or mark one as default. getView creates the root
 * layout once. It adds the header and the bottom add button, then calls initListAddress, which
 * sets up the pull-to-refresh list, its adapter and the shared delete popup. getreceiver then
 * starts the first load. Every successful change, such as a delete, a default switch or an edit
 * result, calls getreceiver again, which replaces myaddress as a whole. When target is
 * "From_OrderConfirmActivity", the delete control is hidden and tapping a row publishes that
 * address as "com.selectaddress" and closes the screen.
 */
package com.obvitra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.factory.Axis;
import com.obvitra.factory.Factory;
import com.obvitra.model.AddressModel;
import com.obvitra.observer.JEventSubject;
import com.obvitra.pulltorefresh.IRefreshAndLoadMoveListener;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.utils.JsonHelp;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.AddressItem;
import com.obvitra.view.HeaderView;
import com.obvitra.view.Image;

import java.util.ArrayList;
import java.util.List;

public class AddressManagementActivity extends Base {
    private int					background		= -987147;
    private HeaderView			mHeaderView;
    private RefreshListView		lv_address;
    private RelativeLayout view;
    /**
     * Set in getView before initListAddress runs. initPopWindow and AddressSetting divide by its
     * scaledDensity, so both must run after it is assigned.
     */
    private DisplayMetrics dm;
    private TextView tv_confirm;
    private Context context;
    private MyAdapter adapter;
    private PopupWindow pop;
    /**
     * Stays null until the first successful load; getCount returns 0 while it is null, so no row
     * is requested before data exists.
     */
    private List<AddressModel> myaddress;
    /**
     * Starts empty and is replaced only when the launching intent carries extras. The adapter
     * compares it with "From_OrderConfirmActivity" to switch into selection mode.
     */
    private String target = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        context = Base.getInstance();
        if (bundle != null) {
            target = bundle.getString("target");
        }
        // A View can have only one parent, so the cached root is detached from any earlier parent
        // before it is set as content again.
        View v = getView();
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeView(v);
        }
        setContentView(v);
    }
    @SuppressWarnings("deprecation")
	private View getView() {
        // The layout is built only on the first call; later calls return the same cached tree.
        if (view == null) {
            view = new RelativeLayout(context);
            view.setBackgroundColor(background);
            dm = view.getResources().getDisplayMetrics();
            mHeaderView = new HeaderView(context, true, 0, "地址管理", 50, Color.WHITE, "", 50, Color.WHITE);
            mHeaderView.setId(1242334);
            view.addView(mHeaderView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(132)));
            mHeaderView.setOnBackClickListener(new HeaderView.OnBackClickListener() {
                @Override
                public void OnBackClick(View v) {
                    getInstance().finish();
                }
            });
            Button addAddress = new Button(context);
            addAddress.setPadding(0, 0, 0, 0);
            addAddress.setText("新增地址");
            addAddress.setTextColor(Color.WHITE);
            // Axis.scale yields pixels, and setTextSize takes sp by default, so dividing by
            // scaledDensity keeps the scaled pixel size whatever the user's font scale is.
            addAddress.setTextSize(Axis.scale(50)/dm.scaledDensity);
            addAddress.setBackgroundColor(-16672255);
            // The list uses this id to sit ABOVE the button, between it and the header.
            addAddress.setId(R.id.addaddressbutton);
            RelativeLayout.LayoutParams rl_b = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(130));
            rl_b.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            view.addView(addAddress, rl_b);
            addAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, AddUpdateAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("obj", 0+"~"+"str");
                    intent.putExtras(bundle);
                    getInstance().startActivityForResult(intent, 0);//新增地址
                }
            });
            // Runs after dm is assigned, because the popup built inside uses it. The first load
            // starts right after, so the adapter already exists when the callback calls
            // notifyDataSetChanged.
            initListAddress();
            getreceiver();
        }
        return view;
    }
  //初始化地址列表
    private void initListAddress() {
        lv_address = new RefreshListView(context);
        RelativeLayout.LayoutParams rl_lv = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rl_lv.addRule(RelativeLayout.ABOVE, R.id.addaddressbutton);
        rl_lv.addRule(RelativeLayout.BELOW, 1242334);
        view.addView(lv_address, rl_lv);
        lv_address.setRefreshAndLoadMoveListener(new IRefreshAndLoadMoveListener() {
            @Override
            public void onRefresh() {
                getreceiver();
            }
            @Override
            public void onLoadMore() {
            }
        });
        adapter = new MyAdapter();
        lv_address.getRefreshView().setAdapter(adapter);
        // One popup is built per screen and reused for every row's delete; only the confirm
        // listener changes between uses.
        initPopWindow();
    }
    //获取所有的收货地址
    private void getreceiver() {
    	MYunApi.getCustomerAddresses(new MYunRequestCallback<ArrayList<AddressModel>>() {
			
			@Override
			public void onSuccess(ArrayList<AddressModel> result) {
				// The server list replaces the local one entirely, and notifyDataSetChanged
				// rebinds every visible row. Both the refresh and load-more indicators are reset.
				myaddress = result;
                adapter.notifyDataSetChanged();
                lv_address.onRefreshComplete();
                lv_address.getRefreshView().endLoadMore();
			}
			
			@Override
			public void onFailure(String result) {
				// On failure the previous list is kept as it was; only the indicators stop and the
				// server message is shown.
				lv_address.onRefreshComplete();
	            lv_address.getRefreshView().stopLoadMore(true);
	            UIHelper.ToastMessage(context, result);
			}
		});
    }
  //删除收货地址
    private void delreceiveraddress(int addressId) {
    	// Deletes by the server id passed in. Success shows a toast and reloads the whole list;
    	// failure only shows the message.
    	MYunApi.deleteAddresses(addressId, new MYunRequestCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				UIHelper.ToastMessage(context, "删除成功");
				getreceiver();
			}
			
			@Override
			public void onFailure(String result) {
				UIHelper.ToastMessage(context, result);
				
			}
		});
    	// The popup closes as soon as the request is issued, without waiting for the server's
    	// reply.
    	pop.dismiss();
    }
    //初始化弹出框
  	private void initPopWindow() {
  	    RelativeLayout rl_delete_view = new RelativeLayout(context);
  	    // The full-screen outer layer acts as a dimmed backdrop, and a tap anywhere on it closes
  	    // the popup.
  	    rl_delete_view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  pop.dismiss();
              }
          });
  	    RelativeLayout rl_delete_dialog = new RelativeLayout(context);
  	    rl_delete_dialog.setBackgroundResource(R.drawable.layout_rectangle);
  	    // The dialog box is 750 by 400 in Axis units, placed 150 from the left and 500 from the
  	    // top of the overlay.
  	    RelativeLayout.LayoutParams lp_RlParams = new RelativeLayout.LayoutParams(Axis.scaleX(750), Axis.scaleX(400));
  	    lp_RlParams.setMargins(Axis.scaleX(150), Axis.scaleX(500), 0, 0);
  	    rl_delete_view.addView(rl_delete_dialog, lp_RlParams);
  	    // Setting even a null click listener makes the box clickable. Taps on the box are then
  	    // consumed and do not reach the backdrop's dismiss handler.
  	    rl_delete_dialog.setOnClickListener(null);
  	    TextView tv = new TextView(context);
  	    tv.setText("确定删除该地址吗？");
  	    tv.setTextSize(Axis.scale(43)/dm.scaledDensity);
  	    tv.setTextColor(-13421773);
  	    tv.setGravity(Gravity.CENTER);
  	    RelativeLayout.LayoutParams lp_RlParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(270));
  	    rl_delete_dialog.addView(tv, lp_RlParams1);
	    TextView tv_cancel = new TextView(context);
	    tv_cancel.setText("取消");
	    tv_cancel.setTextSize(Axis.scale(43)/dm.scaledDensity);
	    tv_cancel.setTextColor(-13421773);
	    tv_cancel.setGravity(Gravity.CENTER);
	    tv_cancel.setOnClickListener(new View.OnClickListener() {
	       @Override
	       public void onClick(View v) {
	            pop.dismiss();
	        }
	    });
	    // The 750-wide box holds a 270-high message area above a 130-high button strip. Cancel
	    // takes x 0 to 375 and confirm takes x 375 to 750, with divider2 drawn at x 375 between
	    // them.
	    RelativeLayout.LayoutParams lp_RlParams2 = new RelativeLayout.LayoutParams(Axis.scaleX(375), Axis.scaleX(130));
	    lp_RlParams2.setMargins(0, Axis.scaleX(270), 0, 0);
	    rl_delete_dialog.addView(tv_cancel, lp_RlParams2);
	    // Kept in a field because each row's delete handler rebinds this view's click listener to
	    // its own address before showing the popup.
	    tv_confirm = new TextView(context);
	    tv_confirm.setText("确定");
	    tv_confirm.setTextSize(Axis.scale(43)/dm.scaledDensity);
	    tv_confirm.setTextColor(-16672255);
	    tv_confirm.setGravity(Gravity.CENTER);
	    RelativeLayout.LayoutParams lp_RlParams3 = new RelativeLayout.LayoutParams(Axis.scaleX(375), Axis.scaleX(130));
	    lp_RlParams3.setMargins(Axis.scaleX(375), Axis.scaleX(270), 0, 0);
	    rl_delete_dialog.addView(tv_confirm, lp_RlParams3);
	    View divider1 = new View(context);
	    divider1.setBackgroundColor(-1907998);
	    RelativeLayout.LayoutParams lp_RlParams4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleX(3));
	    lp_RlParams4.setMargins(0, Axis.scaleX(270),0,0);
	    rl_delete_dialog.addView(divider1, lp_RlParams4);
	    View divider2 = new View(context);
	    divider2.setBackgroundColor(-1907998);
	    RelativeLayout.LayoutParams lp_RlParams5 = new RelativeLayout.LayoutParams(Axis.scaleX(3), Axis.scaleX(130));
	    lp_RlParams5.setMargins(Axis.scaleX(375), Axis.scaleX(270),0,0);
	    rl_delete_dialog.addView(divider2, lp_RlParams5);
	    // The popup is full-screen and focusable. The translucent background drawable together
	    // with outside touch support lets it be closed from outside.
	    pop = new PopupWindow(rl_delete_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
	    pop.setBackgroundDrawable(new ColorDrawable(-2013265920));
	    pop.setOutsideTouchable(true);
  	}
    
    /**
     * Reads the activity's myaddress directly, so each reload only needs notifyDataSetChanged and
     * no data is copied into the adapter.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public AddressModel getItem(int position) {
            return myaddress.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getCount() {
            return (myaddress == null) ? 0 : myaddress.size();
        }
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// A new row is built only when there is no view to recycle. Its AddressItem and
			// AddressSetting are kept in a ViewHolder tag, so recycled rows skip construction.
			if (convertView == null) {
				viewholder = new ViewHolder();
				LinearLayout LL = new LinearLayout(context);
				LL.setBackgroundColor(Color.WHITE);
				LL.setOrientation(LinearLayout.VERTICAL);
				View divider1 = new View(context);
				divider1.setBackgroundColor(background);
				Factory.addToLinearLayout(LL, divider1, Factory.createLinearLayoutParams(0, 0, LayoutParams.MATCH_PARENT, 26));
				viewholder.item = new AddressItem(context);
				LL.addView(viewholder.item);
				View divider2 = new View(context);
				divider2.setBackgroundColor(background);
				Factory.addToLinearLayout(LL, divider2, Factory.createLinearLayoutParams(0, 28, LayoutParams.MATCH_PARENT, 3));
				viewholder.as = new AddressSetting(context);
				//From_OrderConfirmActivity  示该页跳转到此页目的地是选择收货地址
				if(target.equals("From_OrderConfirmActivity")){
					viewholder.as.rl_delete.setVisibility(View.GONE);
				}
				LL.addView(viewholder.as);
				convertView = LL;
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// A recycled view still shows the data and listeners of its previous position, so both
			// parts are rebound on every call.
			viewholder.item.setData(myaddress.get(position));
			viewholder.as.setData(position);
			//从此页面是从订单跳转到地址管理界面
			if(target.equals("From_OrderConfirmActivity")){
				// In selection mode the whole row is clickable. It sends the address at this
				// position to observers of "com.selectaddress" and then closes the screen.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						JEventSubject.getInstance().notifyObserver("com.selectaddress", myaddress.get(position));
						getInstance().finish();
					}
				});
			}
			return convertView;
		}
        class ViewHolder {
            AddressItem item;
            AddressSetting as;
        }
    }
    /**
     * The strip under each address card holds the default checkbox and label, plus edit and delete
     * controls placed at fixed left margins of 30, 100, 657 and 900 Axis units.
     */
    private class AddressSetting extends RelativeLayout {
        private TextView tv_default;
        private CheckBox cb_default;
        private RelativeLayout rl_write;
        private RelativeLayout rl_delete;
        public AddressSetting(Context context) {
            super(context);
            init(context);
        }
        @SuppressWarnings("deprecation")
        private void init(Context context) {
            // The height uses the vertical scale (88), while all widths and margins inside use the
            // horizontal scale.
            super.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Axis.scaleY(88)));
            super.setBackgroundColor(Color.WHITE);
            cb_default = new CheckBox(context);
            // A transparent button drawable hides the platform checkbox, so the btn_check
            // background alone shows the checked state.
            cb_default.setButtonDrawable(context.getResources().getDrawable(android.R.color.transparent));
            cb_default.setBackgroundResource(R.drawable.btn_check);
            RelativeLayout.LayoutParams rl_cb = new LayoutParams(Axis.scaleX(60), Axis.scaleX(60));
            rl_cb.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl_cb.setMargins(Axis.scaleX(30), 0, 0, 0);
            super.addView(cb_default, rl_cb);
            
            tv_default = new TextView(context);
            tv_default.setTextSize(Axis.scale(40)/dm.scaledDensity);
            tv_default.setTextColor(-6710887);
            LayoutParams rl_tv_default = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl_tv_default.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl_tv_default.setMargins(Axis.scaleX(100), 0, 0, 0);
            super.addView(tv_default, rl_tv_default);
            
            rl_write = new RelativeLayout(context);
            LayoutParams rl_rl_write = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl_rl_write.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl_rl_write.setMargins(Axis.scaleX(657), 0, 0, 0);
            super.addView(rl_write, rl_rl_write);
            Image img_write = new Image(context);
            img_write.setImg("icon_write.png");
            img_write.invalidate();
            RelativeLayout.LayoutParams rl_img_write = new LayoutParams(Axis.scaleX(60), Axis.scaleX(60));
            rl_img_write.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl_write.addView(img_write, rl_img_write);
            TextView tv_write = new TextView(context);
            tv_write.setTextSize(Axis.scale(38)/dm.scaledDensity);
            tv_write.setTextColor(-6710887);
            tv_write.setText("编辑");
            LayoutParams rl_tv_write = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl_tv_write.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl_tv_write.setMargins(Axis.scaleX(65), 0, 0, 0);
            rl_write.addView(tv_write, rl_tv_write);
            
            rl_delete = new RelativeLayout(context);
            LayoutParams rl_rl_delete = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl_rl_delete.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl_rl_delete.setMargins(Axis.scaleX(900), 0, 0, 0);
            super.addView(rl_delete, rl_rl_delete);
            Image img_delete = new Image(context);
            img_delete.setImg("icon_delete.png");
            img_delete.invalidate();
            RelativeLayout.LayoutParams rl_img_delete = new LayoutParams(Axis.scaleX(60), Axis.scaleX(60));
            rl_img_delete.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl_delete.addView(img_delete, rl_img_delete);
            TextView tv_delete = new TextView(context);
            tv_delete.setTextSize(Axis.scale(38)/dm.scaledDensity);
            tv_delete.setTextColor(-6710887);
            tv_delete.setText("删除");
            LayoutParams rl_tv_delete = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rl_tv_delete.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rl_tv_delete.setMargins(Axis.scaleX(65), 0, 0, 0);
            rl_delete.addView(tv_delete, rl_tv_delete);
        }
        /**
         * Called on every bind; all four listeners are replaced so they capture the current pos
         * rather than the one the view was first built for.
         */
        private void setData(final int pos) {
            // The checkbox and the label both reflect isIsDefault, and tapping either one goes to
            // defaultchange with the same position.
            cb_default.setChecked(myaddress.get(pos).isIsDefault());
            if (myaddress.get(pos).isIsDefault())
            	tv_default.setText("默认地址");
            else tv_default.setText("设为默认");
            cb_default.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    defaultchange(pos);
                }
            });
            tv_default.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    defaultchange(pos);
                }
            });
            rl_delete.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Shows the shared popup below the header and then points confirm at this row's
                   // sysNo. If several rows open it in turn, the last one opened decides what
                   // confirm deletes.
                   pop.showAsDropDown(mHeaderView);
                   tv_confirm.setOnClickListener(new OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          delreceiveraddress(myaddress.get(pos).getSysNo());
                      }
                   });
                }
            });
            rl_write.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, AddUpdateAddressActivity.class);
                    Bundle bundle = new Bundle();
                    // Edit mode sends "1~" followed by the full model serialized with JsonHelp.
                    bundle.putString("obj", 1+"~"+JsonHelp.toJson(myaddress.get(pos)));
                    intent.putExtras(bundle);
                    getInstance().startActivityForResult(intent, 0);
                }
            });
        }
    }
    /**
     * Nothing changes locally; the list reloads only after the server confirms. A failure shows
     * the message and rebinds the rows, which undoes the checkbox's own toggle.
     */
    private void defaultchange(final int pos) {
    	// The row's sysNo identifies the address on the server; success reloads the list so every
    	// row's default flag is refreshed.
    	MYunApi.setDefaultAddresses(myaddress.get(pos).getSysNo(), new MYunRequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
				getreceiver();
			}
			
			@Override
			public void onFailure(String result) {
				UIHelper.ToastMessage(context, result);
				adapter.notifyDataSetChanged();
			}
		});
    }
    /**
     * Returns null, so this screen registers for no observer events, and onChange below is left
     * empty.
     */
    @Override
	protected String[] getObserverEventType() {
		return null;
	}

	@Override
	protected void onChange(String eventType, Object data) {
		
	}
    /**
     * Result 1 reloads the list and scrolls to the top, result 2 only reloads, and any other code
     * leaves the list as it is. setSelection(0) runs right after the load starts, before the new
     * data arrives.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @SuppressWarnings("hiding") Intent data) {
        if(resultCode == 1) {//刷新列表并回到顶部
            getreceiver();
            lv_address.getRefreshView().setSelection(0);
        }
        else if(resultCode == 2) {//刷新列表
            getreceiver();
        }
    }
}
