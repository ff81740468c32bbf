/*
 * Binds a list of Remind records to a RecyclerView, one row per record, and picks one of two row
 * layouts by the record's action code: 6 and 7 get the second layout, every other code the first.
 * onBindViewHolder builds the row text for the action and colours part of it with a red span. It
 * loads the sender avatar through Picasso and, for actions 2, 3, 4, 5 and 9, a square post
 * thumbnail too. The ViewHolder is an inner class, so its tap handler reads the adapter's current
 * list and activity: an avatar tap opens a profile and a thumbnail tap opens the post. The list is
 * kept by reference, and neither the constructor nor setRemindList refreshes the view, so callers
 * notify the adapter after changing it.
 */
package com.tornelix.social3d.ui.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.model.bean.Remind;
import com.tornelix.social3d.ui.activity.NoteDetailActivity;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.util.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器
 */

public class RemindListAdapter extends RecyclerView.Adapter {

    /**
     * Activity used to inflate rows, as the Picasso context, and as the starting context for
     * ProfileActivity and NoteDetailActivity.
     */
    private Activity mContext;
    /**
     * The constructor replaces this with the caller's list and keeps it by reference, so later
     * edits the caller makes show up once the adapter is notified.
     */
    private List<Remind> remindList = new ArrayList<>();

    /**
     * Two distinct view-type ids that getItemViewType returns and onCreateViewHolder switches on;
     * their values only need to differ.
     */
    private static final int ITEM_TYPE_1=111;
    private static final int ITEM_TYPE_2=222;

    public RemindListAdapter(Activity context, List<Remind> remindList){
        this.mContext = context;
        this.remindList = remindList;
    }

