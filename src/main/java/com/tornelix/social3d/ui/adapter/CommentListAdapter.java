/*
 * Feeds a ListView with note comments, binding each row's avatar, name, relative time and text
 * from a NoteComment. Rows are recycled through a ViewHolder kept in the view's tag. Taps come
 * back to the caller as positions through two callbacks. The delete-area callback is offered only
 * on the signed-in user's own comments. The body callback is offered on every comment. Both
 * callbacks must be set before rows are tapped. setCommentList only swaps the list reference and
 * does not refresh the list by itself.
 */
package com.tornelix.social3d.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.NoteComment;
import com.tornelix.social3d.model.bean.User;
import com.tornelix.social3d.presenter.home.HomePresenter;
import com.tornelix.social3d.util.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentListAdapter extends BaseAdapter
{
    private Activity mContext;
    private List<NoteComment> mCommentList;
    private HomePresenter mPresenter;

    private OnClickListener onClickListener;
    private OnWriteFriendLisntener onWriteFriendLisntener;

    public void setOnWriteFriendLisntener(OnWriteFriendLisntener onWriteFriendLisntener) {
        this.onWriteFriendLisntener = onWriteFriendLisntener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public CommentListAdapter(Activity context, List<NoteComment> commentList)
    {
        mContext = context;
        this.mCommentList = commentList;
    }

    public void setCommentList(List<NoteComment> commentList)
    {
        this.mCommentList = commentList;
    }


    @Override
    public int getCount()
    {
        return mCommentList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return mCommentList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The id comes from the comment itself rather than its position, so an id stays tied to
        // the same comment when the list shifts.
        return mCommentList.get(i).getId();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        ViewHolder h;
        // A null view means no recycled row is available; otherwise the holder stored in the tag
        // is reused, so the findViewById lookups run once per row rather than on every bind.
        if (view == null)
        {
            // Inflating with a null parent means the layout's root params are ignored and the
            // ListView applies its own.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_note_comment, null);
            h = new ViewHolder();

            h.avatar = (CircleImageView) view.findViewById(R.id.avatar);
            h.username = (TextView) view.findViewById(R.id.username);
            h.content = (TextView) view.findViewById(R.id.content);
            h.time = (TextView) view.findViewById(R.id.time);
            h.deleteLayout =(RelativeLayout) view.findViewById(R.id.deleteLayout);
            h.delete=(TextView) view.findViewById(R.id.delete);
            h.clickView=(RelativeLayout)view.findViewById(R.id.commentView);

            view.setTag(h);
        } else
        {
            h = (ViewHolder) view.getTag();
        }

        NoteComment comment = mCommentList.get(i);

        // Comments with no avatar URL get the bundled default; setting it explicitly also replaces
        // any image left behind by a recycled row.
        if(TextUtils.isEmpty(comment.getAvatar())){
            h.avatar.setImageResource(R.mipmap.default_avatar);
        }else {
            // The fixed query suffix is appended to every avatar URL before Picasso loads it into
            // the circular view.
            Picasso.with(mContext).load(comment.getAvatar() + "?imageView2/1/w/100/h/100").into(h.avatar);
        }
        h.username.setText(comment.getUsername());
        h.time.setText(Utils.getTimeFormatText(comment.getCreate_time()));
        h.content.setText(comment.getContent());

        // The delete action appears only when a user is stored and the comment's user_id equals
        // that user's id; a user with id 7 sees it on comments with user_id 7 and on no others.
        User user=UserKeeper.readUser();
        if( user!= null && mCommentList.get(i).getUser_id()==user.getId()){
            h.delete.setVisibility(View.VISIBLE);
            // The position is stored on the view and read back at click time, so the listener
            // reports whichever row the recycled view currently shows.
            h.deleteLayout.setTag(i);
            h.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.OnItemClick((Integer) view.getTag());
                }
            });
        }else {
            h.delete.setVisibility(View.GONE);
            // Clearing the listener matters because a recycled row may still carry the delete
            // handler from an earlier own comment.
            h.deleteLayout.setOnClickListener(null);
        }

        // Tapping anywhere on the comment body reports the position through the write callback,
        // whoever wrote the comment.
        h.clickView.setTag(i);
        h.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWriteFriendLisntener.write((Integer) v.getTag());
            }
        });

        return view;
    }

    final class ViewHolder
    {
        CircleImageView avatar;
        TextView username;
        TextView content;
        TextView time;
        TextView delete;
        RelativeLayout deleteLayout;
        RelativeLayout clickView;
    }

    public interface OnClickListener{
         void OnItemClick(int position);
    }

    public interface OnWriteFriendLisntener{
        void write(int position);
    }


}
