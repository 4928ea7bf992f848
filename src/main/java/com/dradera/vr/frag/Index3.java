/*
 * Shows a news screen: a strip of article categories fetched from the server sits above a grid of
 * articles for the selected category, inside a list that supports pull-to-refresh and load-more.
 * Loading the categories selects the first one and then requests page 1 of its articles. The
 * fields page, catid and newsList hold the paging state that the category click, refresh,
 * load-more and the network callbacks all read and reset. When newsList is null, the next
 * successful answer builds a new grid adapter; otherwise the answer is appended to the existing
 * list.
 */
package com.dradera.vr.frag;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.dradera.vr.modle.NewsBean;
import com.dradera.vr.utils.DisplayUtil;
import com.dradera.vr.utils.StringUtils;
import com.dradera.vr.view.HorizontalListView;
import com.dradera.vr.view.MyGridView;
import com.dradera.vr.view.RefreshAdapter;
import com.dradera.vr.view.RefreshListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Index3 extends BaseFragment implements
		RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

	private TextView btn_left;
	private TextView title;
	private View headView;
	private MyGridView news_gv;
	private MyGridView news_gv1;
	private HorizontalListView tools_hv;

	private NavAdapter navAdapter;
	private List<DefaultBean> catList;
	private int page = 1;
	private String catid = "";
	private List<NewsBean> newsList;
	private RegionAdapter newsAdapter;
	private RefreshListView refresh_lv;

	/**
	 * Only a flag of 1 makes initView show the back arrow.
	 */
	public static Index3 newInstance(int flag) {

		Index3 fragment = new Index3();
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inherited view field set here is what initView searches for its widgets, so this
		// must run first.
		view = inflater.inflate(R.layout.index3, container, false);
		return view;
	}

	@Override
	protected void initView() {
		btn_left = (TextView) view.findViewById(R.id.btn_left);
		title = (TextView) view.findViewById(R.id.title);
		title.setText("资讯");

		refresh_lv = (RefreshListView) view.findViewById(R.id.refresh_lv);
		// The category strip and the article grid live in this header, not in the refresh list's
		// own adapter.
		headView = View.inflate(context, R.layout.fragment_index3, null);

		refresh_lv.addHeaderView(headView);

		tools_hv = (HorizontalListView) headView.findViewById(R.id.tools_hv);
		news_gv = (MyGridView) headView.findViewById(R.id.news_gv);
		news_gv.setVisibility(View.GONE);
		news_gv1 = (MyGridView) headView.findViewById(R.id.news_gv1);
		news_gv1.setFocusable(false);

		Bundle bundle = getArguments();
		// With arguments but a flag other than 1, the arrow keeps the visibility set in the
		// layout.
		if (bundle != null) {
			// 如果是1,则显示返回箭头
			if (bundle.getInt("flag") == 1) {
				btn_left.setVisibility(View.VISIBLE);
			}
		} else {
			btn_left.setVisibility(View.INVISIBLE);
		}
		initRefresh();
	}
