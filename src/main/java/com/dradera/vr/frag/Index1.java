/*
 * Home screen fragment that shows a looping banner pager and a paged recommendation list, both
 * inside the header of a pull-to-refresh list. initData fetches banners, and setData builds one
 * dot per banner plus the pager adapter. loadData fetches the recommendation page held in page: it
 * starts a new list when movingList is null and appends to it otherwise. onResume, onHiddenChanged
 * and onRefresh reset page to 1 and drop the list, while onLoadMore increments page. Search input
 * and list rows open WebActivity, and the row buttons post do_collect to toggle a collect or
 * praise state, or open LoginActivity when no userid is stored.
 */
package com.dradera.vr.frag;

import android.annotation.SuppressLint;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.dradera.vr.R;
import com.dradera.vr.act.WebActivity;
import com.dradera.vr.act.personalcenter.LoginActivity;
import com.dradera.vr.base.BaseFragment;
import com.dradera.vr.http.HttpUtils;
import com.dradera.vr.looppager.LoopViewPager;
import com.dradera.vr.modle.Banner;
import com.dradera.vr.modle.VrBean;
import com.dradera.vr.utils.SPUtils;
import com.dradera.vr.utils.StringUtils;
import com.dradera.vr.view.MyListView;
import com.dradera.vr.view.RefreshAdapter;
import com.dradera.vr.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Index1 extends BaseFragment implements ViewPager.OnPageChangeListener, RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

    private RefreshListView refresh_lv;
    private LoopViewPager loopViewPager;
    private LinearLayout lldot;
    private View headView;
    private MyListView moving_lv;
    /**
     * currentItem is the last selected banner index reduced modulo the banner count; oldPosition
     * is the pager position whose dot currently shows the highlighted image.
     */
    private int currentItem = 0;
    private int oldPosition = 0;
    /**
     * Recommendation page number sent to the server. It is set to 1 before each fresh load,
     * incremented by onLoadMore, and decremented again when a load above page 1 fails.
     */
    private int page = 0;
    private Picasso picasso = null;
    /**
     * Replaced on every successful banner response with a non-empty list.
     */
    private List<Banner> bannerList;
    private EditText act_search;
    private ImageView iv_search;
    /**
     * Null means the next successful loadData response creates a new list and adapter; non-null
     * means that response is appended to this list.
     */
    private List<VrBean> movingList;
    private MovingAdapter movingAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Each time the fragment becomes visible again, the current recommendations are discarded and
     * reloaded from page 1. The list is cleared and the adapter notified before the field is
     * nulled, so the rows disappear right away instead of waiting for the response.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (movingList != null) {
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
        view = inflater.inflate(R.layout.index1, container, false);
        picasso = Picasso.with(context);
        return view;
    }

    @Override
    protected void initView() {
        refresh_lv = (RefreshListView) view.findViewById(R.id.refresh_lv);
        // The banner pager, dot row and recommendation list live in this separately inflated
        // header. They scroll together with refresh_lv, while the search field and button come
        // from the outer layout.
        headView = View.inflate(context, R.layout.fragment_index1, null);
        refresh_lv.addHeaderView(headView);

        act_search = (EditText) view.findViewById(R.id.act_search);
        loopViewPager = (LoopViewPager) headView.findViewById(R.id.pager);
        lldot = (LinearLayout) headView.findViewById(R.id.ll);
        moving_lv = (MyListView) headView.findViewById(R.id.moving_lv);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);

        initRefresh();
    }

    private void initRefresh() {
        // The outer list gets its own RefreshAdapter; the visible content is carried by the header
        // view added above.
        refresh_lv.setAdapter(new RefreshAdapter());
        refresh_lv.setScrollViewListener(new RefreshListView.ScrollViewListener() {


            @Override
            @SuppressLint("NewApi")
            public void onScrollChanged(AbsListView pView, int pFirstVisibleItem,
                                        int pVisibleItemCount, int pTotalItemCount) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same reset as in onHiddenChanged: drop the list, start again at page 1, and load.
        if (movingList != null) {
            movingList.clear();
            movingAdapter.notifyDataSetChanged();
            movingList = null;
        }
        page = 1;
        loadData();
    }

    @Override
    protected void setOnClickListener() {
        // The page change listener keeps the dot row in step with the banner pager.
        loopViewPager.setOnPageChangeListener(this);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed query is passed to WebActivity under the "url" extra, with a fixed
                // title and flag; blank or whitespace-only input shows a toast instead.
                if (!TextUtils.isEmpty(act_search.getText().toString().trim()))
                    startActivity(new Intent(context, WebActivity.class).putExtra("title", "搜索").putExtra("flag", "首页").putExtra("url", act_search.getText().toString().trim()));
                else
                    alertToast("请输入搜索内容");
            }
        });

        act_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(act_search.getText().toString().trim()))
                        startActivity(new Intent(context, WebActivity.class).putExtra("title", "搜索").putExtra("flag", "首页").putExtra("url", act_search.getText().toString().trim()));
                    else
                        alertToast("请输入搜索内容");
                }

                // Returning true consumes every editor action, not only the search action handled
                // above.
                return true;
            }
        });

        moving_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Click positions index movingList directly, because this listener belongs to the
                // inner list inside the header and not to refresh_lv, which would count its header
                // row.
                startActivity(new Intent(context, WebActivity.class).putExtra("url", movingList.get(position).url).putExtra("title", movingList.get(position).name).putExtra("id", movingList.get(position).pk_works_main).putExtra("flag", "行业"));
            }
        });
    }

    @Override
    protected void initData() {

        // Only banners are loaded here; recommendations are loaded from onResume, onHiddenChanged
        // and onRefresh.
        loadNav();

    }

    private void loadNav() {

        // The shared progress dialog is shown before the request and closed in both callbacks.
        dialoggo();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "index_banner");

        HttpUtils.getInstance().xutilsPost("index_banner", "http://vr-api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The status value is compared through its string form, so a numeric 1 and a
                    // string "1" both count as success. A missing key makes get throw a
                    // JSONException, which is printed below.
                    if (jsonObject.get("status").toString().equals("1")) {
                        bannerList = JSON.parseArray(jsonObject.get("data").toString(), Banner.class);
                        // An empty or missing banner list leaves the previously built dots and
                        // pager untouched.
                        if (bannerList != null && bannerList.size() > 0)
                            setData();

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
     * Sends the same index_banner request as loadNav and handles the response in the same way.
     */
    private void changeType(int flag) {
        dialoggo();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "index_banner");

        HttpUtils.getInstance().xutilsPost("index_banner", "http://vr-api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("status").toString().equals("1")) {
                        bannerList = JSON.parseArray(jsonObject.get("data").toString(), Banner.class);
                        if (bannerList != null && bannerList.size() > 0)
                            setData();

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

    private void loadData() {
        // The load-more listener is registered again on every load; each call points it at this
        // fragment.
        refresh_lv.setOnLoadListener(this);
        dialoggo();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("act", "index_recommend");
        // The stored userid is sent, or an empty string when none is stored.
        map.put("userid", SPUtils.get(context, "userid", "").toString());
        map.put("page", page + "");
        HttpUtils.getInstance().xutilsPost("index_recommend", "http://vr-api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                // Both completion calls run so that whichever gesture started the request,
                // pull-to-refresh or load-more, stops its indicator.
                refresh_lv.onRefreshComplete();
                refresh_lv.onLoadMoreComplete();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("status").toString().equals("1")) {
                        // First-page path: the parsed list becomes movingList and gets a new
                        // adapter. A page with fewer than 10 rows turns load-more off; for
                        // example, 7 rows means onLoadMore will not fire again.
                        if (movingList == null) {
                            movingList = JSON.parseArray(jsonObject.get("data").toString(), VrBean.class);
                            if (movingList != null) {
                                if (movingList.size() < 10)
                                    refresh_lv.setCanLoadMore(false);
                                movingAdapter = new MovingAdapter(movingList);
                                moving_lv.setAdapter(movingAdapter);
                            }
                        } else {
                            // Append path: rows go into the same list the adapter wraps, so
                            // notifyDataSetChanged shows them. For example, pages of 10, 10 and 4
                            // rows give 24 rows, and the third page turns load-more off; an empty
                            // page turns it off without adding anything.
                            List<VrBean> list = JSON.parseArray(jsonObject.get("data").toString(), VrBean.class);
                            if (list != null && list.size() > 0) {
                                if (list.size() < 10)
                                    refresh_lv.setCanLoadMore(false);
                                movingList.addAll(list);
                                movingAdapter.notifyDataSetChanged();
                            } else
                                refresh_lv.setCanLoadMore(false);
                        }
                    } else
                        refresh_lv.setCanLoadMore(false);
                } catch (JSONException e) {
                    refresh_lv.setCanLoadMore(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, String whereRequest) {
                refresh_lv.onRefreshComplete();
                refresh_lv.onLoadMoreComplete();
                closeDialog();
                // The page number is rolled back so the next load-more requests the failed page
                // again. For example, if page 3 fails, page returns to 2, and the next onLoadMore
                // asks for 3 again.
                if (page > 1)
                    page--;
            }
        });
    }

    private void setData() {
        try {
            // Old dots are removed first, so reloading banners does not stack extra dots.
            lldot.removeAllViews();
            if (bannerList != null && bannerList.size() > 0) {
                for (Banner banner : bannerList) {
                    ImageView iv = new ImageView(context);
                    // Every dot starts with the plain btn image; onPageSelected switches the
                    // selected one to btn_cur.
                    iv.setBackgroundResource(R.mipmap.btn);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A 10-pixel left margin separates neighbouring dots.
                    llp.setMargins(10, 0, 0, 0);
                    iv.setLayoutParams(llp);
                    lldot.addView(iv);
                    lldot.setGravity(Gravity.CENTER);
                }
                loopViewPager.setBoundaryCaching(true);//enable boundary caching
                // The pager's image timer is stopped before the new adapter is set.
                loopViewPager.stopImageTimerTask();
                loopViewPager.setAdapter(new MyAdapter(context, bannerList));//set adapter
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page; loadData appends its rows because movingList is still set.
        page++;
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resets the banner indices and paging, then reloads banners and recommendations. Both
        // requests use the shared dialog, so the first callback to finish closes it.
        currentItem = 0;
        oldPosition = 0;
        page = 1;
        initData();
        if (movingList != null) {
            movingList.clear();
            movingAdapter.notifyDataSetChanged();
            movingList = null;
        }
        loadData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Positions are used directly as child indexes of the dot row. If getChildAt returns
            // null for an index, the exception is caught and printed, and the dots stay as they
            // were.
            lldot.getChildAt(oldPosition).setBackgroundResource(R.mipmap.btn);
            lldot.getChildAt(position).setBackgroundResource(R.mipmap.btn_cur);
            // Worked example: position 5 with 3 banners gives currentItem 2.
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
     * Builds one page per banner. Each instantiateItem call inflates a new header_viewpager view
     * and adds it to the container, and destroyItem removes it again, so no page views are
     * recycled.
     */
    private class MyAdapter extends PagerAdapter {

        private Context mContext;

        private ArrayList<View> mAdView = new ArrayList<View>();
        private List<Banner> lbtList;

        public MyAdapter(Context context, List<Banner> lbtLsit) {
            mContext = context;
            this.lbtList = lbtLsit;
        }

        @Override
        public int getCount() {
            return lbtList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself serves as the key object returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String imageUrl = lbtList.get(position).img;
            View inflate = LayoutInflater.from(mContext).inflate(
                    R.layout.header_viewpager, null);
            ImageView imageView = (ImageView) inflate
                    .findViewById(R.id.header_imageview);
            // The banner image is loaded through StringUtils.valueOf, with default_img2 used both
            // as the placeholder and as the error image.
            Picasso.with(context).load(StringUtils.valueOf(imageUrl)).placeholder(R.drawable.default_img2).error(R.drawable.default_img2).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only banners with a non-empty url open WebActivity. The url is passed under
                    // the "data" extra, with an empty title.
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
            container.removeView((View) object);
        }
    }

    /**
     * Wraps the very list instance stored in movingList, so the clear and addAll calls in the
     * fragment change what this adapter shows.
     */
    public class MovingAdapter extends BaseAdapter {

        private List<VrBean> dataList;

        public MovingAdapter(List<VrBean> list) {
            this.dataList = list;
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
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; its child views are
            // cached in a ViewHolder stored as the view's tag.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_moving_list, viewGroup, false);
                holder = new ViewHolder();
                holder.image = (ImageView) view.findViewById(R.id.image);
                holder.select = (ImageView) view.findViewById(R.id.select);
                holder.hit = (ImageView) view.findViewById(R.id.hit);
                holder.title = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            // Click listeners are attached again on every bind, so they capture the current
            // position i and holder.
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no stored userid, the user is sent to LoginActivity instead of making
                    // the request.
                    if (SPUtils.get(context, "userid", "").toString().equals("")) {
                        startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        dialoggo();

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("act", "do_collect");
                        // The status sent is the target state: "1" when the row is currently "0",
                        // otherwise "0". The type "0" marks this request as the select button's,
                        // while the hit button sends "1" with the same act.
                        map.put("status", dataList.get(i).collect_status.equals("0") ? "1" : "0");
                        map.put("vrid", dataList.get(i).pk_works_main);
                        map.put("type", "0");
                        map.put("userid", SPUtils.get(context, "userid", "").toString());

                        HttpUtils.getInstance().xutilsPost("do_collect", "http://vr-api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
                            @Override
                            public void onSuccess(String result, String whereRequest) {
                                closeDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.get("status").toString().equals("1")) {
                                        // The local state and icon flip only when the server
                                        // reports status "1", but the server's msg is shown either
                                        // way.
                                        if (dataList.get(i).collect_status.equals("0")) {
                                            dataList.get(i).collect_status = "1";
                                            holder.select.setImageResource(R.drawable.select);
                                        } else {
                                            dataList.get(i).collect_status = "0";
                                            holder.select.setImageResource(R.drawable.noselect);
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

            holder.hit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SPUtils.get(context, "userid", "").toString().equals("")) {
                        startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        dialoggo();

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("act", "do_collect");
                        map.put("status", dataList.get(i).praised_status.equals("0") ? "1" : "0");
                        map.put("vrid", dataList.get(i).pk_works_main);
                        map.put("type", "1");
                        map.put("userid", SPUtils.get(context, "userid", "").toString());

                        HttpUtils.getInstance().xutilsPost("do_collect", "http://vr-api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
                            @Override
                            public void onSuccess(String result, String whereRequest) {
                                closeDialog();
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.get("status").toString().equals("1")) {

                                        // The praise flag is flipped first, and the icon is then
                                        // chosen from the new value.
                                        if (dataList.get(i).praised_status.equals("0")) {
                                            dataList.get(i).praised_status = "1";
                                        } else {
                                            dataList.get(i).praised_status = "0";
                                        }

                                        if (dataList.get(i).praised_status.equals("0")) {

                                            holder.hit.setImageResource(R.drawable.nohit);
                                        } else {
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

            // Both icons are set from the row's data on every bind, because a recycled view still
            // shows the previous row's state.
            if (dataList.get(i).collect_status.equals("0")) {
                holder.select.setImageResource(R.drawable.noselect);
            } else {
                holder.select.setImageResource(R.drawable.select);
            }

            if (dataList.get(i).praised_status.equals("0")) {

                holder.hit.setImageResource(R.drawable.nohit);
            } else {
                holder.hit.setImageResource(R.drawable.hit);
            }

            holder.title.setText(dataList.get(i).name);

            // The thumbnail is loaded only when thumb_path differs from the image view's tag. It
            // is resized to 400x400, with default_img used as the placeholder and as the error
            // image.
            if (!dataList.get(i).thumb_path.equals(holder.image.getTag()))
                picasso.load(StringUtils.valueOf(dataList.get(i).thumb_path)).placeholder(R.drawable.default_img).error(R.drawable.default_img).resize(400, 400).into(holder.image);

            return view;
        }
    }

    /**
     * Holds the cached child views of a recommendation row; it is stored as the row view's tag.
     */
    class ViewHolder {
        public TextView title, name, tell, date, address;
        public TextView time;
        public ImageView select, hit, image;
        public TextView icon_tv;
    }
}
