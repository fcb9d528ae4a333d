/*
 * Shows a list of BookVo as item_books rows, each either a BookView cover or, when the book has no
 * cover image, an alternate block. Tapping a cover asks MyBookFragment to query that book by id
 * and, if the cover is closed, starts its open animation and remembers that BookView in view.
 * closeAnimation later closes the remembered cover, so only the most recently opened one is
 * tracked. Tapping the alternate block posts a string event on the default EventBus.
 */
package com.lanlatro.quanquan.adapter;

import android.view.View;

import com.lanlatro.quanquan.Glide.GlideUtils;
import com.lanlatro.quanquan.R;
import com.lanlatro.quanquan.bean.BookVo;
import com.lanlatro.quanquan.ui.animation.BookView;
import com.lanlatro.quanquan.ui.fragment.MyBookFragment;
import com.lanlatro.quanquan.utils.Utility;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyBookAdapter extends AutoRVAdapter {
    private List<BookVo> bookVos;
    private MyBookFragment bookFragment;
    /**
     * The last BookView whose opening was started; it is null before any open and after
     * closeAnimation runs.
     */
    private BookView view;

    public MyBookAdapter(MyBookFragment context, List<BookVo> list) {
        super(context.getContext(), list);
        this.bookVos = list;
        this.bookFragment = context;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_books;
    }

    public void setData(List<BookVo> list) {
        if (list == null) {
            bookVos.clear();
            notifyDataSetChanged();
            return;
        }
        this.bookVos = list;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BookVo bookVo = bookVos.get(position);
        final BookView bookView = holder.getBookView(R.id.iv_logo);
        bookView.initContent(bookFragment);

        // Both views are toggled in each branch, because a recycled row may have shown the other
        // state for an earlier book.
        if (!Utility.isEmpty(bookVo.getCoverImg())) {
            GlideUtils.CreateImageRound(bookVo.getCoverImg(),
                    bookView, 5);
            holder.getLinearLayout(R.id.ll_book).setVisibility(View.GONE);
            bookView.setVisibility(View.VISIBLE);
        } else {
            bookView.setVisibility(View.GONE);
            holder.getLinearLayout(R.id.ll_book).setVisibility(View.VISIBLE);
        }
        bookView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookFragment.queryDeil(bookVo.getId());
                // The guard stops an already open cover from restarting its animation or replacing
                // the tracked view.
                if (!bookView.mIsOpen) {
                    MyBookAdapter.this.view = bookView;
                    bookView.openBook();
                }
            }
        });
        holder.getLinearLayout(R.id.ll_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post("刷新主页");
            }
        });
    }

    public void closeAnimation() {
        // Does nothing when no cover is tracked or it is already closed, and clearing view
        // afterwards makes repeated calls no-ops.
        if (view != null && view.mIsOpen) {
            view.closeBook();
            view = null;
        }
    }


}