private void initRefresh() {
		refresh_lv.setAdapter(new RefreshAdapter());
		refresh_lv.setScrollViewListener(new RefreshListView.ScrollViewListener() {
			@SuppressLint("NewApi")
			@Override
			public void onScrollChanged(AbsListView pView, int pFirstVisibleItem,
										int pVisibleItemCount, int pTotalItemCount) {
			}
		});
	}
	@Override
	protected void setOnClickListener() {

		tools_hv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// Clears every flag first, so exactly one category is marked as selected.
					for (int i = 0; i < catList.size(); i++) {
						catList.get(i).flag = 0;
					}
					catList.get(position).flag = 1;
					// catid changes before loadData, so the request carries the new id and answers
					// still in flight for the old id fail the check in onSuccess.
					catid = catList.get(position).id;
					navAdapter.notifyDataSetChanged();
					page = 1;
					if (newsList != null) {
						newsList.clear();
						newsAdapter.notifyDataSetChanged();
					}
					// A null list makes the next successful load build a new adapter instead of
					// appending to the old category's articles.
					newsList = null;
					loadData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		news_gv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position indexes newsList directly, and the article's content field is
				// passed on as the URL to open.
				startActivity(new Intent(context, WebActivity.class)
						.putExtra("url", newsList.get(position).content)
						.putExtra("title", newsList.get(position).title)
						.putExtra("flag", "VR资讯"));
			}
		});

	}

	@Override
	protected void initData() {
		loadNav();
	}

	// 导航
	private void loadNav() {

		// A status of "1" in the JSON answer means success; any other status leaves the categories
		// as they were.
		dialoggo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "article_cat");

		HttpUtils.getInstance().xutilsPost("article_cat",
				"http://api.example/api/App.php?", map,
				new HttpUtils.MyHttpCallback() {
					@Override
					public void onSuccess(String result, String whereRequest) {
						closeDialog();
						refresh_lv.onRefreshComplete();
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.get("status").toString().equals("1")) {
								catList = JSON.parseArray(jsonObject.get(
										"data").toString(), DefaultBean.class);
								// An empty category list leaves the strip unset and loads no
								// articles.
								if (catList.size() > 0) {
									// 默认选中第一个
									for (int i = 0; i < catList.size(); i++) {
										catList.get(i).flag = 0;
									}
									catList.get(0).flag = 1;
									catid = catList.get(0).id;

									ViewGroup.LayoutParams lp = tools_hv.getLayoutParams();
									// 宽度=每个条目的宽度*条目数
									lp.width = DisplayUtil.dip2px(context, 80)
											* catList.size();
									lp.height = DisplayUtil.dip2px(context, 35);
									tools_hv.setLayoutParams(lp);

									navAdapter = new NavAdapter(catList);
									tools_hv.setAdapter(navAdapter);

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
						refresh_lv.onRefreshComplete();
					}
				});
	}

	private void loadData() {
		// Registering the listener on every load keeps load-more pointed at this fragment once the
		// first article request has been made.
		refresh_lv.setOnLoadListener(this);
		dialoggo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("act", "article");
		map.put("page", "" + page);
		map.put("catid", catid);

		HttpUtils.getInstance().xutilsPost("article",
				"http://api.example/api/App.php?", map,
				new HttpUtils.MyHttpCallback() {
					@Override
					public void onSuccess(String result, String whereRequest) {
						closeDialog();
						refresh_lv.onRefreshComplete();
						refresh_lv.onLoadMoreComplete();
						// An answer for a category that is no longer selected is dropped.
						if (!TextUtils.equals(catid, map.get("catid"))) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.get("status").toString().equals("1")) {
								// A null list means page 1 of a newly chosen or refreshed
								// category.
								if (newsList == null) {
									newsList = JSON.parseArray(jsonObject.get(
											"data").toString(), NewsBean.class);
									if (newsList != null) {
										// Fewer than 10 items is taken as the last page. For
										// example, 7 items turns load-more off, while 10 leaves it
										// on.
										if (newsList.size() < 10) {
											refresh_lv.setCanLoadMore(false);
										}
										newsAdapter = new RegionAdapter(
												newsList);
										news_gv1.setAdapter(newsAdapter);
									}
								} else {
									List<NewsBean> temp = JSON.parseArray(jsonObject.get(
											"data").toString(), NewsBean.class);
									// An empty or missing later page adds nothing and leaves the
									// load-more state unchanged.
									if (temp != null && temp.size() > 0) {
										if (temp.size() < 10) {
											refresh_lv.setCanLoadMore(false);
										}
										newsList.addAll(temp);
										newsAdapter.notifyDataSetChanged();
									}
								}
							} else {
								// On a non-success status, the server's msg text is shown to the
								// user.
								alertToast(jsonObject.get("msg").toString());
							}
						} catch (JSONException e) {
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
	// 下拉刷新
	@Override
	public void onRefresh() {
		// Refresh starts over from the categories, so the selection returns to the first category
		// and page 1 is fetched.
		page = 1;
		if (newsList != null) {
			newsList.clear();
			newsAdapter.notifyDataSetChanged();
		}
		newsList = null;
		loadNav();
	}
	// 加载更多
	@Override
	public void onLoadMore() {
		// The page number is raised before the request, and onError lowers it again if the request
		// fails.
		page = page + 1;
		loadData();
	}

	/**
	 * Both adapters share this holder, and each fills only the views its row layout has.
	 */
	class ViewHolder {
		public TextView name;
		public TextView address;
		public TextView tell;
		public TextView year;
		public TextView time;
		public TextView introduce;
		public TextView read;
		public TextView date;
		public ImageView image;
		public TextView line;
		public TextView intro;
	}

	/**
	 * Adapts the article list to the grid. It keeps a reference to the same list object, so the
	 * appends in loadData show up after notifyDataSetChanged.
	 */
	public class RegionAdapter extends BaseAdapter {

		private List<NewsBean> dataList;

		public RegionAdapter(List<NewsBean> dataList) {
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
			// The id is just the row position.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder mHolder = null;
			// A recycled row already carries its holder as a tag, so inflating and looking up
			// views happens once per row view.
			if (view == null) {
				view = LayoutInflater.from(viewGroup.getContext()).inflate(
						R.layout.item_news_list, viewGroup, false);
				mHolder = new ViewHolder();
				mHolder.name = (TextView) view.findViewById(R.id.title);
				mHolder.intro = (TextView) view.findViewById(R.id.intro);
				mHolder.year = (TextView) view.findViewById(R.id.year);
				mHolder.date = (TextView) view.findViewById(R.id.date);
				mHolder.image = (ImageView) view.findViewById(R.id.image);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			mHolder.name.setText(dataList.get(i).title);
			// Removes carriage returns, newlines, tabs and ASCII spaces from the summary, so "VR
			// 新品\r\n发布" is shown as "VR新品发布".
			mHolder.intro.setText(dataList.get(i).no_html.replaceAll("\r", "")
					.replaceAll("\n", "").replaceAll("\t", "")
					.replaceAll(" ", ""));
			mHolder.year.setText(dataList.get(i).year);
			// The date view shows the bean's mouth field, and the year view shows its year field.
			mHolder.date.setText(dataList.get(i).mouth);
			Picasso.with(context)
					.load(StringUtils.valueOf(dataList.get(i).thumb_path))
					.placeholder(R.drawable.default_img2)
					.error(R.drawable.default_img2).into(mHolder.image);

			return view;
		}
	}

	/**
	 * Adapts the category list to the horizontal strip. It reads each DefaultBean's flag to draw
	 * the selection that loadNav and the click listener maintain.
	 */
	public class NavAdapter extends BaseAdapter {

		private List<DefaultBean> dataList;

		public NavAdapter(List<DefaultBean> dataList) {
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
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder mHolder = null;
			if (view == null) {
				view = LayoutInflater.from(viewGroup.getContext()).inflate(
						R.layout.item_region_list, viewGroup, false);
				mHolder = new ViewHolder();
				mHolder.name = (TextView) view.findViewById(R.id.name);
				mHolder.line = (TextView) view.findViewById(R.id.line);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			// The underline row receives the category name as its text too; only its visibility
			// marks the selection.
			mHolder.line.setText(dataList.get(i).cat_name);

			mHolder.name.setText(dataList.get(i).cat_name);

			// The selected category gets the main color and a visible underline. All others get
			// the default color and an underline that stays invisible but still takes up space, so
			// the rows keep the same height.
			if (dataList.get(i).flag == 1) {
				mHolder.line.setVisibility(View.VISIBLE);
				mHolder.name.setTextColor(getResources().getColor(
						R.color.main_color));
			} else {
				mHolder.line.setVisibility(View.INVISIBLE);
				mHolder.name.setTextColor(getResources().getColor(
						R.color.default_text));
			}

			return view;
		}
	}

}
