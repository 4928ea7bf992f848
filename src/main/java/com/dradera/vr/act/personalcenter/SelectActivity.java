/*
 * Lists the user's saved VR items page by page from the collect_list API and lets them open or
 * remove one. onResume resets to page 1 and drops the current list, so loadData builds a new
 * adapter for the first page and appends later pages that load-more asks for. Load-more stays on
 * only while a page brings 10 or more items. Each row's delete button calls loadChange, which
 * sends do_collect with status "0" and, on success, calls onResume to reload from page 1.
 */
package com.dradera.vr.act.personalcenter;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.squareup.picasso.Picasso;
import com.dradera.vr.R;
import com.dradera.vr.act.WebActivity;
import com.dradera.vr.base.BaseActivity;
import com.dradera.vr.http.HttpUtils;
import com.dradera.vr.modle.VrBean;
import com.dradera.vr.utils.SPUtils;
import com.dradera.vr.utils.StringUtils;
import com.dradera.vr.view.SlideListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */

public class SelectActivity extends BaseActivity {


    private TextView btn_left, title;
    private SlideListView select_lv;
    /**
     * 1-based page number sent to the API. It is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    /**
     * Null means no page has been loaded since the last reset. loadData uses this to choose
     * between building a new adapter and appending.
     */
    private List<VrBean> vrList;
    private VrAdapter vrAdapter;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_select);
    }

    @Override
    protected void initView() {
        btn_left = (TextView) findViewById(R.id.btn_left);
        title = (TextView) findViewById(R.id.title);
         title.setText("我的收藏");

        select_lv=(SlideListView)findViewById(R.id.select_lv);
        select_lv.setMoveWidth(55);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; only load-more is used, and coming back to the screen reloads
        // through onResume.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initData() {
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and notifying before nulling empties the visible list at once. Nulling makes
        // the next successful reply build a new adapter instead of appending.
        if (vrList != null) {
            vrList.clear();
            vrAdapter.notifyDataSetChanged();
            vrList = null;
        }
        page = 1;
        loadData();
    }

    @Override
    protected void setOnClickListener() {
        select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes vrList directly; the item's url, name and pk_works_main go to
                // WebActivity along with the flag "行业".
                startActivity(new Intent(context, WebActivity.class)
                        .putExtra("url", vrList.get(i).url).putExtra("title", vrList.get(i).name)
                        .putExtra("id", vrList.get(i).pk_works_main).putExtra("flag", "行业"));
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advances before the request; onError rolls the page back so the next load-more
                // asks for the same page again.
                page++;
                loadData();
            }
        });
    }
    private void loadData() {
        dialoggo();
        final HashMap<String, String> map = new HashMap<>();
        map.put("act", "collect_list");
        map.put("page", "" + page);
        // The user id stored under "userid" in SPUtils picks whose saved items are returned.
        map.put("userid",  SPUtils.get(context, "userid", "").toString());
        HttpUtils.getInstance().xutilsPost("panoramic", "http://api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                // Both the refresh and load-more indicators are stopped before parsing, so they
                // end even when parsing throws.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("status").toString().equals("1")) {
                        if (vrList == null) {
                            vrList = JSON.parseArray(jsonObject.get("data").toString(), VrBean.class);
                            // Fewer than 10 items marks the last page: for example, 7 items turns
                            // load-more off, while exactly 10 leaves it on.
                            if (vrList.size() < 10) {
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                refreshLayout.setEnableLoadmore(true);
                            }
                            vrAdapter = new VrAdapter(vrList);
                            select_lv.setAdapter(vrAdapter);
                        } else {
                            List<VrBean> list = JSON.parseArray(jsonObject.get("data").toString(), VrBean.class);
                            // A null or empty later page turns load-more off and leaves the list
                            // as it is.
                            if (list != null && list.size() > 0) {
                                vrList.addAll(list);
                                vrAdapter.notifyDataSetChanged();
                                if (list.size() < 10) {
                                    refreshLayout.setEnableLoadmore(false);
                                } else {
                                    refreshLayout.setEnableLoadmore(true);
                                }
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        }
                    }else{
                        // Any status other than "1" turns load-more off and shows a no-data toast,
                        // on the first page or a later one.
                        refreshLayout.setEnableLoadmore(false);
                        alertToast("暂无数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String whereRequest) {
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadmore();
                closeDialog();
                // Undoes the increment from onLoadmore, but page 1 is never lowered. For example,
                // a failed request for page 3 leaves page at 2.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Removes item id from the saved list by sending status "0". On success it calls onResume
     * directly to clear the list and reload page 1, and it toasts the server message whenever the
     * reply parses.
     */
    private void loadChange(String id) {
        dialoggo();

        final HashMap<String, String> map = new HashMap<>();
        map.put("act", "do_collect");
        map.put("status","0");
        map.put("vrid",id);
        map.put("userid",  SPUtils.get(context, "userid", "").toString());
        HttpUtils.getInstance().xutilsPost("do_collect", "http://api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if (jsonObject.get("status").toString().equals("1")) {
                        onResume();
                    }
                    alertToast(jsonObject.get("msg").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String whereRequest) {
                closeDialog();
            }
        });
    }

    /**
     * Holds the same list object as vrList, so the items that loadData appends appear after
     * notifyDataSetChanged.
     */
    public class VrAdapter extends BaseAdapter {
        private List<VrBean> dataList;

        public VrAdapter(List<VrBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            Log.e("info", "size===" + dataList.size());
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(final int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflates a row and caches its views in a ViewHolder only when there is no recycled
            // view; otherwise it reuses the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vr_list1, viewGroup, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.delete =(Button)convertView.findViewById(R.id.delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(dataList.get(i).name);

            // A new listener is set on every bind, so the captured position i matches the row now
            // shown even in a recycled view.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadChange(dataList.get(i).pk_works_main);
                }
            });

            // Loads the thumbnail with Picasso only when the image view's tag differs from this
            // item's thumb_path, resized to 300×300 with default_img2 as both placeholder and
            // error image.
            if (!dataList.get(i).thumb_path.equals(holder.image.getTag())) {
                Picasso.with(context)
                        .load(StringUtils.valueOf(dataList.get(i).thumb_path))
                        .placeholder(R.drawable.default_img2)
                        .error(R.drawable.default_img2)
                        .resize(300, 300)
                        .into(holder.image);
            }

            return convertView;
        }
    }

    /**
     * Only image, name and delete are filled in by getView.
     */
    class ViewHolder {
        public TextView add_tv, delete, content_tv, name_tv, company_tv,qq, name;
        public ImageView image;
    }
}
