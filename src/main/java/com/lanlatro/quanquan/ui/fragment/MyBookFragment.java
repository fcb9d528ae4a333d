/*
 * Shows the user's saved books in a three-column grid, with a recommendation grid shown instead
 * when the shelf is empty. On resume, a signed-out user gets an EventBus post and is sent to
 * login; otherwise the favorites are requested. An empty favorites result triggers a
 * recommendation request behind a progress dialog. All replies arrive in onSucceed, keyed by
 * request id. queryDeil and openReader share bookVo and waiting, so the reader opens whether the
 * details reply or the call to openReader comes first.
 */
package com.lanlatro.quanquan.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.LikeAdapter;
import com.lanlatro.quanquan.adapter.MyBookAdapter;
import com.lanlatro.quanquan.base.BaseFragment;
import com.lanlatro.quanquan.bean.BookVo;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.ui.BookDetailsActivity;
import com.lanlatro.quanquan.ui.BookHistoryActivity;
import com.lanlatro.quanquan.ui.ContentActivity;
import com.lanlatro.quanquan.ui.LoginActivity;
import com.lanlatro.quanquan.ui.LoveActivity;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyBookFragment extends BaseFragment implements NetWorkListener, View.OnClickListener {


    private RecyclerView mRecyclerView, recyclerView;
    private View rootView;
    private MyBookAdapter myBookAdapter;
    private LikeAdapter loveAdapter;
    private List<BookVo> bookVos = new ArrayList<>();
    private List<Recommend> recommends = new ArrayList<>();
    /**
     * Favorites are requested as a single page of up to 1000 entries. pageNum is never changed
     * here.
     */
    private int pageNum = 1;
    private int pageSize = 1000;
    /**
     * Details of the book being opened. queryDeil clears it so that details from an earlier book
     * are not used.
     */
    private BookVo bookVo;
    // the opening ended before the details came in
    private boolean waiting;
    private TextView text_num, text_administration, text_love;
    private LinearLayout ll_like;
    private BroadcastReceiver mBroadcastReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime, so the grids are set up once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_books, container, false);
            initView();
        }
        return rootView;
    }

    public void initView() {
        ll_like = (LinearLayout) getView(rootView, R.id.ll_like);
        text_love = (TextView) getView(rootView, R.id.text_love);
        recyclerView = (RecyclerView) getView(rootView, R.id.mRecyclerView);
        mRecyclerView = (RecyclerView) getView(rootView, R.id.swipe_target);
        text_num = (TextView) getView(rootView, R.id.text_num);
        text_administration = (TextView) getView(rootView, R.id.text_administration);
        text_administration.setOnClickListener(this);
        text_love.setOnClickListener(this);
        // The field mRecyclerView holds the shelf (view id swipe_target), and recyclerView holds
        // the recommendations (view id mRecyclerView). Both grids use three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager1);
    }

    public void queryDeil(String id) {
        bookVo = null;
        Map<String, String> params = okHttpModel.getParams();
        // The book id is appended to the path. The reply comes back under DETAIL_HOME_ID.
        okHttpModel.get(HttpApi.GET_HOME_DETAIL + id, params, HttpApi.DETAIL_HOME_ID, this);
    }

    private void query() {
        Map<String, String> params = okHttpModel.getParams();
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");
        okHttpModel.get(HttpApi.GET_FAVORITES, params, HttpApi.GET_FAVORITES_ID, this);
    }


    private void queryLike() {
        // Every reply path (onSucceed, onFail and onError) stops this dialog.
        showProgressDialog(getActivity(), false);
        Map<String, String> params = okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_RECOMMEND, params, HttpApi.RECOMMEND_ID, this);
    }


    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onSucceed(JSONObject response, int mNetWorkId, CommonalityModel commonalityModel) {
        if (response != null && commonalityModel != null
                && !Utility.isEmpty(commonalityModel.getStatusCode())) {

            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                switch (mNetWorkId) {
                    case HttpApi.DETAIL_HOME_ID:
                        bookVo = JsonParse.getBooVojson(response);
                        // Opens the reader only if the opening already ended while bookVo was
                        // null. Otherwise openReader will read bookVo when it is called.
                        if (waiting) {
                            openReader();
                        }
                        break;
                    case HttpApi.GET_FAVORITES_ID:
                        // Replaces the list. A null or empty result becomes a fresh empty list so
                        // setAdapter can still append its trailing entry, and the recommendation
                        // panel is then requested and shown.
                        bookVos = JsonParse.getBookJson(response);
                        if (bookVos != null && bookVos.size() != 0) {
                            // The count is taken before setAdapter drops entries without an id.
                            // For example, if 5 come back and 1 has no id, the label says 5 and
                            // the grid shows 4 books plus the trailing cell.
                            text_num.setText("共" + bookVos.size() + "本");
                            ll_like.setVisibility(View.GONE);
                        } else {
                            text_num.setText("共0本");
                            bookVos = new ArrayList<>();
                            queryLike();
                            ll_like.setVisibility(View.VISIBLE);
                        }
                        setAdapter();
                        break;
                    case HttpApi.RECOMMEND_ID:
                        recommends = JsonParse.getRecommendJson(response);
                        if (recommends != null && recommends.size() > 0) {
                            setAdapterLike();
                        }
                        break;
                }
            } else {
                ToastUtil.showToast(commonalityModel.getErrorDesc());
            }
        }
        // Called after every reply, including those for requests that showed no dialog.
        stopProgressDialog();
    }

    public void openReader() {
        // Called when the opening ends; without the details yet, their reply opens the reader.
        waiting = bookVo == null;
        // Once the details exist, waiting is set to false, which stops a repeated details reply
        // from starting the reader a second time.
        if (waiting) {
            return;
        }
        Intent intent = new Intent(getContext(), ContentActivity.class);
        intent.putExtra("id", bookVo.getId());
        intent.putExtra("name", bookVo.getName());
        // The chapter extras are optional and passed as strings. The first chapter's id goes in as
        // "bookId" and the last chapter's index as "lastIndex"; for example, index 57 becomes
        // "57".
        if (bookVo.getFirstChapter() != null) {
            intent.putExtra("bookId", bookVo.getFirstChapter().getId() + "");
        }
        if (bookVo.getLastChapter() != null) {
            intent.putExtra("lastIndex", bookVo.getLastChapter().getChapterIndex() + "");
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    private void setAdapterLike() {
        loveAdapter = new LikeAdapter(getContext(), recommends);
        recyclerView.setAdapter(loveAdapter);

        // The listener reads the recommends field at click time, so the position indexes the
        // latest list that was assigned.
        loveAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BookDetailsActivity.class);
                intent.putExtra("id", recommends.get(position).getId());
                startActivity(intent);
            }
        });
    }


    private void setAdapter() {
        if (bookVos != null && bookVos.size() > 0) {
            // Removal goes through the iterator so that dropping entries during the loop does not
            // throw ConcurrentModificationException.
            Iterator iterator = bookVos.iterator();
            while (iterator.hasNext()) {
                BookVo book1 = (BookVo) iterator.next();
                if (Utility.isEmpty(book1.getId())) {
                    iterator.remove();
                }
            }
        }
        // trailing empty entry for the adapter's extra cell
        bookVos.add(new BookVo());

        // The adapter is given the fragment itself rather than only a context, and a new adapter
        // replaces the old one on each favorites reply.
        myBookAdapter = new MyBookAdapter(this, bookVos);
        mRecyclerView.setAdapter(myBookAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The adapter exists only after the first favorites reply, so the first resume skips this
        // call.
        if (myBookAdapter != null) {
            myBookAdapter.closeAnimation();
        }
        // Cleared on return so that a details reply arriving after the user has come back does not
        // open the reader.
        waiting = false;
        MobclickAgent.onPageStart("MyBookFragment我的书架");
        if (Utility.isEmpty(PreferenceUtils.getPrefString(getContext(), Constants.USERID, ""))) {
            // The event is posted before login starts. Signed-out users trigger no shelf request.
            EventBus.getDefault().post("刷新主页");
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            query();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyBookFragment我的书架");
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.text_administration:
                Intent intent = new Intent(getContext(), BookHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.text_love:
                Intent intent1 = new Intent(getContext(), LoveActivity.class);
                // LoveActivity is given a title and a type of "1" as string extras.
                intent1.putExtra("title", "猜你喜欢");
                intent1.putExtra("type", "1");
                startActivity(intent1);

                break;
        }
    }


}
