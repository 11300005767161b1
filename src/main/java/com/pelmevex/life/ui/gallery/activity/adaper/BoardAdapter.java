/*
 * Binds a list of BoardModel to grid cells that show each board's name. Each cell's click calls
 * boardDelegate.boardClick with the cell's position. The adapter keeps the caller's list by
 * reference, so changes the caller makes to the models or the list show after
 * notifyDataSetChanged.
 */
package com.pelmevex.life.ui.gallery.activity.adaper;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmevex.life.ui.gallery.activity.delegate.BoardDelegate;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.model.BoardModel;

import java.util.List;

/**
 * The board picker grid: one cell per board name, the selected board's name shown selected; a tap is
 * handed to the BoardDelegate. The caller changes the selection and calls notifyDataSetChanged.
 */
public class BoardAdapter extends BaseAdapter {

    private List<BoardModel> boards;
    private BoardDelegate boardDelegate;
    private LayoutInflater inflater;
    private MCResource mcResource;

    public BoardAdapter(Context context, Handler handler, List<BoardModel> boards,
            BoardDelegate boardDelegate) {
        this.boards = boards;
        this.boardDelegate = boardDelegate;
        this.inflater = LayoutInflater.from(context);
        this.mcResource = MCResource.getInstance(context);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid.
        return boards == null ? 0 : boards.size();
    }

    @Override
    public Object getItem(int position) {
        return boards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(mcResource.getLayoutId("gallery_board_item"), null);
        }
        BoardModel board = boards.get(position);
        TextView nameText = (TextView) view.findViewById(mcResource.getViewId("board_item_name"));
        nameText.setText(board.getBoardName());
        // only the name is marked: the grid resets its cells' own selected state
        nameText.setSelected(board.isSelected());
        // Set on every bind, because a reused view may now stand for another position; the final
        // position is what the tap reports.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter changes nothing itself; the delegate decides the selection.
                boardDelegate.boardClick(position);
            }
        });
        return view;
    }
}
