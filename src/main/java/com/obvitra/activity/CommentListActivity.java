/*
 * Shows the comments for one item, identified by the int extra id, in a pull-to-refresh list under
 * a header with a back button. onCreate finishes at once when that extra is missing; otherwise
 * getView builds the screen and starts the first load. RefreshData resets page to 0 and calls
 * AddData. AddData fetches one page of pageSize comments and either replaces or extends datas, the
 * list the adapter reads. page moves on only after a full page arrives, and a short page stops
 * further loading.
 */
package com.obvitra.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.google.gson.reflect.TypeToken;
import com.obvitra.Base;
import com.obvitra.api.MYunApi;
import com.obvitra.api.MYunRequestCallback;
import com.obvitra.factory.Axis;
import com.obvitra.model.GrouponOrderAndCommentItemModel;
import com.obvitra.pulltorefresh.IRefreshAndLoadMoveListener;
import com.obvitra.pulltorefresh.refreshview.RefreshListView;
import com.obvitra.utils.JsonHelp;
import com.obvitra.utils.UIHelper;
import com.obvitra.view.CommentItemView;
import com.obvitra.view.HeaderView;
import com.obvitra.view.HeaderView.OnBackClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends Base {
    private RelativeLayout view;
    private Context context;
    /**
     * Set from the id extra before getView runs, because the first request made there uses it.
     */
    private int id;
    /**
     * Next page to request, counted from 0. RefreshData resets it and AddData advances it.
     */
    private int page = 0;
    private int pageSize = 20;
    private RefreshListView refreshListView;
    /**
     * Shared with the adapter. It is null until the first successful load, which getCount treats
     * as an empty list.
     */
    List<GrouponOrderAndCommentItemModel> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = Base.getInstance();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("id")) {
            id = getIntent().getExtras().getInt("id");
            View v = getView();
            ViewGroup p = (ViewGroup) v.getParent();
            if (p != null) {
                p.removeView(v);
            }
            setContentView(v);
        } else {
            // Without an id there is nothing to load, so the screen closes without content.
            finish();
        }
    }

    private View getView() {
        view = new RelativeLayout(context);
        view.setBackgroundColor(Color.WHITE);
        HeaderView headview = new HeaderView(context, true, 0, "商品评论", 50,
                Color.WHITE, "", 50, Color.WHITE);
        headview.setOnBackClickListener(new OnBackClickListener() {

            @Override
            public void OnBackClick(View v) {
                finish();
            }
        });
        view.addView(headview, new LayoutParams(LayoutParams.MATCH_PARENT,
                Axis.scaleX(132)));
        refreshListView = new RefreshListView(context);
        refreshListView.getRefreshView().setDividerHeight(0);
        RelativeLayout.LayoutParams rlp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The top margin equals the header height, so the list starts right under the header.
        rlp.topMargin = Axis.scaleX(132);
        view.addView(refreshListView, rlp);

        refreshListView.getRefreshView().setAdapter(adapter);
        refreshListView
                .setRefreshAndLoadMoveListener(new IRefreshAndLoadMoveListener() {

                    @Override
                    public void onRefresh() {
                        RefreshData();

                    }

                    @Override
                    public void onLoadMore() {
                        AddData();
                    }
                });
        // The first load starts here, so building the view also fetches page 0.
        RefreshData();
        return view;
    }

    private void AddData() {
        // The reply is handled against the page asked for, even if a refresh reset page since.
        final int requestPage = page;
        MYunApi.ordergetordercomments(id, page, pageSize,
                new MYunRequestCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        List<GrouponOrderAndCommentItemModel> data = null;
                        try {
                            // Body is parsed as a JSON list. A reply without it is handled as a
                            // failed load and leaves the list as it was.
                            data = JsonHelp
                                    .json2Bean(
                                            new JSONObject(result)
                                                    .getString("Body"),
                                            new TypeToken<ArrayList<GrouponOrderAndCommentItemModel>>() {
                                            }.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(e.getMessage());
                            return;
                        }
                        // Page 0 replaces the list, so a refresh drops older pages. Later pages
                        // are appended to it.
                        if (requestPage == 0) {
                            datas = data;
                        } else {
                            for (GrouponOrderAndCommentItemModel grouponOrderAndCommentItemModel : data) {
                                datas.add(grouponOrderAndCommentItemModel);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        refreshListView.onRefreshComplete();
                        // A reply shorter than pageSize marks the end. Example with pageSize 20:
                        // 20 comments on page 0 move page to 1, then 7 comments on page 1 end
                        // loading and page stays at 1.
                        if (data.size() < pageSize) {
                            refreshListView.getRefreshView().endLoadMore();
                        } else {
                            page = requestPage + 1;
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        // Both the refresh indicator and the load-more state are reset, since
                        // either kind of load may have started this request.
                        refreshListView.onRefreshComplete();
                        refreshListView.getRefreshView().stopLoadMore(true);
                        UIHelper.ToastMessage(context, result);
                    }

                });
    }

    private void RefreshData() {
        page = 0;
        AddData();

    }

    /**
     * getItem returns null and getItemId returns 0, so rows come only from getView indexing into
     * datas.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused, and every row is rebound to the data at its position.
                convertView = new CommentItemView(context);
            }
            ((CommentItemView) convertView).setdata(datas.get(position));
            return convertView;
        }

    };

    @Override
    protected void onChange(String eventType, Object data) {

    }

    @Override
    protected String[] getObserverEventType() {
        // No events are listed, and onChange does nothing.
        return null;
    }
}
