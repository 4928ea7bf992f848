/*
 * Shows VR works by category in a list fragment. A header view holding a category grid and a works
 * grid is added to a RefreshListView, and the fragment listens for that list's load-more. initData
 * resets paging and calls loadNav, which posts "industry_cat", selects the first category and then
 * calls loadData. loadData posts "industry_list" for the current catid and page, and either builds
 * a new VrAdapter or appends to vrList. Tapping a category resets page, vrList and the flags
 * before loading again, and tapping a work opens WebActivity. page, catid, vrList and catList are
 * shared by all these callbacks.
 */
package com.dradera.vr.frag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.dradera.vr.R;
import com.dradera.vr.act.WebActivity;
import com.dradera.vr.base.BaseFragment;
import com.dradera.vr.http.HttpUtils;
import com.dradera.vr.modle.DefaultBean;
import com.dradera.vr.modle.VrBean;
import com.dradera.vr.utils.StringUtils;
import com.dradera.vr.view.MyGridView;
import com.dradera.vr.view.RefreshAdapter;
import com.dradera.vr.view.RefreshListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Index2 extends BaseFragment implements RefreshListView.OnLoadMoreListener {
  private TextView btn_left, title;
  private View headView;
  private RefreshListView refresh_lv;
  private MyGridView tool_gv, tool_gv1, vr_gv;
  /**
   * Null means no page of the current category has arrived yet, so the next successful response
   * builds a new VrAdapter instead of appending.
   */
  private List<VrBean> vrList;
  /**
   * 1-based page sent to the server; raised by onLoadMore and lowered again when a later page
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

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // picasso is set here, before any adapter can ask it for images.
    view = inflater.inflate(R.layout.index2, container, false);
    picasso = Picasso.with(context);
    return view;
  }

  @Override
  protected void initView() {
    // With no arguments the back button is hidden; any Bundle leaves it as the layout sets it.
    Bundle bundle = getArguments();
    page = 1;
    btn_left = (TextView) view.findViewById(R.id.btn_left);
    title = (TextView) view.findViewById(R.id.title);
    title.setText("VR");
    if (bundle == null) {
      btn_left.setVisibility(View.INVISIBLE);
    }

    refresh_lv = (RefreshListView) view.findViewById(R.id.refresh_lv);
    // Both grids live in a header view, so they scroll as part of the RefreshListView.
    headView = View.inflate(context, R.layout.fragment_index2, null);
    refresh_lv.addHeaderView(headView);
    tool_gv = (MyGridView) headView.findViewById(R.id.tool_gv);
    // This grid stays hidden; categories are shown in tool_gv1.
    tool_gv.setVisibility(View.GONE);
    tool_gv1 = (MyGridView) headView.findViewById(R.id.tool_gv1);
    tool_gv1.setFocusable(false);
    vr_gv = (MyGridView) headView.findViewById(R.id.vr_gv);
    vr_gv.setFocusable(false);


    initRefresh();
  }

  /**
   * 初始化刷新加载数据
   */
  private void initRefresh() {
    // The list's own adapter is a RefreshAdapter; the categories and works appear in the header
    // grids.
    refresh_lv.setAdapter(new RefreshAdapter());

    // The scroll callback has an empty body, so scrolling triggers nothing in this fragment.
    refresh_lv.setScrollViewListener(new RefreshListView.ScrollViewListener() {
      @Override
      @SuppressLint("NewApi")
      public void onScrollChanged(AbsListView pView, int pFirstVisibleItem, int pVisibleItemCount,
                                  int pTotalItemCount) {
      }
    });
  }

  @Override
  protected void setOnClickListener() {

    vr_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes vrList directly, which lines up because vr_gv's adapter is built over
        // that same list.
        startActivity(new Intent(context, WebActivity.class).putExtra("url", vrList.get(position).url).putExtra("title", vrList.get(position).name)
            .putExtra("id", vrList.get(position).pk_works_main).putExtra("flag", "行业"));
      }
    });
  }

  @Override
  protected void initData() {
    // Emptying and notifying before dropping the list keeps the grid from showing the old works;
    // null makes the next response create a new adapter.
    if (vrList != null) {
      vrList.clear();
      vrAdapter.notifyDataSetChanged();
      vrList = null;
    }
    page = 1;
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
          // Only status "1" fills the category grid; any other status leaves it as is and loads no
          // works.
          if (jsonObject.get("status").toString().equals("1")) {
            catList = JSON.parseArray(jsonObject.get("data").toString(), DefaultBean.class);
            if (catList.size() > 0) {

              for (int i = 0; i < catList.size(); i++) {
                catList.get(i).flag = 0;
              }
              // Exactly one category, the first, starts selected; NavAdapter draws img_sel for it
              // and img for the rest.
              catList.get(0).flag = 1;
              catid = catList.get(0).id;
              navAdapter = new NavAdapter(catList);
              tool_gv1.setAdapter(navAdapter);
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
    // Load-more is wired up only once a load starts, so it cannot fire before a category is
    // chosen.
    refresh_lv.setOnLoadListener(this);

    HashMap<String, String> map = new HashMap<>();
    map.put("act", "industry_list");
    map.put("catid", catid);
    map.put("page", page + "");
    HttpUtils.getInstance().xutilsPost("panoramic", "http://360.vrapp.example/api/App.php?", map, new HttpUtils.MyHttpCallback() {

      @Override
      public void onSuccess(String result, String whereRequest) {
        closeDialog();
        // Both indicators are stopped before the stale check, so a dropped answer still ends the
        // loading state.
        refresh_lv.onRefreshComplete();
        refresh_lv.onLoadMoreComplete();
        // An answer for a category that is no longer selected is dropped.
        if (!TextUtils.equals(catid, map.get("catid"))) {
          return;
        }
        try {
          JSONObject jsonObject = new JSONObject(result);
          if (jsonObject.get("status").toString().equals("1")) {
            if (vrList == null) {
              vrList = JSON.parseArray(jsonObject.get("data").toString(), VrBean.class);
              // Fewer than 10 items is read as the last page: 7 items on page 1 turns load-more
              // off, while exactly 10 leaves it on.
              if (vrList.size() < 10) {
                refresh_lv.setCanLoadMore(false);
              }
              vrAdapter = new VrAdapter(vrList);
              vr_gv.setAdapter(vrAdapter);
            } else {
              List<VrBean> list = JSON.parseArray(jsonObject.get("data").toString(), VrBean.class);
              if (list != null && list.size() > 0 ) {
                if (list.size() < 10) {
                  refresh_lv.setCanLoadMore(false);
                }
                vrList.addAll(list);
                vrAdapter.notifyDataSetChanged();
              } else {
                // An empty later page, a status other than "1" and unparseable JSON all turn
                // load-more off.
                refresh_lv.setCanLoadMore(false);
              }
            }
          } else {
            refresh_lv.setCanLoadMore(false);
          }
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
        // The failed page is asked for again by the next load-more.
        if (page > 1) {
          page--;
        }
      }
    });
  }

  @Override
  public void onLoadMore() {
    // Example: if page 2 fails, onError puts page back to 1, so the next load-more asks for page 2
    // again.
    page++;
    loadData();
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
   * Holds the same list object as vrList, so appending to vrList and notifying is enough to show
   * new works.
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
        // Loads are resized to 200 by 200, with default_img2 shown while loading and on error.
        picasso.load(StringUtils.valueOf(dataList.get(position).thumb_path)).placeholder(R.drawable.default_img2).error(R.drawable.default_img2)
            .resize(200, 200).into(viewholder.image);
      }

      return convertView;
    }

  }

  public class NavAdapter extends BaseAdapter {
    private List<DefaultBean> dataList;

    public NavAdapter(List<DefaultBean> dataList) {
      this.dataList = dataList;
    }

    @Override
    public int getCount() {

      // At most 12 categories are shown; for example, 15 from the server give 12 cells.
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
      // The selected category, flag 1, gets its img_sel icon and every other category gets img.
      if (dataList.get(position).flag == 1) {
        if (!dataList.get(position).img_sel.equals(viewholder.image.getTag())) {
          picasso.load(StringUtils.valueOf(dataList.get(position).img_sel)).into(viewholder.image);
        }
      } else {
        if (!dataList.get(position).img.equals(viewholder.image.getTag())) {
          picasso.load(StringUtils.valueOf(dataList.get(position).img)).into(viewholder.image);
        }
      }


      // A new listener is set on every bind, and the final position makes it select the row it was
      // last bound for.
      convertView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          try {
            for (int i = 0; i < catList.size(); i++) {
              catList.get(i).flag = 0;
            }
            // A new category starts again from page 1 with no list, so the next response builds a
            // fresh adapter.
            page = 1;
            // Clearing also empties the list that the current VrAdapter still holds, so it is told.
            if (vrList != null) {
              vrList.clear();
              vrAdapter.notifyDataSetChanged();
            }
            vrList = null;
            catList.get(position).flag = 1;
            catid = catList.get(position).id;
            // Redrawing the nav grid swaps the icons to match the new flags.
            navAdapter.notifyDataSetChanged();

            loadData();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
      return convertView;
    }

  }
}
