/*
 * RecyclerView adapter for the reading-history list with a multi-select delete mode. Each row
 * shows a name and rounded cover, plus a check icon driven by the BookVo select flag. Tapping the
 * cover toggles that flag, records or removes the book id in map keyed by position, and updates
 * the activity's delete count, select-all label and isAll flag.
 */
package com.lanlatro.quanquan.adapter;

import android.view.View;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.BookVo;
import com.lanlatro.quanquan.ui.BookHistoryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookHistoryAdapter extends AutoRVAdapter {

    private List<BookVo> bookInfos;
    private BookHistoryActivity activity;
    /**
     * Position-to-id map of selected books; its size is the count shown on the delete label.
     */
    public Map<Integer, String> map = new HashMap<Integer, String>();

    public BookHistoryAdapter(BookHistoryActivity activity, List<BookVo> records) {
        super(activity, records);
        this.bookInfos = records;
        this.activity = activity;
    }

    public void setData(List<BookVo> records) {

        if (records == null) {
            bookInfos.clear();
            notifyDataSetChanged();
        } else {
            this.bookInfos = records;
            this.list = records;
            notifyDataSetChanged();
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder vh, int i) {
        BookVo bookInfo = bookInfos.get(i);
        vh.getTextView(R.id.text_name).setText(bookInfo.getName());
        GlideUtils.CreateImageRound(bookInfo.getCoverImg(), vh.getImageView(R.id.iv_logo), 5);
        if (bookInfo.isSelect()) {
            vh.getImageView(R.id.iv_delete).setImageResource(R.mipmap.ic_select_book);
        } else {
            vh.getImageView(R.id.iv_delete).setImageResource(R.mipmap.ic_nomo_book);
        }

        // The listener captures this bind's position i and row holder, so map keys are the
        // positions at bind time.
        vh.getImageView(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bookInfo.isSelect()) {//取消选中，移除删除位置
                    bookInfo.setSelect(false);
                    map.remove(i);

                    // Example with three rows: deselecting the last selected one leaves size 0,
                    // which restores the plain delete and select-all labels and clears isAll.
                    if (map.size() == 0) {//等于0时
                        activity.title_delete.setText("删除");
                        activity.title_all.setText("全选");
                        activity.isAll = false;
                    } else {//不等于0时
                        activity.title_delete.setText("删除(" + map.size() + ")");
                    }

                    vh.getImageView(R.id.iv_delete).setImageResource(R.mipmap.ic_nomo_book);
                } else {//选中，记录删除位置
                    bookInfo.setSelect(true);
                    map.put(i, bookInfo.getId());
                    // When every row is selected, for example 3 of 3, the label switches to
                    // deselect-all and isAll becomes true.
                    if (map.size() == bookInfos.size()) {
                        activity.title_delete.setText("删除(" + map.size() + ")");
                        activity.title_all.setText("取消全选");
                        activity.isAll = true;
                    }
                    activity.title_delete.setText("删除(" + map.size() + ")");
                    vh.getImageView(R.id.iv_delete).setImageResource(R.mipmap.ic_select_book);
                }
            }
        });
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {

        return R.layout.item_history;
    }
}
