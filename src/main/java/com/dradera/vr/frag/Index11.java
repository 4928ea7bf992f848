/*
 * Shows a home screen with a looping banner pager, a search box and a paged list of works, all
 * filled from POST requests through HttpUtils. loadNav fetches the banners into bannerList, and
 * setData then builds one indicator dot per banner and a fresh pager adapter. onResume,
 * onHiddenChanged and pull-to-refresh all reset the list the same way: they clear and null
 * movingList, set page to 1 and call loadData. loadData's callback builds a new MovingAdapter when
 * movingList is null and otherwise appends to it. Each row's collect and praise buttons post the
 * same do_collect action and flip the row's stored status only when the server reports success.
 */
package com.dradera.vr.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.dradera.vr.R;
import com.dradera.vr.act.WebActivity;
import com.dradera.vr.act.personalcenter.LoginActivity;
import com.dradera.vr.base.BaseFragment;
import com.dradera.vr.http.HttpUtils;
import com.dradera.vr.http.MsgType;
import com.dradera.vr.looppager.LoopViewPager;
import com.dradera.vr.modle.Banner;
import com.dradera.vr.modle.VrBean;
import com.dradera.vr.utils.SPUtils;
import com.dradera.vr.utils.StringUtils;
import com.dradera.vr.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页1
 */

