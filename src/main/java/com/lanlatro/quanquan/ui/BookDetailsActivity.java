/*
 * Shows one book's details screen. initData reads the book id from the intent and fires three GET
 * requests, for details, recommendations and comments, each answered in onSucceed by its request
 * code. The detail response fills the header and also sets id, name, fav, bookId and lastIndex,
 * which the read, catalog and shelf actions then pass on. Adding to the shelf and liking need a
 * stored user ID and otherwise open LoginActivity. Sharing builds a WeChat webpage message from a
 * randomly chosen title, text and thumbnail and sends it through the API registered at creation.
 */
package com.lanlatro.quanquan.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.Interface.WeChatListener;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.adapter.CommitAdapter1;
import com.lanlatro.quanquan.adapter.NewAdapter1;
import com.lanlatro.quanquan.base.BaseActivity;
import com.lanlatro.quanquan.bean.BookVo;
import com.lanlatro.quanquan.bean.CommitInfo;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.bean.Recommend;
import com.lanlatro.quanquan.bean.ShareInfo;
import com.lanlatro.quanquan.network.HttpApi;
import com.lanlatro.quanquan.network.NetWorkListener;
import com.lanlatro.quanquan.network.okHttpModel;
import com.lanlatro.quanquan.utils.BigDecimalUtils;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.DataUtils;
import com.lanlatro.quanquan.utils.JsonParse;
import com.lanlatro.quanquan.utils.SystemTools;
import com.lanlatro.quanquan.utils.ToastUtil;
import com.lanlatro.quanquan.utils.Utility;
import com.lanlatro.quanquan.weight.ActivityTaskManager;
import com.lanlatro.quanquan.weight.DialogUtils;
import com.lanlatro.quanquan.weight.PreferenceUtils;
import com.lanlatro.quanquan.wxapi.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 书籍详情
 */
public class BookDetailsActivity extends BaseActivity implements NetWorkListener, WeChatListener {

    private TextView text_title,text_name,text_words,text_content,text_update,text_type,
            text_book,title_text_tv,text_refresh,title_left_btn,text_addbook,text_comment,text_number,text_more;
    private TextView title_right_btn;

    private RecyclerView mRecyclerView,rv_commit;
    private TextView text_serialization;
    private ImageView iv_logo;
    /**
     * Book id taken from the intent and later replaced by the id in the detail response. Every
     * request URL and every intent extra built here uses it.
     */
    public String id;
    private NewAdapter1 newAdapter;
    private CommitAdapter1 commitAdapter;
    private BookVo bookVo1;
    private List<Recommend> recommends=new ArrayList<>();
    private List<CommitInfo> commitInfos=new ArrayList<>();

    /**
     * Id of the first chapter from the detail response, passed to the reader and the catalog. It
     * stays null if the response has no first chapter.
     */
    private String bookId;
    public String name="";
    /**
     * Chapter index of the latest chapter, shown in text_update and passed to the reader and the
     * catalog.
     */
    private String lastIndex;
    /**
     * Shelf state, set from the detail response and set to true after a successful add. It is
     * passed as the "fav" extra.
     */
    private boolean fav;

    private String userId;
    /**
     * WeChat API handle registered with APP_ID in initCreate; onSucceeWeChatListener sends share
     * requests through it.
     */
    private IWXAPI api;

    /**
     * Share dialog handed back by the WeChat listener, kept so onResume can close it when the user
     * comes back from WeChat.
     */
    private Dialog dialog;

