/*
 * Shows a horizontal strip of article categories above a grid of news items, both fetched from a
 * remote API, and opens a tapped item in WebActivity. initData starts loadNav, which loads the
 * categories, selects the first one, sizes the strip and then calls loadData for that category's
 * first page. Tapping a category clears the list and reloads from page 1, and load-more asks for
 * the next page and appends it. The fields page, catid and newsList are shared between the
 * listeners and the network callbacks. A null newsList tells the next successful answer to build a
 * new list and adapter instead of appending.
 */
package com.dradera.vr.frag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dradera.vr.modle.Contact;
import com.dradera.vr.modle.DefaultBean;
import com.dradera.vr.modle.NewsBean;
import com.dradera.vr.utils.DisplayUtil;
import com.dradera.vr.utils.StringUtils;
import com.dradera.vr.view.HorizontalListView;
import com.dradera.vr.view.MyGridView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Index31 extends BaseFragment {

    private TextView btn_left;//返回
    private TextView title;//标题
    private RefreshLayout refreshLayout;
    private HorizontalListView tools_hv;
    private MyGridView news_gv;
    /**
     * Categories from the last successful loadNav. After loadNav or a tab tap, exactly one entry
     * has flag 1, and that entry is the highlighted tab.
     */
    private List<DefaultBean> catList;
    private NavAdapter navAdapter;
    private RegionAdapter newsAdapter;


    private TextView customerservice_tv;
    private TextView customerservice_name;
    private TextView customerservice_tel;
    private TextView customerservice_email;
    private TextView customerservice_add;
    private ImageView add_map;
    private Contact contact;

    /**
     * Items of the selected category across every page loaded so far. Null means no page has been
     * received since the last reset.
     */
    private List<NewsBean> newsList;

    /**
     * One-based page number sent with the next article request.
     */
    private int page = 1;
    /**
     * Id of the selected category. loadData sends it and also compares it to drop answers that
     * arrive late.
     */
    private String catid = "";


    /**
     * The flag is kept in the arguments, and initView reads it. A value of 1 makes the back button
     * visible.
     */
    public static Index31 newInstance(int flag) {
        Index31 f = new Index31();
        Bundle args = new Bundle();
        args.putInt("flag", flag);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated layout goes into the inherited view field, which every findViewById call in
        // initView uses.
        view = inflater.inflate(R.layout.fragment_index3, container, false);

        return view;
    }

    @Override
    protected void initView() {
        btn_left = (TextView) view.findViewById(R.id.btn_left);
        title = (TextView) view.findViewById(R.id.title);
        title.setText("资讯");


        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is switched off, so the onRefresh handler below does not run from a pull
        // gesture.
        refreshLayout.setEnableRefresh(false);

        tools_hv = (HorizontalListView) view.findViewById(R.id.tools_hv);
        news_gv = (MyGridView) view.findViewById(R.id.news_gv);


        Bundle bundle = getArguments();
        // With arguments but a flag other than 1, the back button keeps the visibility set in the
        // layout. Only missing arguments force it to INVISIBLE.
        if (bundle != null) {
            if (bundle.getInt("flag") == 1) {
                btn_left.setVisibility(View.VISIBLE);
            }
        } else {
            btn_left.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    protected void setOnClickListener() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts again from page 1 and reloads the categories. That reselects
                // the first tab and then loads that tab's first page.
                page = 1;
                if (newsList != null) {
                    newsList.clear();
                    newsAdapter.notifyDataSetChanged();
                }
                // Setting the list to null after clearing it makes loadData's next success create
                // a new list and adapter.
                newsList = null;
                loadNav();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page number goes up before the request and goes back if the request fails.
                page += 1;
                loadData();
            }
        });




        tools_hv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View itemView, int position, long id) {
                try {
                    // Every flag is cleared before the tapped one is set, so only one tab stays
                    // highlighted.
                    for (int i = 0; i < catList.size(); i++) {
                        catList.get(i).flag = 0;
                    }
                    catList.get(position).flag = 1;
                    // catid changes before loadData runs, so both the request and the stale-answer
                    // check use the new id.
                    catid = catList.get(position).id;
                    navAdapter.notifyDataSetChanged();

                    // The grid is emptied at once, so items from the old category are not shown
                    // while the new page loads.
                    page = 1;
                    if (newsList != null) {
                        newsList.clear();
                        newsAdapter.notifyDataSetChanged();
                    }
                    newsList = null;
                    loadData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        news_gv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {

                // The position indexes newsList directly, because the grid's adapter shows that
                // same list. The item's content field is passed as the "url" extra.
                startActivity(new Intent(context, WebActivity.class).putExtra("url",newsList.get(position).content)
                        .putExtra("title",newsList.get(position).title)
                        .putExtra("flag","VR资讯"));

            }
        });


    }


    @Override
    protected void initData() {

        loadNav();
    }

    private void loadNav() {
        dialoggo();
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "article_cat");
        HttpUtils.getInstance().xutilsPost("article_cat", "http://api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // A status of "1" means success. Any other status is ignored here without a
                    // message.
                    if (jsonObject.get("status").toString().equals("1")) {

                        catList = JSON.parseArray(jsonObject.get("data").toString(), DefaultBean.class);
                        // An empty category list leaves the strip without an adapter, and no
                        // articles are requested.
                        if (catList.size() > 0) {
                            for (int i = 0; i < catList.size(); i++) {
                                catList.get(i).flag = 0;
                            }
                            catList.get(0).flag = 1;
                            catid = catList.get(0).id;


                            // The strip is sized to fit all tabs at 80dp each. For example, 5
                            // categories give 400dp converted to pixels, and the height stays at
                            // 35dp.
                            ViewGroup.LayoutParams lp = tools_hv.getLayoutParams();
                            lp.width = DisplayUtil.dip2px(context, 80) * catList.size();
                            lp.height = DisplayUtil.dip2px(context, 35);
                            tools_hv.setLayoutParams(lp);

                            navAdapter = new NavAdapter(catList);
                            tools_hv.setAdapter(navAdapter);


                            // The article request starts only after catid is set to the first
                            // category's id.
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

    private void loadData() {
        dialoggo();
        // A page of a newly chosen category may load more after the last one ran out.
        refreshLayout.setLoadmoreFinished(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("act", "article");
        // The page number is sent as a string, for example "2" after one load-more.
        map.put("page", page + "");
        map.put("catid", catid);

        HttpUtils.getInstance().xutilsPost("article", "http://api.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                closeDialog();
                // Both finish calls run whichever gesture started the request, so any running
                // indicator stops.
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadmore();
                // An answer for a category that is no longer selected is dropped.
                if (!TextUtils.equals(catid, map.get("catid"))) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    if (jsonObject.get("status").toString().equals("1")) {


                        // A null list means this is the first page since the last reset, so the
                        // adapter is created here.
                        if (newsList == null) {

                            newsList = JSON.parseArray(jsonObject.get("data").toString(), NewsBean.class);
                            if (newsList != null) {
                                // A page with fewer than 10 items counts as the last one. For
                                // example, 7 items mark load-more as finished, so no further page
                                // is asked for.
                                if (newsList.size() < 10) {
                                    refreshLayout.setLoadmoreFinished(true);
                                }

                                newsAdapter = new RegionAdapter(newsList);
                                news_gv.setAdapter(newsAdapter);

                            }

                        } else {

                            List<NewsBean> list = JSON.parseArray(jsonObject.get("data").toString(), NewsBean.class);
                            // An empty page adds nothing and leaves load-more open.
                            if (list != null && list.size() > 0) {

                                if (list.size() < 10) {
                                    refreshLayout.setLoadmoreFinished(true);
                                }
                                newsList.addAll(list);
                                newsAdapter.notifyDataSetChanged();

                            }


                        }


                    } else {
                        // Any status other than "1" shows the server's msg field as a toast.
                        alertToast(jsonObject.get("msg").toString());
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
                // The counter never drops below 1, so a failed first page keeps it at 1.
                if (page > 1) {
                    page -= 1;
                }
            }
        });
    }


    /**
     * Draws one tab per category. A tab's look depends only on its item's flag.
     */
    public class NavAdapter extends BaseAdapter {
        private List<DefaultBean> dataList;

        public NavAdapter(List<DefaultBean> dataList) {
            this.dataList = dataList;
        }

        public int getCount() {
            return dataList.size();
        }

        public Object getItem(int i) {
            return dataList.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;

            // A new row is inflated only when there is no recycled view. Otherwise the holder
            // stored in its tag is reused.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_region_list, viewGroup, false);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.line = (TextView) view.findViewById(R.id.line);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Both views show cat_name. Flag 1 shows the line view and uses main_color for the
            // text. Other flags make the line INVISIBLE, which keeps its space so the tabs do not
            // shift.
            holder.line.setText(dataList.get(position).cat_name);
            holder.name.setText(dataList.get(position).cat_name);
            if (dataList.get(position).flag == 1) {
                holder.line.setVisibility(View.VISIBLE);
                holder.name.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                holder.line.setVisibility(View.INVISIBLE);
                holder.name.setTextColor(getResources().getColor(R.color.default_text));

            }


            return view;


        }
    }

    /**
     * Draws one grid cell per news item from the list handed in. newsList passes that same list,
     * so notifyDataSetChanged is enough after addAll.
     */
    public class RegionAdapter extends BaseAdapter {
        private List<NewsBean> dataList;

        public RegionAdapter(List<NewsBean> dataList) {
            this.dataList = dataList;
        }

        public int getCount() {
            return dataList.size();
        }

        public Object getItem(int i) {
            return dataList.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;

            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news_list, viewGroup, false);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.title);
                holder.intro = (TextView) view.findViewById(R.id.intro);
                holder.year = (TextView) view.findViewById(R.id.year);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.image = (ImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            holder.name.setText(dataList.get(position).title);
            // The intro text has every carriage return, newline, tab and space removed. For
            // example, "VR \n news" becomes "VRnews".
            holder.intro.setText(dataList.get(position).no_html.replaceAll("\r", "").replaceAll("\n", "").replaceAll("\t", "").replaceAll(" ", ""));
            holder.year.setText(dataList.get(position).year);
            // The date view shows the mouth field, and the year goes in a separate view.
            holder.date.setText(dataList.get(position).mouth);

            // thumb_path goes through StringUtils.valueOf before loading. default_img is shown
            // while the image loads and when loading fails.
            Picasso.with(context).load(StringUtils.valueOf(dataList.get(position).thumb_path)).placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img).into(holder.image);

            return view;


        }
    }



    /**
     * Holds the views of one recycled row, stored as the row's tag. NavAdapter fills name and
     * line, and RegionAdapter fills name, intro, year, date and image.
     */
    class ViewHolder {

        public TextView name;
        public TextView intro;
        public TextView year;
        public TextView date;
        public TextView read;
        public TextView time;
        public TextView tell;
        public ImageView image;

        public TextView introduce;
        public TextView address;
        public TextView line;


    }


}
