/*
 * Hosts the main screen: a pager of four fragments (home, a second page, chat, mine) under a
 * footer row of four tabs whose tags "m-0" to "m-3" are both page indexes and selection keys.
 * onCreate builds the layout once through getView, turns on Umeng push and registers the Pgyer
 * update check. Tab clicks for pages 1 to 3 require a login; when there is none they start
 * LoginActivity with request code 1, 2 or 3, and onActivityResult uses that code to open the
 * matching page. Events named in getObserverEventType reach onChange, which passes city,
 * message-count and user data to the fragments. The update flow keeps the downloaded file, its
 * expected length and the dialog in fields shared by its callbacks and checkFileAndOpen.
 */
package com.obvitra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.obvitra.Base;
import com.obvitra.R;
import com.obvitra.adapter.NFragmentPagerAdapter;
import com.obvitra.alert.PGYUpDateAlert;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.factory.Axis;
import com.obvitra.fragment.ChatFragment;
import com.obvitra.fragment.FSBFragment;
import com.obvitra.fragment.HomeFragment;
import com.obvitra.fragment.MineFragment;
import com.obvitra.model.ItemForHomeRequestModel;
import com.obvitra.model.UserModel;
import com.obvitra.net.ProgressResponseBody;
import com.obvitra.observer.SendNotify;
import com.obvitra.service.MyPushIntentService;
import com.obvitra.utils.DownLoadForUpDate;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.FooterTabView;
import com.obvitra.view.NViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The footer tabs use this activity as their click listener, so every tab click goes through
 * onClick.
 */
public class MainActivity extends Base implements View.OnClickListener {

    private Context context = null;
    private RelativeLayout view;
    /**
     * Set in onCreate and cleared in onDestroy, so getMainInstance returns null before creation
     * and after destruction.
     */
    private static MainActivity instance = null;
    private DisplayMetrics dm;
    private NViewPager pager;
    private NFragmentPagerAdapter pagerAdapter;// view的适配器
    private ArrayList<Fragment> fragmentList; // 主页主要页面的集合

    private FSBFragment mFsbFragment;

    private MineFragment mMineFragment;

    private HomeFragment mHomeFragment;

    private ChatFragment mChatFragment;

    /**
     * Sets the sizes of tabs and the loop in getView, and must match the four fragments and the
     * four entries of imgs and imgs_current.
     */
    private int FragMentCounts = 4;

    private FooterTabView[] tabs = new FooterTabView[FragMentCounts];
    /**
     * Icons for tabs that are not selected, indexed by tab position; imgs_current holds the
     * selected icons in the same order.
     */
    private final int[] imgs = {
            R.drawable.home,
            R.drawable.fxb,
            R.drawable.cart,
            R.drawable.mine
    };

    private final int[] imgs_current = {
            R.drawable.home_current,
            R.drawable.fxb_current,
            R.drawable.cart_current,
            R.drawable.mine_current
    };

    /**
     * Returns the current MainActivity typed as Base, or null while none is alive.
     */
    public static Base getInstance() {
        return MainActivity.getMainInstance();
    }

    @Override
    public void onClick(View v) {
        // Page 0 is the only tab shown without a login check; parsing "m-0" gives 0.
        if (v.getTag().toString().equals("m-0")) {
            int page = Integer.parseInt(v.getTag().toString().split("-")[1]);
            pager.setCurrentItem(page, true);
        } else {
            if (v.getTag().toString().equals("m-1"))
            {
                // Without a login this tab opens LoginActivity with request code 1, and
                // onActivityResult switches to page 1 once login succeeds.
                if(MYunUserDataCache.getInstance().isLogin()) {
                    int page = Integer.parseInt(v.getTag().toString().split("-")[1]);
                    pager.setCurrentItem(page, true);
                    mFsbFragment.reLoadUrl();
                }else
                {
                    UIHelper.toActivityCommonForResult(context, LoginActivity.class,1);//登录
                }
            }  else if (v.getTag().toString().equals("m-2"))
            {
                if(MYunUserDataCache.getInstance().isLogin()) {
                    int page = Integer.parseInt(v.getTag().toString().split("-")[1]);
                    pager.setCurrentItem(page, true);
                    mChatFragment.reLoadUrl();
                }else
                {
                    UIHelper.toActivityCommonForResult(context, LoginActivity.class,2);//登录
                }
            }  else if (v.getTag().toString().equals("m-3"))
            {
                if(MYunUserDataCache.getInstance().isLogin()) {
                    // The user refresh runs asynchronously and the page switches straight away, so
                    // page 3 may first show the cached user; a failed refresh is ignored.
                    MYunApi.getUserInfo(MYunUserDataCache.getInstance().getUser().getCustomerNo(), new MYunRequestCallback<UserModel>() {
                        @Override
                        public void onSuccess(UserModel result) {
                            MYunUserDataCache.getInstance().setUser(result);//保存登录进来的用户的信息
                        }

                        @Override
                        public void onFailure(String result) {

                        }
                    });
                    // Parsing the tag "m-3" gives page 3.
                    int page = Integer.parseInt(v.getTag().toString().split("-")[1]);
                    pager.setCurrentItem(page, true);

                }else
                {
                    UIHelper.toActivityCommonForResult(context, LoginActivity.class,3);//登录
                }
            }

        }
    }