    /**
     * Pool of share texts and thumbnails; each share picks one entry at random.
     */
    private List<ShareInfo> shareInfos=new ArrayList<>();
    private ShareInfo shareInfo;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bookdetail);
        SystemTools.setWindowColor(this, Color.parseColor("#ffffff"));
        ActivityTaskManager.putActivity("BookDetailsActivity",this);
        // Read again on each resume, so logging in on another screen is seen on return.
        userId=PreferenceUtils.getPrefString(this, Constants.USERID, "");
        //初始化微信Api
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // Registering the app id before any send is what lets api.sendReq reach WeChat later.
        api.registerApp(Constants.APP_ID);
    }

    @Override
    protected void initView() {
        // Loaded before any click is possible, since onSucceeWeChatListener indexes into this
        // list.
        shareInfos= DataUtils.getShareInfos();
        text_serialization=getView(R.id.text_serialization);
        title_right_btn=getView(R.id.title_right_btn);
        text_addbook=getView(R.id.text_addbook);
        text_book=getView(R.id.text_book);
        text_number=getView(R.id.text_number);
        text_comment=getView(R.id.text_comment);
        rv_commit=getView(R.id.rv_commit);
        text_more=getView(R.id.text_more);
        text_refresh=getView(R.id.text_refresh);
        mRecyclerView=getView(R.id.mRecyclerView);
        text_update=getView(R.id.text_update);
        text_content=getView(R.id.text_content);
        text_name=getView(R.id.text_name);
        text_title=getView(R.id.text_title);
        text_words=getView(R.id.text_words);
        text_type=getView(R.id.text_type);
        iv_logo=getView(R.id.iv_logo);
        title_text_tv=getView(R.id.title_text_tv);
        title_left_btn=getView(R.id.title_left_btn);
        title_left_btn.setVisibility(View.GONE);
        title_left_btn.setOnClickListener(this);
        text_update.setOnClickListener(this);
        text_refresh.setOnClickListener(this);
        text_book.setOnClickListener(this);
        text_comment.setOnClickListener(this);
        text_addbook.setOnClickListener(this);
        text_more.setOnClickListener(this);
        title_right_btn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_share_icon, 0, 0, 0);
        title_right_btn.setOnClickListener(this);
        title_text_tv.setText("详情");
    }

    @Override
    protected void initData() {
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_commit.setLayoutManager(manager);
        // id must be read before the three requests, as each appends it to its URL.
        id=getIntent().getStringExtra("id");
        queryComment();
        query();
        queryDeil();

    }

    //监听
    @Override
    public void onClick(View v) {
        super.onClick(v);
        handleClick(v);
    }

    private void handleClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.text_refresh:
                // Requests the recommendations for the same book again; onSucceed replaces the
                // grid with whatever comes back.
                queryDeil();
                break;
            case R.id.text_book:
                // Opens the reader with the first chapter id and the latest chapter index. These
                // come from the last detail response, so before it arrives bookId and lastIndex
                // are still unset.
                intent=new Intent(BookDetailsActivity.this,ContentActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("name",name);
                intent.putExtra("fav",fav);
                intent.putExtra("bookId",""+bookId);
                intent.putExtra("lastIndex",""+lastIndex);
                startActivity(intent);
                break;
            case R.id.text_addbook:
                // The stored user ID is refreshed in onResume, so a login done in LoginActivity is
                // seen when this screen returns.
                if(Utility.isEmpty(userId)){
                    startActivity(new Intent(BookDetailsActivity.this, LoginActivity.class));
                }else{
                    addBook();
                }
                break;
            case R.id.text_update:
                // Opens the chapter catalog with the same book fields as the reader.
                intent=new Intent(BookDetailsActivity.this,CatalogListActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("name",name);
                intent.putExtra("fav",fav);
                intent.putExtra("bookId",""+bookId);
                intent.putExtra("lastIndex",lastIndex);
                startActivity(intent);
                break;
            case R.id.text_more:
            case R.id.text_comment:
                intent=new Intent(BookDetailsActivity.this,CommitActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
                break;
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_btn:
                // This activity is its own WeChatListener, so the chosen share target comes back
                // in onSucceeWeChatListener.
                DialogUtils.showWeChatDialog(this,this);
                break;
        }
    }


    /**
     * 点赞
     * @param id 点赞对象的id
     */
    public void queryLike(String id){
        // The parameter id is the liked object's id and shadows the book id field. A successful
        // like, answered as GET_APPROVE_ID, reloads the comment list.
        if(Utility.isEmpty(userId)){
            startActivity(new Intent(BookDetailsActivity.this, LoginActivity.class));
        }else {
            showProgressDialog(this,false);
            Map<String, String> params = okHttpModel.getParams();
            okHttpModel.post(HttpApi.GET_APPROVE+id, params, HttpApi.GET_APPROVE_ID, this);
        }
    }

    /**
     * Shelf add is only reached from text_addbook after the login check in handleClick.
     */
    private void addBook( ){
        Map<String, String> params = okHttpModel.getParams();
        // The book is sent as "rid". The shelf state updates only when GET_ADD_ID succeeds.
        params.put("rid",id);
        okHttpModel.post(HttpApi.GET_ADD, params,HttpApi.GET_ADD_ID, this);
    }

    private void query(){
       // Unlike queryDeil and queryComment, this request shows no progress dialog of its own.
       Map<String,String> params=okHttpModel.getParams();
       okHttpModel.get(HttpApi.GET_HOME_DETAIL+id,params,HttpApi.DETAIL_HOME_ID,this);
    }

    private void queryDeil(){
        showProgressDialog(this,false);
        Map<String,String> params=okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_RECOMMEND_DEIL+id,params,HttpApi.GET_RECOMMEND_ID,this);
    }

    private void queryComment(){
        showProgressDialog(this,false);
        Map<String,String> params=okHttpModel.getParams();
        okHttpModel.get(HttpApi.GET_COMMENT+id,params,HttpApi.COMMENTD_ID,this);

    }

    @Override
    public void onSucceed(JSONObject json, int requestCode, CommonalityModel commonalityModel) {
      stopProgressDialog();
      if (json != null && commonalityModel != null) {
         // A null body, a null model or any non-success status code is ignored after the dialog is
         // stopped.
         if (!Utility.isEmpty(commonalityModel.getStatusCode()) && Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
            switch (requestCode){
                case HttpApi.DETAIL_HOME_ID:
                    bookVo1=JsonParse.getBooVojson(json);
                    if(bookVo1!=null){
                        updateView();
                    }
                    break;
                case HttpApi.GET_RECOMMEND_ID:
                    recommends=JsonParse.getRecommendJson(json);
                    // An empty or null recommendation list clears the existing adapter instead of
                    // leaving stale books in the grid.
                    if(recommends!=null&&recommends.size()>0){
                        setAdapter();
                    }else{
                        if(newAdapter!=null){
                            newAdapter.setData(null);
                        }
                    }
                    break;
                case HttpApi.COMMENTD_ID://评论列表
                    commitInfos=JsonParse.getCommitJson(json);
                    // With comments, the count and the "more" link are shown and the empty-state
                    // prompt hidden. With none, the count is cleared and text_comment shows, which
                    // still opens CommitActivity.
                    if(commitInfos!=null&&commitInfos.size()>0){
                        text_comment.setVisibility(View.GONE);
                        text_more.setVisibility(View.VISIBLE);
                        setCommentAdapter();
                    }else{
                        if(commitAdapter!=null) {
                            commitAdapter.setData(null);
                        }
                        text_number.setText("");
                        text_comment.setVisibility(View.VISIBLE);
                        text_more.setVisibility(View.GONE);
                    }
                    break;
                case HttpApi.GET_ADD_ID://加入书架
                    ToastUtil.showToast("已加入架");
                    // Copying the new state into fav makes later reader and catalog intents carry
                    // true.
                    if(bookVo1!=null){
                        bookVo1.setFav(true);
                        fav=bookVo1.isFav();
                    }

                    text_addbook.setText("已在书架");
                    text_addbook.setTextColor(Color.parseColor("#666666"));
                    break;
                case HttpApi.GET_APPROVE_ID:
                    ToastUtil.showToast("您已点赞");
                    queryComment();
                    break;
            }
         }
      }
    }


    private void updateView(){
        // fav, id, bookId, name and lastIndex are refreshed here before the views, because the
        // click handlers read these fields rather than bookVo1.
        fav=bookVo1.isFav();
        if(fav){
            text_addbook.setText("已在书架");
            text_addbook.setTextColor(Color.parseColor("#666666"));
        }else{
            text_addbook.setText("加入书架");
            text_addbook.setTextColor(Color.parseColor("#F7234b"));
        }
        id=bookVo1.getId();
        // When a chapter object is missing, the previous bookId or lastIndex is kept.
        if(bookVo1.getFirstChapter()!=null) {
            bookId = bookVo1.getFirstChapter().getId();
        }
        name=bookVo1.getName();
        if(bookVo1.getLastChapter()!=null) {
            lastIndex = bookVo1.getLastChapter().getChapterIndex();
        }
        text_update.setText("更新至第"+lastIndex+"章");

        GlideUtils.CreateImageRound(bookVo1.getCoverImg(),iv_logo,5);
        text_name.setText(""+bookVo1.getName());
        text_title.setText(bookVo1.getAuthorName());
        if(!Utility.isEmpty(bookVo1.getWords())){
            // The word count is shown in units of ten thousand. For example, 123456 words becomes
            // 12.3456, which div is asked to give at scale 2 before "w字" is appended.
            BigDecimal words=new BigDecimal(bookVo1.getWords());
            BigDecimal tenThousand=new BigDecimal(10000);
            BigDecimal wordsInWan=BigDecimalUtils.div(words, tenThousand,2);
            text_words.setText(wordsInWan+"w字");
        }
        String statue=bookVo1.getIsFinished()+"";
        // Only the value "1" shows as still serializing; any other value shows as finished.
        if("1".equals(""+statue)){
            text_serialization.setText("连载中");
        }else{
            text_serialization.setText("已完结");
        }

        text_type.setText("类型:"+bookVo1.getBookType());
        // An empty synopsis falls back to a fixed placeholder.
        if(!Utility.isEmpty(bookVo1.getCcomment())){
            text_content.setText(bookVo1.getCcomment());
        }else{
            text_content.setText("暂无简介");
        }


    }

    @Override
    public void onResume() {
        super.onResume();
       // Closes the share dialog left open when WeChat took over the screen.
       if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        userId=PreferenceUtils.getPrefString(this, Constants.USERID, "");
        MobclickAgent.onPageStart("BookDetailsActivity书籍详情页面"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BookDetailsActivity书籍详情页面");
    }

    //评论
    private void setCommentAdapter(){
        // Count label is the list size, for example 5 comments shows "5条".
        text_number.setText(commitInfos.size()+"条");
        commitAdapter=new CommitAdapter1(this,commitInfos);
        rv_commit.setAdapter(commitAdapter);
    }

    public void setAdapter() {
        newAdapter=new NewAdapter1(this,recommends);
        mRecyclerView.setAdapter(newAdapter);
        newAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tapped recommendation opens a new instance of this same activity for that
                // book, stacked on top of the current one.
                if(recommends!=null&&recommends.size()>0){
                    Intent intent=new Intent(BookDetailsActivity.this,BookDetailsActivity.class);
                    intent.putExtra("id",recommends.get(position).getId());
                    startActivity(intent);
                }
            }
        });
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
    public void onSucceeWeChatListener(int type, Dialog dialog) {
        this.dialog=dialog;
        Random random=new Random();
        // nextInt(7) gives an index from 0 to 6, so shareInfos must hold at least seven entries
        // for this lookup.
        int x=random.nextInt(7);
        shareInfo=shareInfos.get(x);
        // Stores the book id under the preference key "id" before sending.
        PreferenceUtils.setPrefString(this,"id",id);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://share.example/statics/demo/share.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfo.getTitle();
        msg.description = shareInfo.getContent();
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), shareInfo.getDrawable());
        // The thumbnail is scaled to 150×150 before being encoded into thumbData, and the
        // full-size source is recycled once the scaled copy exists.
        Bitmap bmp = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        msg.thumbData = Util.bmpToByteArray(bmp, true);

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // type 1 sends to a chat session; any other value posts to the timeline.
        if(type==1){//微信
            req.scene=SendMessageToWX.Req.WXSceneSession;
        }else{//朋友圈
            req.scene=SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appending the current time in milliseconds makes each transaction string distinct, for
        // example "webpage" followed by the millisecond count; a null type yields the bare number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
