/*
 * Binds explore notes into a RecyclerView of cards. Each card shows a cover image clipped to
 * rounded corners, the author's name with an optional badge, a recommended-note marker and a like
 * icon. The first two positions use item_explore_recycle_3 and the rest use
 * item_explore_recycle_2; under a GridLayoutManager every item is given COUNT spans.
 * PhotoViewHolder sends each tap by view id to the ExplorePresenter, to ProfileActivity or to a
 * ShareDialog. For that reason setPresenter and setActivity must be called before the first tap.
 * After a like, notifyChangePosition updates only the like icon of a row that is on screen.
 */
package com.tornelix.social3d.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.presenter.explore.ExplorePresenter;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.adapter.ViewHolder.AbstractViewHolder;
import com.tornelix.social3d.ui.custom.ShareDialog;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class ExploreListAdapter extends ClickRecycleViewAdapter {
    private Context context;
    private List<Note> mData;
    private LayoutInflater minflater;
    /**
     * COUNT serves both as each item's span size and as the layout boundary: positions below
     * COUNT-1 get the first layout.
     */
    public static final  int COUNT = 3;

    public static final int TYPE_SMALL_LEFT = 2;
    private Activity activity;

    private int k = 0;
    private ExplorePresenter presenter;


    public ExploreListAdapter(Context context, List<Note> datas){
        this.context = context;
        mData = datas;
        minflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = null ;
        // Type 2 inflates item_explore_recycle_2; type 0 or any other value falls to
        // item_explore_recycle_3. Both layouts are wrapped in the same PhotoViewHolder, so they
        // must share its view ids.
        switch (viewType){
            case TYPE_SMALL_LEFT:inflate = minflater.inflate(R.layout.item_explore_recycle_2, parent, false) ;break;
            default:inflate=minflater.inflate(R.layout.item_explore_recycle_3, parent, false) ;break;
        }
        return new PhotoViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cover is resized to 182 by 330 dp in pixels and center-cropped before the corner
        // transform runs, so the rounding applies to the final card size.
        int x = Utils.dip2px(context, 182);
        int y = Utils.dip2px(context, 330);
        Note note =  mData.get(position);
        // Domain, path and cover name are joined with no separator added, so any slashes must come
        // from the note fields themselves.
        String url = note.getDomain()+note.getPath()+note.getCoverimg();

        Transformation trans = new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // The radius is 20 bitmap pixels, not dp, applied to the already resized image.
                int r =20;
                int h = source.getHeight() ;
                int w = source.getWidth() ;
                Bitmap output = Bitmap.createBitmap(w,h,source.getConfig());
                Paint paint = new Paint() ;
                Canvas canvas = new Canvas(output);
                paint.setAntiAlias(true);
                // This first pass fills a rounded rectangle with the source through the shader,
                // leaving the corners transparent.
                paint.setShader(new BitmapShader(source,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP));
                RectF rect = new RectF(new Rect(0,0,w,h));
                canvas.drawRoundRect(rect,r,r,paint);
                // 去锯齿
                paint.setFilterBitmap(true);
                // 设置Xfermode
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(source, 0,0, paint);

                // Picasso expects the input to be recycled when a transformation returns a
                // different bitmap.
                source.recycle() ;

                return output;

            }

            @Override
            public String key() {
                // Picasso makes this key part of the cache key; one shared key works because the
                // transform is the same for every image.
                return "trans";
            }
        };

        Picasso.with(context).load(url)
                .resize(x,y).centerCrop().transform(trans)
                .into(((PhotoViewHolder)holder).imageView);

        // The name gets two trailing spaces, and for a recommended user the last one is replaced
        // by the badge; for "amy" the text is "@amy  " of length 6 and the span covers index 5 to
        // 6.
        String user = "@" + note.getUsername() + "  ";
        ((PhotoViewHolder)holder).username.setText("");
        // The text was cleared first because this branch appends, and a recycled holder would
        // otherwise keep the previous name in front.
        if(note.getIs_recommend_user()==1){
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_recoman);
            ImageSpan  imgSpan = new ImageSpan(context , bitmap);
            SpannableString spanString = new SpannableString( user) ;
            spanString.setSpan(imgSpan , user.length()-1 , user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((PhotoViewHolder)holder).username.append(spanString);
        }else{
            ((PhotoViewHolder)holder).username.setText(user);
        }
        // Only the value 1 shows the marker; any other value hides it, which also resets recycled
        // rows.
        if (note.getIs_recommend() == 1){
            ((PhotoViewHolder)holder).note_recommend.setVisibility(View.VISIBLE);
        }else{
            ((PhotoViewHolder)holder).note_recommend.setVisibility(View.GONE);
        }
        // Both branches set an icon, so a recycled holder never keeps the previous note's like
        // state.
        if(note.getIsfavoured() == 1){
            ((PhotoViewHolder)holder).btn_like.setImageResource(R.mipmap.icon_explore_qxdz);
        }else{
            ((PhotoViewHolder)holder).btn_like.setImageResource(R.mipmap.icon_explore_dz);
        }
    }

    public void setList(List<Note> data){
        this.mData = data ;
    }

    @Override
    public int getItemCount() {
        return mData.size() ;
    }

    public class PhotoViewHolder extends AbstractViewHolder implements View.OnClickListener{
        public ImageView imageView;
        private int clickposition;
        public ImageView btn_like;
        public  ImageView btn_share;
        public TextView username;
        public RelativeLayout note_recommend;
        public RelativeLayout userReLot;
        public RelativeLayout relative;


        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            btn_share = (ImageView) itemView.findViewById(R.id.btn_share);
            btn_like = (ImageView) itemView.findViewById(R.id.btn_like) ;
            note_recommend = (RelativeLayout) itemView.findViewById(R.id.recommend_note) ;
            username = (TextView) itemView.findViewById(R.id.text1);
            userReLot=(RelativeLayout) itemView.findViewById(R.id.userrelot) ;
            relative = (RelativeLayout) itemView.findViewById(R.id.relative1) ;


            btn_share.setOnClickListener(this);
            btn_like.setOnClickListener(this);
            username.setOnClickListener(this);
            imageView.setOnClickListener(this);
            userReLot.setOnClickListener(this);
            relative.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position is read at click time, so it follows inserts and moves; a row being
            // removed or rebound has NO_POSITION (-1) and its tap is ignored.
            if (getAdapterPosition() < 0) {
                return;
            }
            // Kept in the field so the share dialog's callback, which runs after this method
            // returns, can fetch the note again.
            clickposition = getAdapterPosition() ;
            final Note n = mData.get(clickposition);
            switch (v.getId()){
                case R.id.imageView: presenter.toNoteDetail(clickposition);break;
                // The user area, the name text and relative1 all open the author's profile.
                case R.id.userrelot:
                case R.id.text1:
                case R.id.relative1:ProfileActivity.startThisActivity(activity,n.getUser_id());break;
                case R.id.btn_share:new ShareDialog(activity, R.style.dialog, new ShareDialog.OnItemClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int pos) {
                        dialog.dismiss();
                        Note n = mData.get(clickposition);
                        presenter.gotoSharePage(n,pos);
                    }
                }).show();
                    ;break;
                // Liking toggles: a note with isfavoured 1 sends 2, and any other value sends 1.
                // The position goes along so the presenter can point back to this row. Without a
                // login, the login screen opens instead and nothing is sent.
                case R.id.btn_like:if (LoginUtil.isLogin()) {
                    int is_favour;
                    if(n.getIsfavoured() == 1){
                        is_favour = 2;
                    }else{
                        is_favour = 1;
                    }
                    presenter.favourPost(UserKeeper.readUser().getId(), n.getId(),is_favour,clickposition);
                } else {
                    //不登陆不能点赞
                    LoginUtil.startLogin(activity);
                }
                    break;
                default:
                    break;
            }

        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a GridLayoutManager; other layout managers are
        // left untouched.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Every position asks for COUNT (3) spans, so in a grid with 3 spans each item
                    // fills a whole row.
                    return COUNT;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 return type 0 and get item_explore_recycle_3; position 2 and every
        // later one return TYPE_SMALL_LEFT.
        return position < COUNT-1 ? 0 : TYPE_SMALL_LEFT ;
    }

    public void setPresenter(ExplorePresenter explorePresenter) {
        presenter = explorePresenter;
    }

    public  interface OnItemClickListener {
        public void OnClick( int type, View view);
    }

    public  void setActivity( Activity activity){
        this.activity = activity;
    }

    public void notifyChangePosition(int position, Note note, RecyclerView recyclerView) {
        //更新该位置的点赞图标
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition returns null for rows not currently laid out; those are
        // skipped. A visible row gets only its icon changed, with no full rebind.
        if (photoViewHolder!=null){
            if(note.getIsfavoured() == 1){
                photoViewHolder.btn_like.setImageResource(R.mipmap.icon_explore_qxdz);
            }else{
                photoViewHolder.btn_like.setImageResource(R.mipmap.icon_explore_dz);
            }
        }

    }
}
