/*
 * Builds a book home screen with a banner carousel, a recommendation grid, a free-book list with a
 * countdown, a featured hot book above a hot grid, a new-book grid, shortcut buttons and WeChat
 * sharing. Every request goes through okHttpModel with this fragment as the listener, so all
 * answers come back to onSucceed. onSucceed picks a branch by request code, stores the parsed list
 * in a field and builds a new adapter on it. Each item click reads that same field by position, so
 * the field and the adapter must stay in step. Views are bound before any request starts, because
 * the callbacks write straight into them.
 */
package com.lanlatro.quanquan.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.Interface.WeChatListener;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.AdmissionAdapter;
import com.lanlatro.quanquan.adapter.HotAdapter;
import com.lanlatro.quanquan.adapter.LoveAdapter;
import com.lanlatro.quanquan.adapter.NewAdapter;
import com.lanlatro.quanquan.bannerView.BannerAdapter;
import com.lanlatro.quanquan.bannerView.BannerView;
import com.lanlatro.quanquan.base.BaseFragment;
import com.lanlatro.quanquan.bean.BannerVo;
import com.lanlatro.quanquan.bean.BookBean;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.bean.ShareInfo;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.ui.BookDetailsActivity;
import com.lanlatro.quanquan.ui.BookRankActivity;
import com.lanlatro.quanquan.ui.BooksEndActivity;
import com.lanlatro.quanquan.ui.LoveActivity;
import com.lanlatro.quanquan.ui.NewActivity;
import com.lanlatro.quanquan.ui.SchoolboyActivity;
import com.lanlatro.quanquan.ui.SearchActivity;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.DataUtils;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.DialogUtils;
import com.lanlatro.quanquan.weight.TimerTextView;
import com.lanlatro.quanquan.wxapi.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ChosenFragment extends BaseFragment implements NetWorkListener, View.OnClickListener, WeChatListener {


    private View rootView;
    /**
     * The featured hot book shown in the header views, set by setHotAdapter. It stays null until
     * the hot list loads, and ll_choosen does nothing on click until then.
     */
    Recommend recommend;
    private IWXAPI api;
    private ShareInfo shareInfo;
    private TextView text_content, text_chosen, text_men, text_man, text_sort, text_love, text_newbook, text_search, text_share;
    private TextView text_name, text_title;
    private LinearLayout ll_choosen;
    private ImageView iv_logo;
    /**
     * Rebuilt on each ad-list reply. The banner adapter reads it by position at bind and click
     * time.
     */
    private List<BannerVo> bannerVos = new ArrayList<>();
    private BannerView mBannerView;
    private RecyclerView mRecyclerView, rv_admission, rv_search, rv_new;
    /**
     * Backs the three-column recommendation grid. Both recommendation request codes write it.
     */
    private List<Recommend> recommends = new ArrayList<>();
    /**
     * Backs the free-book list. Its first entry also supplies the countdown time.
     */
    private List<Recommend> recommendList = new ArrayList<>();
    private List<Recommend> hotList = new ArrayList<>();
    private List<Recommend> newList = new ArrayList<>();
    private List<ShareInfo> shareInfos = new ArrayList<>();
    private LoveAdapter loveAdapter;
    private AdmissionAdapter admissionAdapter;
    private HotAdapter hotAdapter;
    private NewAdapter newAdapter;
    /**
     * The share dialog handed over by the WeChat callback. It is kept so onResume can close it
     * when the user comes back.
     */
    private Dialog dialog;
    private TimerTextView text_time;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView on the same instance returns it
        // without binding views or sending the requests again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chosen, container, false);
            // initView must run first, because the replies to the requests below touch the views
            // it binds.
            initView();
            initData();
            query();
        }
        return rootView;
    }

    private void initData() {
        // The WeChat API object is created and registered here, before any share can call
        // api.sendReq.
        api = WXAPIFactory.createWXAPI(getContext(), Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        // Loaded once. The share callback later picks a random entry from this list.
        shareInfos = DataUtils.getShareInfos();
        // Despite its doc comment, this sends the reading-history request. Its reply decides which
        // recommendation source fills the grid.
        queryAdvertCommact();
        bookQuery();
        // The hot reply starts the new-book query, so only the hot request is sent here.
        HotQuery();
    }

    public void initView() {
        text_share = (TextView) getView(rootView, R.id.text_share);
        ll_choosen = (LinearLayout) getView(rootView, R.id.ll_choosen);
        text_chosen = (TextView) getView(rootView, R.id.text_chosen);
        text_man = (TextView) getView(rootView, R.id.text_man);
        text_men = (TextView) getView(rootView, R.id.text_men);
        text_sort = (TextView) getView(rootView, R.id.text_sort);
        text_name = (TextView) getView(rootView, R.id.text_name);
        text_title = (TextView) getView(rootView, R.id.text_title);
        text_content = (TextView) getView(rootView, R.id.text_content);
        iv_logo = (ImageView) getView(rootView, R.id.iv_logo);
        text_newbook = (TextView) getView(rootView, R.id.text_newbook);
        text_love = (TextView) getView(rootView, R.id.text_love);
        text_search = (TextView) getView(rootView, R.id.text_search);
        rv_new = (RecyclerView) getView(rootView, R.id.rv_new);
        rv_search = (RecyclerView) getView(rootView, R.id.rv_search);
        text_time = (TimerTextView) getView(rootView, R.id.text_time);
        mBannerView = (BannerView) getView(rootView, R.id.bannerView);
        rv_admission = (RecyclerView) getView(rootView, R.id.rv_admission);
        mRecyclerView = (RecyclerView) getView(rootView, R.id.mRecyclerView);
        // The recommendation, hot and new-book grids use three columns. The free-book list is a
        // single vertical column.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(manager);
        LinearLayoutManager manager1 = new LinearLayoutManager(getContext());
        rv_admission.setLayoutManager(manager1);
        GridLayoutManager manager2 = new GridLayoutManager(getContext(), 3);
        rv_search.setLayoutManager(manager2);
        GridLayoutManager manager3 = new GridLayoutManager(getContext(), 3);
        rv_new.setLayoutManager(manager3);
        // All nine shortcut views share the one onClick handler below, which tells them apart by
        // id.
        text_search.setOnClickListener(this);
        text_love.setOnClickListener(this);
        text_newbook.setOnClickListener(this);
        text_sort.setOnClickListener(this);
        text_chosen.setOnClickListener(this);
        text_man.setOnClickListener(this);
        text_men.setOnClickListener(this);
        ll_choosen.setOnClickListener(this);
        text_share.setOnClickListener(this);
    }


    /**
     * This loads the banner list, handled as GET_AD_LIST_ID.
     */
    private void query() {
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_AD_LIST, params, HttpApi.GET_AD_LIST_ID, this);
    }


    /**
     * 广告
     */
    private void queryAdvertCommact() {
        // This loads the reading history, handled as GET_FOOTPRINT_LIST_ID. Its result decides whether detail or
        // general recommendations fill the grid.
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_FOOTPRINT_LIST, params, HttpApi.GET_FOOTPRINT_LIST_ID, this);
    }


    /**
     * 广告
     */
    private void queryAdvertisement() {
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_RECOMMEND, params, HttpApi.RECOMMEND_ID, this);
    }

    /**
     * 免费的的书的推荐
     */
    private void bookQuery() {
        Map<String, String> params = okHttpModel.getParams();
        // The reply arrives as FREEBOOK_ID and replaces recommendList and its adapter.
        okHttpModel.get(HttpApi.GET_FREEBOOK, params, HttpApi.FREEBOOK_ID, this);
    }

    /**
     * 热搜
     */
    private void HotQuery() {
        Map<String, String> params = okHttpModel.getParams();
        // Asks for the first page of ten. setHotAdapter later takes one book out as the featured
        // item and drops one more.
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        okHttpModel.get(HttpApi.GET_HOT, params, HttpApi.HOT_ID, this);
    }


    /**
     * 新书推荐
     */
    private void newQuery() {
        Map<String, String> params = okHttpModel.getParams();
        // Also the first page of ten. setNewAdapter trims the list down to eight when more than
        // six arrive.
        params.put("pageNum", "1");
        params.put("pageSize", "10");
        okHttpModel.get(HttpApi.GET_NEW, params, HttpApi.HOT_NEW, this);
    }

    /**
     * Fetches recommendations for one book by adding its id to the request path. The reply comes
     * back as GET_RECOMMEND_ID.
     */
    private void queryDeil(String id) {
        // This is the only request here that shows the progress dialog. onSucceed, onFail and
        // onError all close it, whichever request they belong to.
        showProgressDialog(getActivity(), false);
        Map params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_RECOMMEND_DEIL + id, params, HttpApi.GET_RECOMMEND_ID, this);
    }

    @Override
    public void onSucceed(JSONObject response, int requestCode, CommonalityModel model) {
        // A null response, a null model or an empty status code falls through with no update and
        // no toast. Only the dialog is stopped.
        if (response != null) {
            if (model != null) {
                if (!Utility.isEmpty(model.getStatusCode())) {
                    if (Constants.SUCESSCODE.equals(model.getStatusCode())) {
                        // The request codes form chains. GET_FOOTPRINT_LIST_ID leads to GET_RECOMMEND_ID when it returns
                        // books, or to RECOMMEND_ID when it does not. GET_RECOMMEND_ID falls back to RECOMMEND_ID when
                        // its list is empty. GET_AD_LIST_ID re-runs the free-book query, and HOT_ID starts
                        // the new-book query so those two load one after the other.
                        switch (requestCode) {
                            case HttpApi.GET_FOOTPRINT_LIST_ID:
                                List<BookBean> bookBeanList = JsonParse.getReadJSON(response);
                                if (bookBeanList != null && bookBeanList.size() > 0) {
                                    // Only the first book read gives the resource id used to fetch the
                                    // matching recommendations.
                                    queryDeil(bookBeanList.get(0).getResource().getId());
                                } else {
                                    queryAdvertisement();
                                }
                                break;
                            case HttpApi.GET_AD_LIST_ID:
                                bookQuery();
                                // The free-book query above is re-sent before the banner is
                                // parsed, so it goes out even when the ad list is empty.
                                bannerVos = JsonParse.getAdListJson(response);
                                if (bannerVos != null && bannerVos.size() > 0) {
                                    updateBanner();
                                }
                                break;
                            case HttpApi.RECOMMEND_ID:
                                recommends = JsonParse.getRecommendJson(response);
                                // An empty or null list leaves the grid showing its previous data.
                                // Unlike GET_RECOMMEND_ID, this case has no further fallback.
                                if (recommends != null && recommends.size() > 0) {
                                    setAdapter();
                                }
                                break;
                            case HttpApi.GET_RECOMMEND_ID:
                                recommends = JsonParse.getRecommendJson(response);
                                if (recommends != null && recommends.size() > 0) {
                                    setAdapter();
                                } else {
                                    queryAdvertisement();
                                }
                                break;
                            case HttpApi.FREEBOOK_ID:
                                // The free-book list arrives from start-up, from the GET_AD_LIST_ID chain
                                // and from every resume, and each arrival rebuilds the adapter.
                                recommendList = JsonParse.getRecommendJson1(response);
                                if (recommendList != null && recommendList.size() > 0) {
                                    setAdapter1();
                                }
                                break;
                            case HttpApi.HOT_ID:
                                // The new-book request is started before the hot list is parsed,
                                // so the new grid loads even when the hot list is empty.
                                newQuery();
                                hotList = JsonParse.getRecommendJson1(response);
                                if (hotList != null && hotList.size() > 0) {
                                    setHotAdapter();
                                }
                                break;
                            case HttpApi.HOT_NEW:
                                newList = JsonParse.getRecommendJson1(response);
                                if (newList != null && newList.size() > 0) {
                                    setNewAdapter();
                                }
                                break;
                        }
                    } else {
                        // A failed reading-history call is not shown to the user. It falls back to the
                        // general recommendation list so the grid still gets data.
                        if (requestCode == HttpApi.GET_FOOTPRINT_LIST_ID) {
                            queryAdvertisement();
                        } else {
                            ToastUtil.showToast(model.getErrorDesc());
                        }
                    }
                }
            }
        }
        // This runs after every response, success or failure, so the progress dialog from
        // queryDeil can be closed by whichever reply arrives first.
        stopProgressDialog();
    }

    private void setNewAdapter() {
        // With more than six books, the loop only acts at the last index and removes the last two
        // entries. For example, with 10 books it removes indexes 9 and 8 at i = 9. The size drops
        // to 8, so the loop then ends.
        if (newList.size() > 6) {
            for (int i = 0; i < newList.size(); i++) {
                if ((newList.size() - 1) == i) {
                    newList.remove(i);
                    newList.remove(i - 1);
                }
            }
        }
        // A new adapter is built on every reply instead of updating the old one. The click
        // listener reads newList, which now holds the trimmed list.
        newAdapter = new NewAdapter(getContext(), newList);
        rv_new.setAdapter(newAdapter);
        newAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                intent.putExtra("id", newList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void setHotAdapter() {
        // The first hot book becomes the featured header and is kept in recommend for the
        // ll_choosen click. It is then removed, so the grid starts at the second book.
        recommend = hotList.get(0);
        GlideUtils.CreateImageRound(recommend.getCoverImg(), iv_logo, 5);
        text_name.setText(recommend.getName());
        text_title.setText(recommend.getAuthorName());
        text_content.setText(recommend.getCcomment());
        hotList.remove(0);
        // Only the last index matches, so this removes one entry from the end. For example, 10
        // books become one featured book plus 8 in the grid. With a single book, nothing is left
        // for the grid.
        for (int i = 0; i < hotList.size(); i++) {
            if (i == (hotList.size() - 1)) {
                hotList.remove(i);
            }
        }
        hotAdapter = new HotAdapter(getContext(), hotList);
        rv_search.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                intent.putExtra("id", hotList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void setAdapter1() {
        admissionAdapter = new AdmissionAdapter(getContext(), recommendList);
        rv_admission.setAdapter(admissionAdapter);
        // The caller has already checked that the list is not empty, so get(0) is safe here. Its
        // limit time starts the countdown, which onDestroy stops.
        text_time.setTimes(recommendList.get(0).getLimittime());
        text_time.beginRun();
        admissionAdapter.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                intent.putExtra("id", recommendList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void setAdapter() {
        // recommends is replaced as a whole on each reply, and a new adapter follows. The click
        // handler therefore always reads the list behind the grid currently on screen.
        loveAdapter = new LoveAdapter(getContext(), recommends);
        mRecyclerView.setAdapter(loveAdapter);
        loveAdapter.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                // Whichever of RECOMMEND_ID or GET_RECOMMEND_ID answered last decides which book each position
                // opens.
                intent.putExtra("id", recommends.get(position).getId());
                startActivity(intent);
            }
        });

    }

    private void updateBanner() {
        mBannerView.setGravity(Gravity.CENTER);
        // The adapter reads bannerVos when it is called, not a copy. A later ad-list reply changes
        // what each position shows and opens.
        mBannerView.setAdapter(new BannerAdapter() {
            @Override
            public View getView(final int position, View convertView) {
                ImageView v;

                if (convertView == null) {
                    v = new ImageView(ChosenFragment.this.getContext());
                    v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    // A recycled view gets a new click listener and a new image on each bind. The
                    // final position it captures then matches the banner it currently shows.
                    v = (ImageView) convertView;
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChosenFragment.this.getContext(), BookDetailsActivity.class);
                        intent.putExtra("id", bannerVos.get(position).getBookId());
                        startActivity(intent);
                    }
                });
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // The image URL is trimmed before loading, so stray spaces around it in the reply
                // are ignored.
                GlideUtils.setImageUrl(bannerVos.get(position).getImgUrl().trim(), v);
                return v;
            }

            @Override
            public int getCount() {
                return bannerVos.size();
            }
        });
        // The loop starts only after the adapter is set. updateBanner is only called when
        // bannerVos has at least one entry.
        mBannerView.startLoop();
        mBannerView.setScrollerDuration(1500);

    }

    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // text_time can be null if the view was never inflated. The countdown only runs after
        // setAdapter1 calls beginRun.
        if (text_time != null) {
            text_time.stopRun();
        }
    }

    @Override
    public void onClick(View v) {
        // The intent stays null for text_share, and for ll_choosen before the hot list has loaded.
        // In those cases no activity is started.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.text_sort:
                intent = new Intent(getContext(), BooksEndActivity.class);
                // Each shortcut passes its own sort, type or title extras to the target screen.
                // The share button opens a dialog instead of a screen.
                intent.putExtra("sort", 0);
                intent.putExtra("type", "0");
                break;
            case R.id.ll_choosen:
                if (recommend != null) {
                    intent = new Intent(getContext(), BookDetailsActivity.class);
                    intent.putExtra("id", recommend.getId());

                }
                break;
            case R.id.text_chosen:
                intent = new Intent(getContext(), BookRankActivity.class);
                intent.putExtra("type", "1");
                break;
            case R.id.text_love:
                intent = new Intent(getContext(), LoveActivity.class);
                intent.putExtra("title", "猜你喜欢");
                intent.putExtra("type", "1");
                break;
            case R.id.text_man:
                intent = new Intent(getContext(), SchoolboyActivity.class);
                intent.putExtra("type", "0");
                break;
            case R.id.text_men:
                intent = new Intent(getContext(), SchoolboyActivity.class);
                intent.putExtra("type", "1");
                break;
            case R.id.text_newbook:
                intent = new Intent(getContext(), NewActivity.class);
                intent.putExtra("title", "新书推荐");
                intent.putExtra("type", "2");
                break;
            case R.id.text_search:
                intent = new Intent(getContext(), SearchActivity.class);
                break;
            case R.id.text_share:
                // The dialog calls back onSucceeWeChatListener with the chosen target and the
                // dialog itself.
                DialogUtils.showWeChatDialog(getActivity(), this);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a WeChat share, the user comes back to this screen. The stored dialog is closed
        // here if it is still showing.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // The free-book list is requested again on every resume, including the first one right
        // after onCreateView.
        bookQuery();
        // The page start and end calls are paired through onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("ChosenFragment精选页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChosenFragment精选页面");
    }

    @Override
    public void onSucceeWeChatListener(int type, Dialog dialog) {
        this.dialog = dialog;
        // nextInt(7) returns an index from 0 to 6, so only the first seven share entries are ever
        // picked.
        shareInfo = shareInfos.get(new Random().nextInt(7));
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = "https://app.example/statics/demo/share.html";
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getContent();
        // The source bitmap is scaled to a 150 by 150 thumbnail and then recycled. Only the scaled
        // copy is turned into the message's thumbnail bytes.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), shareInfo.getDrawable());
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        bitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(bitmap1, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Type 1 sends the web page to a chat session. Any other type posts it to the timeline.
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A transaction id is built by appending the current time in milliseconds to the type. For
        // example, "webpage" at 123 ms gives "webpage123". A null type gives the time alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