    public static MainActivity getMainInstance() {
        return instance;
    }

    /**
     * Changes pages without the animation used by the tab handlers; onPageSelected still updates
     * the tab icons.
     */
    public void setPage(int pos) {
        pager.setCurrentItem(pos);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the layout is built, so getMainInstance works for code that runs during
        // creation.
        instance = this;
        context = Base.getInstance();
        View v = getView();
        // setContentView cannot take a view that already has a parent, so the cached view is
        // detached first in case getView returned one still attached.
        ViewGroup p = (ViewGroup) v.getParent();
        if (p != null) {
            p.removeView(v);
        }
        setContentView(v);


        //-----umeng 消息推送----------
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Push messages go to MyPushIntentService; the registration id is requested after push is
        // enabled.
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        mPushAgent.enable();
        UmengRegistrar.getRegistrationId(context);

        // Only registers the update check; the dialog appears later from onUpdateAvailable.
        showUpDate();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    public View getView() {
        // Builds the layout only the first time; later calls return the same RelativeLayout with
        // its pager and tabs.
        if (view == null) {
            view = new RelativeLayout(context);
            dm = view.getResources().getDisplayMetrics();
            view.setBackgroundColor(0xffeeeeee);


            fragmentList = new ArrayList<Fragment>();

            pager = new NViewPager(context);
            // Keeps one page on each side of the current page alive, and setNoScroll is passed
            // true, so pages are changed through the tabs.
            pager.setOffscreenPageLimit(1);
            pager.setNoScroll(true);
            pager.setBackgroundColor(0xeeeeee);
            // Gives the pager a nonzero id, 1 << 12 = 4096.
            pager.setId(1 << 12);
            RelativeLayout.LayoutParams Fpager_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The bottom margin uses the same Axis.scaleX(138) as the footer height, so the pager
            // ends where the footer starts.
            Fpager_params.setMargins(0, 0, 0, Axis.scaleX(138));
            view.addView(pager, Fpager_params);

            // Fragments are added in page order: 0 home, 1 the FSB page, 2 chat, 3 mine; tab tags
            // and request codes depend on this order.
            mHomeFragment = HomeFragment.newInstance(0);
            fragmentList.add(mHomeFragment);

            mFsbFragment = FSBFragment.newInstance(1);
            fragmentList.add(mFsbFragment);

            mChatFragment = ChatFragment.newInstance(2);
            fragmentList.add(mChatFragment);

            mMineFragment = MineFragment.newInstance(3);
            fragmentList.add(mMineFragment);


            pagerAdapter = new NFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
            pager.setAdapter(pagerAdapter);

            // Page 0 starts selected, matching the first tab that gets its selected icon below.
            pager.setCurrentItem(0, true);

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int index) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Pages 1 and 2 reload their URL each time they are selected, whether by tab,
                    // setPage or onActivityResult.
                    if(i==1){
                        mFsbFragment.reLoadUrl();
                    }else if(i==2){
                        mChatFragment.reLoadUrl();
                    }
                    // Rebuilds the tag, for example page 2 gives "m-2", so ChangeFocus can
                    // highlight the matching tab.
                    ChangeFocus("m-"+i);
                }
            });


            RelativeLayout FooterViewLayout = new RelativeLayout(context);
            // The footer is 1080 by 138 before Axis.scaleX, pinned to the parent's bottom edge.
            RelativeLayout.LayoutParams FooterView_params = new RelativeLayout.LayoutParams(Axis.scaleX(1080), Axis.scaleX(138));
            FooterView_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            view.addView(FooterViewLayout, FooterView_params);

            final LinearLayout FooterView = new LinearLayout(context);
            FooterView.setOrientation(LinearLayout.HORIZONTAL);
            FooterView.setBackgroundColor(0xffee6aa7);
            LinearLayout.LayoutParams LinearLayout_params = new LinearLayout.LayoutParams(Axis.scaleX(1080), Axis.scaleX(138));
            FooterViewLayout.addView(FooterView, LinearLayout_params);
            int index = 0;
            // The tab at index i gets tag "m-i" and icon imgs[i], except tab 0, which starts with
            // its selected icon; index runs beside i and stores each tab in tabs.
            for (int i = 0; i < FragMentCounts; i++) {
                FooterTabView tab = new FooterTabView(context);
                if (i == 0) {
                    //顯示第一个是选中状态
                    tab.findViewWithTag("icon").setBackgroundResource(imgs_current[i]);
                    tab.setTag("m-" + i);
                    FooterView.addView(tab);
                    tab.setOnClickListener(this);
                    tabs[index++] = tab;
                } else {
                    tab.setTag("m-" + i);
                    FooterView.addView(tab);
                    tab.findViewWithTag("icon").setBackgroundResource(imgs[i]);
                    tab.setOnClickListener(this);
                    tabs[index++] = tab;
                }
            }

            // A 1-pixel divider added last, drawn along the top edge of the footer.
            View line2 = new View(context);
            line2.setBackgroundColor(0xffdfdfdf);
            RelativeLayout.LayoutParams line2_params = new RelativeLayout.LayoutParams(Axis.scaleX(1080), 1);
            line2_params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            FooterViewLayout.addView(line2, line2_params);


        }
        return view;
    }

    public void ChangeFocus(String tag) {
        // Takes the number after the dash, so "m-2" gives 2; a tag without a dash and a number
        // throws.
        int position = Integer.parseInt(tag.split("-")[1]);

        // Gives the selected icon to the tab at position and the normal icon to each other tab, so
        // exactly one tab shows as selected.
        for (int i = 0; i < tabs.length; i++) {
            if (position == i) {
                tabs[position].findViewWithTag("icon").setBackgroundResource(imgs_current[position]);
            } else {
                tabs[i].findViewWithTag("icon").setBackgroundResource(imgs[i]);
            }
        }
    }

    @Override
    protected void onChange(String eventType, Object data) {
        // The new city is saved in the user cache and passed to the home fragment only while that
        // fragment exists.
        if (eventType.equals("com.updateMainCity")) //更新小区
        {
            if (mHomeFragment != null) {
                MYunUserDataCache.getInstance().saveCity(data.toString());
                mHomeFragment.addlistdata(data.toString(), true);
                mHomeFragment.updateCity(data.toString());
            }
        }else if(eventType.equals("com.setMainMsgNum"))//显示通知消息数量
        {
            // data must be a number as text, such as the MsgCount sent from onStart; the same
            // count goes to both home and mine.
            mHomeFragment.setMsgNum(Integer.valueOf( data.toString()));
            mMineFragment.setMsgNum(Integer.valueOf( data.toString()));
        }else if(eventType.equals("com.updateMineInfo"))//更新用户信息
        {
            // Reads the user from the cache, so whatever sends this event should have stored the
            // user already.
            mMineFragment.setData(MYunUserDataCache.getInstance().getUser());
        }
    }

    /**
     * Lists the event names onChange handles; each name must match the string compared there.
     */
    @Override
    protected String[] getObserverEventType() {
        return new String[]{"com.updateMainCity","com.updateMineInfo","com.setMainMsgNum"};
    }

    @Override
    protected void onDestroy() {
        instance = null;

        super.onDestroy();
    }

    /**
     * Back presses go to exitBy2Click; every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)//返回键需连按两次才退出
        {
            exitBy2Click();
        }

        return false;
    }

    /**
     * Static, so the two-second exit window is shared by all instances and reset by the Timer
     * thread.
     */
    private static Boolean isExit = false;

    private void exitBy2Click() {
        Timer tExit = null;
        // The first press shows the toast and opens a two-second window; a second press inside it
        // finishes the activity, and after it the timer resets the flag.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Works only when LoginActivity returns RESULT_OK; the request code picks the page from
        // onClick, and login is checked again before switching.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if(MYunUserDataCache.getInstance().isLogin())
                {
                    pager.setCurrentItem(1, true);
                    mFsbFragment.reLoadUrl();
                }
            }else if (requestCode == 2) {
                if(MYunUserDataCache.getInstance().isLogin())
                {
                    pager.setCurrentItem(2, true);
                    mChatFragment.reLoadUrl();
                }
            }else if (requestCode == 3) {
                if(MYunUserDataCache.getInstance().isLogin())
                {
                    pager.setCurrentItem(3, true);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        if(MYunUserDataCache.getInstance().isLogin())
        {
            // The query asks for the message count with sorting and slides turned off; only
            // Data.MsgCount from the reply is used.
            ItemForHomeRequestModel query = new ItemForHomeRequestModel();
            query.setAuditStatus(1);
            query.setCategorySysNo(0);
            query.setGroupStatus(2);
            query.setIsNeedMsgCount(true);
            query.setOriginPlace("");
            query.setProductName("");
            query.setIsNeedSort(false);
            query.setIsNeedSlide(false);
            MYunApi.itemforhome(query, false, new MYunRequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject msgnum = new JSONObject(result).getJSONObject("Data");
                        // Sends the count as the "com.setMainMsgNum" event, which onChange gives
                        // to the home and mine fragments; a reply without Data or MsgCount is
                        // dropped in the catch.
                        SendNotify.getInstance().SendNotifyActivity("com.setMainMsgNum",msgnum.getInt("MsgCount"));//发送通知
                    }catch (Exception ex)
                    {

                    }
                }

                @Override
                public void onFailure(String result) {

                }
            });
        }
        // The request is started before super.onStart, and its reply arrives later.
        super.onStart();
    }

    //===========app内部升级===================================================
    private void showUpDate() {
        PgyUpdateManager.register(this, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(String content) {
                try {
                    JSONObject object = new JSONObject(content);
                    // Goes on only when code is 0 and the offered versionCode is higher than the
                    // installed one; otherwise, or when the package info cannot be read, no dialog
                    // is shown.
                    if (object.getInt("code") == 0) {
                        JSONObject data = object.getJSONObject("data");
                        final int versionCode = data.getInt("versionCode");
                        // 版本号以3结尾时isAll为true
                        final boolean isAll = String.valueOf(versionCode).endsWith("3");
                        // 获取当前的本地版本号
                        PackageManager manager = MainActivity.this.getPackageManager();
                        try {
                            PackageInfo info = manager.getPackageInfo(MainActivity.this.getPackageName(),0);
                            if (info.versionCode >= versionCode)
                            {
                                return;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            return;
                        }

                        // Read before the dialog is built, because the click listener uses it
                        // after this callback returns.
                        final String downloadURL = data.getString("downloadURL");
                        // isAll is true when the offered version code ends in 3, for example 103,
                        // and is passed to the dialog.
                        alert = new PGYUpDateAlert(Base.getInstance(), data.getString("releaseNote"), isAll, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A second click after a finished download opens the stored file
                                // instead of downloading again.
                                if (checkFileAndOpen()) return;

                                download.downLoadFile(downloadURL, new ProgressResponseBody.ProgressResponseListener() {
                                    @Override
                                    public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
                                        // The first progress report sets the expected length that
                                        // checkFileAndOpen later compares with the file size.
                                        if (fileContentLength == 0)
                                            fileContentLength = contentLength;
                                        // Progress is a fraction, for example 512 bytes read of
                                        // 2048 gives 0.25.
                                        alert.setProgress(bytesRead * 1.0f / (contentLength * 1.0f));
                                        Log.d("onResponseProgress", "bytesRead=" + bytesRead + ",contentLength=" + contentLength + ",done=" + done);
                                    }
                                }, new DownLoadForUpDate.DownLoadCallBack() {
                                    @Override
                                    public void onsuccess(File file) {
                                        downfile = file;
                                        // Stores the file, then tries to open it; the dialog type
                                        // is 4 if the installer started and 5 if not, and 3 if the
                                        // download failed.
                                        alert.changeType(checkFileAndOpen() ? 4 : 5);
                                    }

                                    @Override
                                    public void onfaile(String errMsg) {
                                        alert.changeType(3);
                                    }
                                });

                            }
                        });
                        alert.show();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onNoUpdateAvailable() {
            }
        });
    }


    /**
     * Shared by the download callbacks, the dialog and checkFileAndOpen; they stay unset until a
     * download finishes or reports progress.
     */
    File downfile;
    long fileContentLength;
    DownLoadForUpDate download = new DownLoadForUpDate();
    PGYUpDateAlert alert;

    private boolean checkFileAndOpen() {
        // Opens the installer only when the file exists, its length equals the length from the
        // first progress report, and it is a package of this app.
        if (downfile != null && fileContentLength != 0 && downfile.length() == fileContentLength
                && isPackageOfThisApp(downfile)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(downfile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        }
        return false;
    }

    private boolean isPackageOfThisApp(File file) {
        PackageManager manager = getPackageManager();
        // Reads the package name and signatures of the archive file without installing it.
        PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null) { // an unsigned archive gives no info when signatures are asked for
            archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), 0);
        }
        // An unreadable archive or one with another package name is rejected.
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        if (archive.signatures == null || archive.signatures.length == 0) {
            return true;
        }
        try {
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Signature arrays must match in content and order with those of the installed app.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    //===== check end======================================================
}