    /**
     * Swaps the backing list without notifying, so callers call notifyDataSetChanged, or a finer
     * notify, afterwards to have the rows redrawn for the new list.
     */
    public void setRemindList(List<Remind> remindList) {
        this.remindList = remindList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case ITEM_TYPE_1:
                v= LayoutInflater.from(mContext).inflate(R.layout.item_remind_type_1,parent,false);
                break;
            case ITEM_TYPE_2:
                v= LayoutInflater.from(mContext).inflate(R.layout.item_remind_type_2,parent,false);
                break;
            // getItemViewType returns only the two ids above, so this fallback is not reached from
            // this adapter; it keeps v assigned on every path.
            default:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_remind_type_1,parent,false);
                break;
        }
        return new ViewHolder(v,viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Action 6 or 7 selects the second layout; every other value uses the first, including 8,
        // which onBindViewHolder binds like 6 and 7.
        return remindList.get(position).getAction() == 6 || remindList.get(position).getAction() == 7 ? ITEM_TYPE_2 : ITEM_TYPE_1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        Remind remind=remindList.get(position);
        // A recycled holder keeps its previous text, so a null or empty username clears the field
        // instead of leaving the old name.
        if(!TextUtils.isEmpty(remind.getUsername())){
            holder. username.setText(remind.getUsername());
        }else{
            holder.username.setText("");
        }
        holder.time.setText(Utils.getTimeFormatText(remind.getCreate_time()));
        // A recycled holder may still be loading an earlier row's avatar, which would land over
        // the avatar set below.
        Picasso.with(mContext).cancelRequest(holder.avatar);

        // The thumbnail is hidden up front so that a holder recycled from a row with a picture
        // does not keep it; the branches that need it make it visible again. The null check covers
        // a layout without an img view, where findViewById returned null.
        if(holder.img!= null){
            holder.img.setVisibility(View.GONE);
        }

        // Action 1 shows fixed text and loads only the avatar; the thumbnail stays hidden.
        if(remind.getAction()==1){
            SpannableString spannableString = new SpannableString("关注你啦");
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(ContextCompat.getColor(Social3DApp.mInstance.getApplicationContext(),R.color.font_red_ff4e67));
            // The span [0, 2) colours the first two characters.
            spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.content.setText(spannableString);

            // A missing avatar URL shows the bundled default; otherwise the same suffix used for
            // every avatar load in this adapter is appended to the URL.
            if(TextUtils.isEmpty(remind.getAvatar())){
                holder.avatar.setImageResource(R.mipmap.default_avatar);
            }else{
                Picasso.with(mContext) //
                        .load(remind.getAvatar()+"?imageView2/1/w/100/h/100")
                        .into(holder.avatar);
            }
        }else if(remind.getAction()==2){
            SpannableString spannableString = new SpannableString("为你的帖子点赞");
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(ContextCompat.getColor(Social3DApp.mInstance.getApplicationContext(),R.color.font_red_ff4e67));
            // The span [3, length) colours every character after the first three, through to the
            // end of the string.
            spannableString.setSpan(colorSpan, 3, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.content.setText(spannableString);

            // These branches call holder.img with no null check, so the layouts used for actions 2
            // to 5 and 9 need an img view.
            holder.img.setVisibility(View.VISIBLE);
            // Domain, path and "1.jpg" are joined with nothing in between, so any separators have
            // to come from the domain and path values.
            String imgUrl=remind.getDomain()+remind.getPath()+"1.jpg";
            // The thumbnail is decoded to a 60dp square and centre-cropped, with a placeholder
            // shown while it loads.
            Picasso.with(mContext) //
                    .load(imgUrl)
                    .resize(Utils.dip2px(mContext,60), Utils.dip2px(mContext,60))
                    .centerCrop()
                    .placeholder(R.mipmap.default_portrait_img)
                    .into(holder.img);

            if(TextUtils.isEmpty(remind.getAvatar())){
                holder.avatar.setImageResource(R.mipmap.default_avatar);
            }else{
                Picasso.with(mContext) //
                        .load(remind.getAvatar()+"?imageView2/1/w/100/h/100")
                        .into(holder.avatar);
            }
        }else if(remind.getAction()==3){
            // The post text is quoted after a fixed prefix; the span still covers only the first
            // two characters, so the quoted text stays uncoloured.
            SpannableString spannableString = new SpannableString("评论你的帖子\""+remind.getContent()+"\"");
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(ContextCompat.getColor(Social3DApp.mInstance.getApplicationContext(),R.color.font_red_ff4e67));
            spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.content.setText(spannableString);

            holder.img.setVisibility(View.VISIBLE);
            String imgUrl=remind.getDomain()+remind.getPath()+"1.jpg";
            Picasso.with(mContext) //
                    .load(imgUrl)
                    .resize(Utils.dip2px(mContext,60), Utils.dip2px(mContext,60))
                    .centerCrop()
                    .placeholder(R.mipmap.default_portrait_img)
                    .into(holder.img);
            if(TextUtils.isEmpty(remind.getAvatar())){
                holder.avatar.setImageResource(R.mipmap.default_avatar);
            }else{
                Picasso.with(mContext) //
                        .load(remind.getAvatar()+"?imageView2/1/w/100/h/100")
                        .into(holder.avatar);
            }
        }else if(remind.getAction()==4){
            // Same layout as action 3 with a different prefix: the first two characters are
            // coloured, the post text is quoted, and both the thumbnail and the avatar are loaded.
            SpannableString spannableString = new SpannableString("转发了你的帖子\""+remind.getContent()+"\"");
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(ContextCompat.getColor(Social3DApp.mInstance.getApplicationContext(),R.color.font_red_ff4e67));
            spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.content.setText(spannableString);
            holder.img.setVisibility(View.VISIBLE);
            String imgUrl=remind.getDomain()+remind.getPath()+"1.jpg";
            Picasso.with(mContext) //
                    .load(imgUrl)
                    .resize(Utils.dip2px(mContext,60), Utils.dip2px(mContext,60))
                    .centerCrop()
                    .placeholder(R.mipmap.default_portrait_img)
                    .into(holder.img);
            if(TextUtils.isEmpty(remind.getAvatar())){
                holder.avatar.setImageResource(R.mipmap.default_avatar);
            }else{
                Picasso.with(mContext) //
                        .load(remind.getAvatar()+"?imageView2/1/w/100/h/100")
                        .into(holder.avatar);
            }
        }else if(remind.getAction()==5){
            SpannableString spannableString = new SpannableString("在\""+remind.getContent()+"\"帖子提到了你");
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(ContextCompat.getColor(Social3DApp.mInstance.getApplicationContext(),R.color.font_red_ff4e67));
            // The span starts right after the closing quote. The one prefix character and the
            // opening quote take indices 0 and 1, the content takes the next length characters,
            // and the closing quote one more. Example: content "abc" gives index 6, so characters
            // 6 and 7 are coloured, the two that follow the closing quote at index 5.
            int index=3+remind.getContent().length();
            spannableString.setSpan(colorSpan, index, index+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.content.setText(spannableString);
            holder.img.setVisibility(View.VISIBLE);
            String imgUrl=remind.getDomain()+remind.getPath()+"1.jpg";
            Picasso.with(mContext) //
                    .load(imgUrl)
                    .resize(Utils.dip2px(mContext,60), Utils.dip2px(mContext,60))
                    .centerCrop()
                    .placeholder(R.mipmap.default_portrait_img)
                    .into(holder.img);
            if(TextUtils.isEmpty(remind.getAvatar())){
                holder.avatar.setImageResource(R.mipmap.default_avatar);
            }else{
                Picasso.with(mContext) //
                        .load(remind.getAvatar()+"?imageView2/1/w/100/h/100")
                        .into(holder.avatar);
            }
        }else if(remind.getAction()==6){
            // Actions 6 and 7 show the content unstyled and replace the username set above with
            // the app name and the avatar with the launcher icon; no remote image is loaded.
            holder.content.setText(remind.getContent());
            holder.username.setText(mContext.getString(R.string.app_name));
            holder.avatar.setImageResource(R.mipmap.ic_launcher);
        }else if(remind.getAction()==7){
            holder.content.setText(remind.getContent());
            holder.username.setText(mContext.getString(R.string.app_name));
            holder.avatar.setImageResource(R.mipmap.ic_launcher);
        }else if(remind.getAction()==8){
            // Action 8 is bound like 6 and 7 but uses the first layout, so its thumbnail view, if
            // it has one, stays hidden from the reset above.
            holder.username.setText(mContext.getString(R.string.app_name));
            holder.avatar.setImageResource(R.mipmap.ic_launcher);
            holder.content.setText(remind.getContent());
        }else if(remind.getAction()==9){
            // A three-character prefix precedes the quoted content, and the span [0, 2) colours
            // its first two characters.
            SpannableString spannableString = new SpannableString("回复你\""+remind.getContent()+"\"");
            ForegroundColorSpan colorSpan=new ForegroundColorSpan(ContextCompat.getColor(Social3DApp.mInstance.getApplicationContext(),R.color.font_red_ff4e67));
            spannableString.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.content.setText(spannableString);
            holder.img.setVisibility(View.VISIBLE);
            String imgUrl=remind.getDomain()+remind.getPath()+"1.jpg";
            Picasso.with(mContext) //
                    .load(imgUrl)
                    .resize(Utils.dip2px(mContext,60), Utils.dip2px(mContext,60))
                    .centerCrop()
                    .placeholder(R.mipmap.default_portrait_img)
                    .into(holder.img);
            if(TextUtils.isEmpty(remind.getAvatar())){
                holder.avatar.setImageResource(R.mipmap.default_avatar);
            }else{
                Picasso.with(mContext) //
                        .load(remind.getAvatar()+"?imageView2/1/w/100/h/100")
                        .into(holder.avatar);
            }
        }
    }

    @Override
    public int getItemCount() {
        return remindList.size();
    }

    /**
     * Being a non-static inner class, onClick reads the adapter's current remindList and mContext
     * at tap time rather than values captured at bind.
     */
    public final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CircleImageView avatar;
        ImageView img;
        TextView username;
        TextView content;
        TextView time;

        public ViewHolder(View v, int viewType) {
            super(v);
            avatar=(CircleImageView)v.findViewById(R.id.avatar);
            // The holder itself listens on both the avatar and the thumbnail; onClick tells them
            // apart by view id.
            avatar.setOnClickListener(this);
            img = (ImageView)v.findViewById(R.id.img);
            username = (TextView)v.findViewById(R.id.username);
            content = (TextView)v.findViewById(R.id.content);
            time = (TextView)v.findViewById(R.id.time);
            // Some inflated layouts have no img view, in which case findViewById returned null and
            // no listener is set.
            if(img!= null){
                img.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // This is NO_POSITION (-1) while a change is being laid out; such a tap is left.
            int position=getAdapterPosition();
            if(position == RecyclerView.NO_POSITION){
                return;
            }
            // The record is looked up at tap time, so the tap acts on whatever the list holds at
            // this position now.
            Remind remind=remindList.get(position);
            switch (v.getId()) {
                case R.id.avatar:
                    // A link id of zero or less opens nothing.
                    if(remind.getLink_id() > 0){
                        ProfileActivity.startThisActivity(mContext,remind.getLink_id());
                    }
                    break;
                case R.id.img:
                    // Any non-zero notes status shows a toast and skips navigation; only status 0
                    // opens the post.
                    if(remind.getNotes_status() != 0){
                        Utils.toast("该帖子已删除！");
                        return;
                    }
                    // The post is opened by the record's parent id, together with its orientation.
                    NoteDetailActivity.startThisActivity(mContext,remind.getParent_id(),remind.getOrientation());
                    break;
            }
        }
    }

}