public class Index11 extends BaseFragment implements ViewPager.OnPageChangeListener {
    private LoopViewPager loopViewPager;//Banner
    private LinearLayout lldot;
    private EditText act_search;
    /**
     * Banner position reduced modulo the banner count; onPageSelected writes it and
     * pull-to-refresh resets it to 0.
     */
    private int currentItem = 0;  // 当前页面
    /**
     * Index of the dot child that is currently highlighted, so the next page change can set that
     * dot back to the plain image.
     */
    private int oldPosition = 0;  //记录上一次点的位置
    private ImageView iv_search;
    private ScrollView index_sv;
    private RefreshLayout refreshLayout;
    private MyListView moving_lv;
    private List<Banner> bannerList;//广告图片
    /**
     * A null value means no first page is loaded yet; loadData uses this to choose between
     * building a new adapter and appending.
     */
    private List<VrBean> movingList;
    private MovingAdapter movingAdapter;
    /**
     * Starts at 0, but every reload path sets it to 1 before calling loadData, so the first
     * request always asks for page 1.
     */
    private int page = 0;
    private Picasso picasso = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Show/hide transactions do not call onResume, so this repeats the same reload whenever the
     * fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // movingAdapter is assigned together with movingList in loadData, so it is non-null
            // here. Clearing and notifying before nulling makes the list view show empty rows
            // until the new adapter is set.
            if(movingList!=null) {
                movingList.clear();
                movingAdapter.notifyDataSetChanged();
                movingList = null;
            }
            page = 1;
            loadData();
        }
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index11, container, false);
        // Kept in a field so every list row loads its thumbnail through the same Picasso instance.
        picasso = Picasso.with(context);
        return view;
    }

    @Override
    protected void initView() {
        act_search = (EditText) view.findViewById(R.id.act_search);
        loopViewPager = (LoopViewPager) view.findViewById(R.id.pager);
        lldot = (LinearLayout) view.findViewById(R.id.ll);
        index_sv = (ScrollView) view.findViewById(R.id.index_sv);
        moving_lv = (MyListView) view.findViewById(R.id.moving_lv);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same reset as onHiddenChanged: drop the list, go back to page 1 and request it again.
        if(movingList!=null) {
            movingList.clear();
            movingAdapter.notifyDataSetChanged();
            movingList = null;
        }
        page = 1;
        loadData();

    }
    @Override
    protected void setOnClickListener() {
        loopViewPager.setOnPageChangeListener(this);
        // A pull-down reload also resets the banner indices and reloads the banners through
        // initData, not just the list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentItem = 0;
                oldPosition = 0;
                page = 1;
                initData();//下拉刷新除了首页rv刷新，其他接口也刷了
                if(movingList!=null) {
                    movingList.clear();
                    movingAdapter.notifyDataSetChanged();
                    movingList = null;
                }
                loadData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Ask for the next page. If the request fails, onError rolls page back, so the
                // next pull asks for the same page again.
                page++;//上拉加载数据
                loadData();
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed query is passed to WebActivity as the "url" extra, together with
                // fixed title and flag extras. An empty query only shows a toast.
                if (!TextUtils.isEmpty(act_search.getText().toString().trim())) {
                    startActivity(new Intent(context, WebActivity.class).putExtra("title", "搜索").putExtra("flag", "首页").putExtra("url", act_search.getText().toString().trim()));
                } else {
                    alertToast("请输入搜索内容");
                }
            }
        });

        act_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search, but true is returned for
                // every action, so the editor event is always consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(act_search.getText().toString().trim())) {
                        startActivity(new Intent(context, WebActivity.class).putExtra("title", "搜索").putExtra("flag", "首页").putExtra("url", act_search.getText().toString().trim()));
                    } else {
                        alertToast("请输入搜索内容");
                    }
                }
                return true;
            }
        });


        moving_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes movingList directly, and the item's url, name and
                // pk_works_main are passed to WebActivity.
                startActivity(new Intent(context, WebActivity.class).putExtra("url", movingList.get(i).url).putExtra("title", movingList.get(i).name).putExtra("id", movingList.get(i).pk_works_main).putExtra("flag", "行业"));
            }
        });

    }

    @Override
    protected void initData() {
        loadNav();

    }

    /**
     * Posts the "index_banner" action. Only when status is "1" and the data array is non-empty
     * does setData rebuild the pager; otherwise the old banners stay.
     */
    private void loadNav() {
        dialoggo();
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "index_banner");
        HttpUtils.getInstance().xutilsPost("index_banner", MsgType.url, map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // status is compared as a string, so both a numeric 1 and a string "1" are
                    // accepted.
                    if (jsonObject.get("status").toString().equals("1")) {
                        bannerList = JSON.parseArray(jsonObject.get("data").toString(), Banner.class);
                        if (bannerList != null && bannerList.size() > 0) {
                            setData();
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
     * 切换
     */
    private void changeType(int flag) {
        dialoggo();
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "index_banner");
        HttpUtils.getInstance().xutilsPost("index_banner", MsgType.url, map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("status").toString().equals("1")) {
                        bannerList = JSON.parseArray(jsonObject.get("data").toString(), Banner.class);
                        if (bannerList != null && bannerList.size() > 0) {
                            setData();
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
     * 获取推荐数据
     */
    private void loadData() {
        dialoggo();
        // Load-more is re-enabled before every request because an earlier short or empty page may
        // have disabled it.
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setLoadmoreFinished(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "index_recommend");
        // The stored userid defaults to an empty string when none is saved.
        map.put("userid", SPUtils.get(context, "userid", "").toString());
        // The page number is sent as a decimal string, for example "1" after a reset.
        map.put("page", page+"");
        HttpUtils.getInstance().xutilsPost("index_recommend", MsgType.url, map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                // Both indicators are stopped regardless of which gesture started the request.
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadmore();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("status").toString().equals("1")) {
                        // First page after a reset: parse the data, then build and attach a new
                        // adapter over that same list.
                        if(movingList==null) {
                            movingList = JSON.parseArray(jsonObject.get("data").toString(), VrBean.class);
                            if (movingList != null) {
                                // A page of fewer than 10 items counts as the last page. For
                                // example, 7 items calls setLoadmoreFinished(true), and no further
                                // pages are requested until the next reset re-enables it.
                                if(movingList.size()<10){
                                    refreshLayout.setLoadmoreFinished(true);
                                }
                                movingAdapter = new MovingAdapter(movingList);
                                moving_lv.setAdapter(movingAdapter);
                            }
                        }else{
                            // Later pages are appended to movingList in place. The adapter holds
                            // that same list object, so notifyDataSetChanged is enough to show
                            // them. An empty page disables load-more.
                            List<VrBean> list = JSON.parseArray(jsonObject.get("data").toString(), VrBean.class);
                            if (list != null && list.size() > 0) {
                                if(list.size()<10){
                                    refreshLayout.setLoadmoreFinished(true);
                                }
                                movingList.addAll(list);
                                movingAdapter.notifyDataSetChanged();
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        }
                    }else{
                        // A status other than "1", or a reply that fails to parse, also disables
                        // load-more.
                        refreshLayout.setEnableLoadmore(false);
                    }
                } catch (JSONException e) {
                    refreshLayout.setEnableLoadmore(false);
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String errorMsg, String whereRequest) {
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadmore();
                closeDialog();
                // page never drops below 1 here. For example, a failed request for page 3 returns
                // page to 2, so the next load-more asks for 3 again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }


//动态
    class ViewHolder {
        public ImageView image;
        public TextView title;
        /**
         * 收藏
         */
        public ImageView select;
        /**
         * 动态点赞
         */
        public ImageView hit;
        public TextView date;
        public TextView time;
        public TextView address;
        public TextView tell;
        public TextView name;
        public TextView icon_tv;
    }

    public class MovingAdapter extends BaseAdapter {
        /**
         * The same list object as movingList, so entries the fragment appends or clears show up
         * here after a notify.
         */
        private List<VrBean> dataList;

        public MovingAdapter(List<VrBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is passed in; a recycled row reuses
            // the holder stored in its tag.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_moving_list, viewGroup, false);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.select = (ImageView) view.findViewById(R.id.select);
                holder.hit = (ImageView) view.findViewById(R.id.hit);
                holder.title = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Listeners are set again on every bind, so they capture the current position i and
            // holder rather than those of an earlier row.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty stored userid sends the user to LoginActivity instead of making the
                    // request.
                    if(SPUtils.get(context, "userid", "").toString().equals("")){
                        startActivity(new Intent(context, LoginActivity.class));
                    }else{
                        dialoggo();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("act", "do_collect");
                        // Sends the toggled value: a current "0" sends "1", and any other value
                        // sends "0". The stored field is only flipped after the server reports
                        // status "1".
                        map.put("status",dataList.get(i).collect_status.equals("0")?"1":"0");
                        map.put("vrid", dataList.get(i).pk_works_main);
                        // type "0" marks a collect request; the praise button posts the same
                        // action with type "1".
                        map.put("type","0");
                        map.put("userid", SPUtils.get(context, "userid", "").toString());
                        HttpUtils.getInstance().xutilsPost("do_collect", MsgType.url, map,new HttpUtils.MyHttpCallback() {
                            @Override
                            public void onSuccess(String result, String whereRequest) {
                                closeDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.get("status").toString().equals("1")) {
                                        if (dataList.get(i).collect_status.equals("0")){
                                            dataList.get(i).collect_status="1";
                                            // Only the clicked row's icon is changed here. Later
                                            // binds redraw it from the updated collect_status.
                                            holder.select.setImageResource(R.drawable.select);
                                        }else{
                                            dataList.get(i).collect_status="0";
                                            holder.select.setImageResource(R.drawable.noselect);
                                        }
                                    }
                                    // The server's msg is shown for every reply that parses,
                                    // whether or not the status was "1".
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

                }
            });

            holder.hit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(SPUtils.get(context, "userid", "").toString().equals("")){
                        startActivity(new Intent(context, LoginActivity.class));
                    }else{
                        dialoggo();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("act", "do_collect");
                        // Same toggle rule as collecting, applied to praised_status.
                        map.put("status",dataList.get(i).praised_status.equals("0")?"1":"0");
                        map.put("vrid", dataList.get(i).pk_works_main);
                        map.put("type","1");
                        map.put("userid", SPUtils.get(context, "userid", "").toString());
                        HttpUtils.getInstance().xutilsPost("do_collect", MsgType.url, map,new HttpUtils.MyHttpCallback() {
                            @Override
                            public void onSuccess(String result, String whereRequest) {
                                closeDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.get("status").toString().equals("1")) {
                                        if (dataList.get(i).praised_status.equals("0")){
                                            dataList.get(i).praised_status="1";
                                        }else{
                                                    dataList.get(i).praised_status="0";
                                            }
                                        // The icon is chosen from the value after the flip, so a
                                        // successful praise of "0" shows the hit drawable.
                                        if(dataList.get(i).praised_status.equals("0")){
                                            holder.hit.setImageResource(R.drawable.nohit);
                                        }else{
                                            holder.hit.setImageResource(R.drawable.hit);
                                        }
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

                }
            });

            // Both icons are set from the stored statuses on every bind, so a recycled row never
            // keeps the previous item's state.
            if(dataList.get(i).collect_status.equals("0")){
                holder.select.setImageResource(R.drawable.noselect);
            }else{
                holder.select.setImageResource(R.drawable.select);
            }
            if(dataList.get(i).praised_status.equals("0")){
                holder.hit.setImageResource(R.drawable.nohit);
            }else{
                holder.hit.setImageResource(R.drawable.hit);
            }
            holder.title.setText(dataList.get(i).name);
            // The Picasso load is skipped only when thumb_path equals the ImageView's tag. The
            // default drawable serves as both placeholder and error image.
            if(!dataList.get(i).thumb_path.equals(holder.image.getTag())) {
                picasso.load(StringUtils.valueOf(dataList.get(i).thumb_path)).placeholder(R.drawable.default_img).error(R.drawable.default_img).into(holder.image);
            }

            return view;
        }
    }

    /**
     * 设置Banner
     */
    private void setData() {
        try {
            // Old dots are removed first, so a repeated banner load does not add a second set.
            lldot.removeAllViews();
            if (bannerList != null && bannerList.size() > 0) {
                // Adds one dot per banner, each with a 10-pixel left margin, using the plain dot
                // image. onPageSelected later swaps in the highlighted image.
                for (Banner banner : bannerList) {
                    ImageView imageView = new ImageView(context);
                    imageView.setBackgroundResource(R.mipmap.btn);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(10, 0, 0, 0);
                    imageView.setLayoutParams(lp);
                    lldot.addView(imageView);
                    lldot.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                }
                loopViewPager.setBoundaryCaching(true);
                loopViewPager.stopImageTimerTask();
                // A new MyAdapter is built over the current bannerList on each call, and any
                // exception here is only printed.
                loopViewPager.setAdapter(new MyAdapter(context, bannerList));// 设置轮播图的适配器
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets the previous dot and highlights the selected one. For example, position 7 with 5
     * banners stores currentItem 2 and oldPosition 7.
     */
    @Override
    public void onPageSelected(int position) {
        // 点切换
        try {
            // getChildAt returns null when there is no child at that index; the resulting
            // exception is caught and printed, so the page change itself still goes through.
            lldot.getChildAt(oldPosition).setBackgroundResource(R.mipmap.btn);
            lldot.getChildAt(position).setBackgroundResource(R.mipmap.btn_cur);
            currentItem = position % bannerList.size();
            oldPosition = position;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds one page per banner. instantiateItem inflates a new view each time and adds it to the
     * container, and destroyItem removes it.
     */
    private class MyAdapter extends PagerAdapter {// 设置轮播图的适配器
        private Context mContext;
        private ArrayList<View> mAdView = new ArrayList<View>();
        private List<Banner> lbtList = null;

        public MyAdapter(Context mContext, List<Banner> lbt) {
            this.mContext = mContext;
            this.lbtList = lbt;
        }

        @Override
        public int getCount() {
            return lbtList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The image URL goes through StringUtils.valueOf before Picasso loads it, with the
            // second default drawable as both placeholder and error image.
            String imageUrl = lbtList.get(position).img;
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.header_viewpager, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.header_imageview);
            Picasso.with(context).load(StringUtils.valueOf(imageUrl)).placeholder(R.drawable.default_img2).error(R.drawable.default_img2).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A banner opens WebActivity only when its url is not empty. The link is sent
                    // in the "data" extra with an empty title, not in the "url" extra that the
                    // list and search use.
                    if (!lbtList.get(position).url.equals("")) {
                        Intent it = new Intent(context, WebActivity.class);
                        it.putExtra("data", lbtList.get(position).url);
                        it.putExtra("title", "");
                        context.startActivity(it);
                    }

                }
            });
            container.addView(inflate);
            return inflate;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same inflated view that instantiateItem added and returned for this
            // position.
            container.removeView((View) object);
        }

    }

}
