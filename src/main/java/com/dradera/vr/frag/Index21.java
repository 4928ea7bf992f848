/*
 * Shows VR works by category in a SmartRefresh RefreshLayout, with pull-to-refresh off and paging
 * by load-more. initData drops any loaded works and calls loadNav. loadNav posts "industry_cat",
 * selects the first category and calls loadData. loadData posts "industry_list" for catid and
 * page, then builds a new adapter or appends to vrList. Tapping a category in home_tool_gv resets
 * the flags, page and vrList before loading again, and tapping a work opens WebActivity with its
 * url, name and id. newInstance passes a flag and areaid in the arguments; flag 1 shows the back
 * button.
 */
package com.dradera.vr.frag;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.dradera.vr.R;
import com.dradera.vr.act.WebActivity;
import com.dradera.vr.base.BaseFragment;
import com.dradera.vr.http.HttpUtils;
import com.dradera.vr.modle.Company;
import com.dradera.vr.modle.DefaultBean;
import com.dradera.vr.modle.VrBean;
import com.dradera.vr.utils.StringUtils;
import com.dradera.vr.view.MyGridView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Index21 extends BaseFragment {
    private TextView btn_left, title;
    private MyGridView home_tool_gv, vr_gv;
    private RefreshLayout refreshLayout;
    /**
     * Null means the current category has no page yet, so the next successful response builds a
     * new VrAdapter instead of appending.
     */
    private List<VrBean> vrList;
    /**
     * 1-based page sent to the server; raised by load-more and lowered again when a later page
     * fails.
     */
    private int page = 1;
    private List<DefaultBean> catList;
    /**
     * Selected category id; each response compares it with the catid its own request sent.
     */
    private String catid = "";
    private VrAdapter vrAdapter;
    private NavAdapter navAdapter;
    private Picasso picasso = null;
    private List<Company> companyList;
    private String areaid;
    private int glbFlag;

    /**
     * Puts flag and areaid in the fragment arguments, where initView reads them.
     */
    public static Index21 newInstance(int flag, String areaid) {
        Index21 fragment = new Index21();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        args.putString("areaid", areaid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index21, container, false);
        picasso = Picasso.with(context);
        return view;
    }

    @Override
    protected void initView() {
        // page, glbFlag and areaid are reset each time the view is built, so a recreated view
        // starts again from page 1.
        Bundle bundle = getArguments();
        page = 1;
        glbFlag = 0;
        areaid = "";
        btn_left = (TextView) view.findViewById(R.id.btn_left);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("VR");
        // With arguments, the back button is made visible only for flag 1 and otherwise keeps the
        // layout's visibility; with none it is hidden.
        if (bundle != null) {
            areaid = bundle.getString("areaid");
            if (bundle.getInt("flag") == 1) {
                btn_left.setVisibility(View.VISIBLE);
            }
        } else {
            btn_left.setVisibility(View.INVISIBLE);
        }
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        home_tool_gv = (MyGridView) view.findViewById(R.id.home_tool_gv);
        vr_gv = (MyGridView) view.findViewById(R.id.vr_gv);
        // Pull-to-refresh is turned off here, so paging is by load-more only.
        refreshLayout.setEnableRefresh(false);

    }



    @Override
    protected void setOnClickListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh goes back to page 1 before reloading, because initData itself does not
                // reset page.
                page = 1;
                initData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is raised before the request; onError lowers it again if that page
                // fails.
                page++;
                loadData();
            }
        });
        vr_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes vrList directly, which lines up because vr_gv's adapter is
                // built over that same list.
                startActivity(new Intent(context, WebActivity.class).putExtra("url", vrList.get(position).url).putExtra("title", vrList.get(position).name)
                        .putExtra("id", vrList.get(position).pk_works_main).putExtra("flag", "行业"));
            }
        });

        home_tool_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap before the categories arrive, while catList is still null, ends in an
                // exception that is caught and logged.
                try {
                    // Selecting a category clears every flag, goes back to page 1 and drops the
                    // list, so the next response builds a new adapter. Clearing also empties the
                    // list the old adapter holds, so it is told.
                    for (int i = 0; i < catList.size(); i++) {
                        catList.get(i).flag = 0;
                    }
                    page = 1;
                    if (vrList != null) {
                        vrList.clear();
                        vrAdapter.notifyDataSetChanged();
                    }
                    vrList = null;
                    catList.get(position).flag = 1;
                    catid = catList.get(position).id;
                    navAdapter.notifyDataSetChanged();
                    loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Emptying and notifying before dropping the list keeps the grid from showing the old
        // works; null makes the next response create a new adapter.
        if (vrList != null) {
            vrList.clear();
            vrAdapter.notifyDataSetChanged();
            vrList = null;
        }
        // Categories load first because loadData needs the catid that loadNav picks.
        loadNav();
    }

    private void loadNav() {
        dialoggo();
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "industry_cat");
        HttpUtils.getInstance().xutilsPost("industry_cat", "http://360.vrapp.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {

            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status "1" fills the category grid; any other status leaves it as is
                    // and loads no works.
                    if (jsonObject.get("status").toString().equals("1")) {
                        catList = JSON.parseArray(jsonObject.get("data").toString(), DefaultBean.class);
                        if (catList.size() > 0) {

                            for (int i = 0; i < catList.size(); i++) {
                                catList.get(i).flag = 0;
                            }
                            // Exactly one category, the first, starts selected; NavAdapter draws
                            // img_sel for it and img for the rest.
                            catList.get(0).flag = 1;
                            catid = catList.get(0).id;
                            navAdapter = new NavAdapter(catList);
                            home_tool_gv.setAdapter(navAdapter);
                            // Works are asked for only when at least one category came back.
                            loadData();
                        }
                    }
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
     * 加载网络数据
     */
    private void loadData() {
        dialoggo();
        // Load-more is turned on and its finished state cleared before each request, so a newly
        // chosen category can page again after the last one ran out.
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setLoadmoreFinished(false);

        HashMap<String, String> map = new HashMap<>();
        map.put("act", "industry_list");
        map.put("catid", catid);
        map.put("page", page + "");

        HttpUtils.getInstance().xutilsPost("panoramic", "http://360.vrapp.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {

            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                // Both indicators are finished before the stale check, so a dropped answer still
                // ends the loading state.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                // An answer for a category that is no longer selected is dropped.
                if (!TextUtils.equals(catid, map.get("catid"))) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("status").toString().equals("1")) {
                        if (vrList == null) {
                            vrList = JSON.parseArray(jsonObject.get("data").toString(), VrBean.class);
                            // Fewer than 10 items is read as the last page: 7 items on page 1
                            // marks load-more finished, while exactly 10 leaves it open.
                            if (vrList.size() < 10) {
                                refreshLayout.setLoadmoreFinished(true);
                            }
                            // The new adapter holds the same list object as vrList, so later pages
                            // only need addAll and a notify.
                            vrAdapter = new VrAdapter(vrList);
                            vr_gv.setAdapter(vrAdapter);
                        } else {
                            List<VrBean> list = JSON.parseArray(jsonObject.get("data").toString(), VrBean.class);
                            if (list != null && list.size() > 0) {
                                // A later page of, say, 4 items is still shown but marks the end
                                // of paging.
                                if (list.size() < 10) {
                                    refreshLayout.setLoadmoreFinished(true);
                                }
                                vrList.addAll(list);
                                vrAdapter.notifyDataSetChanged();
                            } else {
                                // An empty later page, a status other than "1" and unparseable
                                // JSON all turn load-more off until the next request.
                                refreshLayout.setEnableLoadmore(false);
                            }
                        }
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } catch (JSONException e) {
                    refreshLayout.setEnableLoadmore(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String whereRequest) {
                // finishRefresh(0) ends the refresh indicator with no delay.
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadmore();
                closeDialog();
                // The failed page is asked for again by the next load-more.
                if (page > 1) {
                    page--;
                }
            }
        });
    }


    // 判斷手機上是否有安裝這個軟件
    public boolean checkApkExist(Context context, String packageName) {
        // Null or empty names return false without a lookup; otherwise the result is true when the
        // package manager knows the name, including uninstalled packages it still lists.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Row holder shared by both adapters, which fill only image and name.
     */
    class ViewHolder {
        public TextView name, add_tv, company_tv, content_tv, name_tv, qq;
        public ImageView image;
    }

    /**
     * Adapter for the works grid, reading the list passed at construction.
     */
    public class VrAdapter extends BaseAdapter {
        private List<VrBean> dataList;

        public VrAdapter(List<VrBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vr_list, parent, false);
                viewholder = new ViewHolder();
                viewholder.image = (ImageView) convertView.findViewById(R.id.image);
                viewholder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            viewholder.name.setText(dataList.get(position).name);

            // The image is loaded unless the image view's tag already equals thumb_path.
            if (!dataList.get(position).thumb_path.equals(viewholder.image.getTag())) {
                // Loads are resized to 200 by 200, with default_img2 shown while loading and on
                // error.
                picasso.load(StringUtils.valueOf(dataList.get(position).thumb_path)).placeholder(R.drawable.default_img2).error(R.drawable.default_img2)
                        .resize(200, 200).into(viewholder.image);
            }

            return convertView;
        }

    }

    /**
     * Adapter for the category grid; clicks are handled by home_tool_gv's item listener, not by
     * the rows.
     */
    public class NavAdapter extends BaseAdapter {
        private List<DefaultBean> dataList;

        public NavAdapter(List<DefaultBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {

            // At most 12 categories are shown; for example, 15 from the server give 12 cells, and
            // only those 12 can be tapped.
            return dataList.size() <= 12 ? dataList.size() : 12;
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tools_list, parent, false);
                viewholder = new ViewHolder();
                viewholder.image = (ImageView) convertView.findViewById(R.id.image);
                viewholder.name = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.name.setText(dataList.get(position).name);
            // The selected category, flag 1, gets its img_sel icon and every other category gets
            // img, so notifying after a tap swaps the icons.
            if (dataList.get(position).flag == 1) {
                if (!dataList.get(position).img_sel.equals(viewholder.image.getTag())) {
                    picasso.load(StringUtils.valueOf(dataList.get(position).img_sel)).into(viewholder.image);
                }
            } else {
                if (!dataList.get(position).img.equals(viewholder.image.getTag())) {
                    picasso.load(StringUtils.valueOf(dataList.get(position).img)).into(viewholder.image);
                }
            }


            return convertView;
        }

    }
}
