/*
 * Lists the replies of one music topic, one inflated row per ReplyModel, showing the nickname, the
 * creation time formatted by DateUtil, and the text. It keeps a reference to the caller's list
 * rather than a copy. The caller can swap that list through setReplyModelList, but must then call
 * notifyDataSetChanged itself to make the rows redraw.
 */
package com.pelmevex.life.ui.music.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevex.android.music.model.MusicModel;
import com.mobcent.ad.android.ui.activity.helper.MCAdHelper;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.model.ReplyModel;
import com.mobcent.forum.android.util.DateUtil;

import java.util.List;

/**
 * The replies of a music topic: one row per reply with its author, time and text.
 */
public class MusicCommentsAdapter extends BaseAdapter {

    private List<ReplyModel> replyModelList;
    private LayoutInflater inflater;
    private MCResource mcResource;

    /**
     * Only the list, the inflater and an MCResource for this context are kept.
     */
    public MusicCommentsAdapter(Context context, List<ReplyModel> replyModelList,
            PullToRefreshListView listView, MCAdHelper adHelper, LayoutInflater inflater,
            int pageSize, MusicModel musicModel) {
        this.replyModelList = replyModelList;
        this.inflater = inflater;
        this.mcResource = MCResource.getInstance(context);
    }

    public void setReplyModelList(List<ReplyModel> replyModelList) {
        this.replyModelList = replyModelList;
    }

    @Override
    public int getCount() {
        // replyModelList must not be null, since the count is read straight from it.
        return replyModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return replyModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not any reply id, so it changes whenever the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // With a null root, the inflated layout's own layout_ attributes are not applied; the
            // list view gives the row default parameters.
            view = inflater.inflate(mcResource.getLayoutId("music_comments_item"), null);
        }
        // There is no holder here: a reused row is looked up with findViewById again on each call,
        // and all three texts are always overwritten.
        ReplyModel reply = replyModelList.get(position);
        ((TextView) view.findViewById(mcResource.getViewId("comments_item_author")))
                .setText(reply.getNickname());
        ((TextView) view.findViewById(mcResource.getViewId("comments_item_time")))
                .setText(DateUtil.getFormatTime(reply.getCreateTime()));
        ((TextView) view.findViewById(mcResource.getViewId("comments_item_content")))
                .setText(reply.getContent());
        return view;
    }
}
