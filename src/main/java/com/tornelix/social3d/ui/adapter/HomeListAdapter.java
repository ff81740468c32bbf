/*
 * Binds a list of Note objects into feed cards, all inflated from one layout, and routes card taps
 * to a HomePresenter. onBindViewHolder fills the whole card: author row, the caption with
 * clickable @mention and #topic links, like and comment counts, a two-line comment preview, a
 * visibility and location footer, and a GL view plus placeholder image sized by the note's
 * orientation. Each ViewHolder handles its buttons in onClick, which stores the tapped adapter
 * position in the shared thisposition field; dialog callbacks read that field later, when they
 * fire. updateView refreshes only the counters and icons of a card that is already bound.
 * setPresenter must run before binding downloaded notes or handling taps, and setOnItemListener
 * before the GL view is tapped, because both fields are used without null checks.
 */
package com.tornelix.social3d.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tornelix.social3d.R;
import com.tornelix.social3d.Social3DApp;
import com.tornelix.social3d.keeper.UserKeeper;
import com.tornelix.social3d.mediacodec.VTCapture;
import com.tornelix.social3d.model.bean.Note;
import com.tornelix.social3d.model.bean.NoteComment;
import com.tornelix.social3d.presenter.home.HomePresenter;
import com.tornelix.social3d.ui.activity.ProfileActivity;
import com.tornelix.social3d.ui.custom.CommomDialog;
import com.tornelix.social3d.ui.custom.EditTextDialog;
import com.tornelix.social3d.ui.custom.InformDialog;
import com.tornelix.social3d.ui.custom.InputDialog;
import com.tornelix.social3d.ui.custom.NoDoubleClickListener;
import com.tornelix.social3d.ui.custom.NoteChangeDialog;
import com.tornelix.social3d.ui.custom.ReadMoreTextView;
import com.tornelix.social3d.ui.custom.ReportDialog;
import com.tornelix.social3d.ui.custom.ShareDialog;
import com.tornelix.social3d.ui.custom.TextureVideoViewOutlineProvider;
import com.tornelix.social3d.ui.listener.RecyclerViewOnClickListener;
import com.tornelix.social3d.ui.openglRenderer.OpenGLView;
import com.tornelix.social3d.ui.openglRenderer.TextureRenderer;
import com.tornelix.social3d.util.LoginUtil;
import com.tornelix.social3d.util.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeListAdapter extends RecyclerView.Adapter {

    /**
     * Read by position in onBindViewHolder, getItemCount and onClick; the list is held by
     * reference, not copied.
     */
    private List<Note> mNoteList;
    /**
     * When true, the footer shows the note's visibility text and the more button opens the
     * edit/delete dialog instead of the report flow.
     */
    private Boolean isMyProfile = false;
    private Activity mContext;
    private HomePresenter mPresenter;
    private RecyclerViewOnClickListener mListener;
    /**
     * Adapter position of the most recently tapped card, written in onClick and read by every
     * dialog callback when it fires.
     */
    private int thisposition;
    /**
     * Comment input dialog, created on the first comment tap and reused after that; updateView
     * dismisses it if it is showing.
     */
    private InputDialog dialog;
    /**
     * Chooses VISIBLE or INVISIBLE for the GL view on each bind; INVISIBLE keeps its space in the
     * layout, so the card height stays the same.
     */
    private Boolean isTranslate = true;
    private boolean isDisplayProfileLayout = false;
    /**
     * Delete confirmation, created on the first delete request and reused for later ones.
     */
    private CommomDialog deleteDialog;

    /**
     * The Activity is used for inflation, Picasso loads, every dialog and the login screen, so it
     * must outlive the adapter.
     */
    public HomeListAdapter(Activity context, List<Note> mNoteList) {
        mContext = context;

        this.mNoteList = mNoteList;
    }

    public void setIsDisplayProfileLayout(boolean isDisplayProfileLayout) {
        this.isDisplayProfileLayout = isDisplayProfileLayout;
    }

    public void setOnItemListener(RecyclerViewOnClickListener listener) {
        this.mListener = listener;
    }

    public void setPresenter(HomePresenter presenter) {
        mPresenter = presenter;
    }

    public void setmNoteList(List<Note> mNoteList) {
        // Only swaps the reference; nothing here notifies the RecyclerView, so the caller has to
        // do that.
        this.mNoteList = mNoteList;
    }

    public void setIsMyProfile(Boolean isMyProfile) {
        this.isMyProfile = isMyProfile;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same card layout.
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_home_type_1, parent, false);
        return new ViewHolder(v, viewType);
    }

    Pattern mentionsPattern = Pattern.compile("@(\\w+?)(?=\\W|$)(.?)");
    String mentionsScheme = String.format("%s/?%s=",
            "devdiv://yaoyao_profile", "content");
    /**
     * '#' followed by one or more word characters, taken greedily; in "#travel!" group 1 is
     * "travel".
     */
    Pattern trendsPattern = Pattern.compile("#(\\w+)");
    String trendsScheme = String.format("%s/?%s=",
            "devdiv://yaoyao_theme", "content");

    Linkify.MatchFilter matchFilter = new Linkify.MatchFilter() {
        @Override
        public boolean acceptMatch(CharSequence s, int start, int end) {
            return s.charAt(end - 1) != '.';
        }
    };

    /**
     * Shared by both patterns. The link target becomes scheme plus group 1, so the '@' or '#' and
     * the extra character a mention match may consume never reach the URL.
     */
    Linkify.TransformFilter transformFilter = new Linkify.TransformFilter() {
        @Override
        public String transformUrl(Matcher match, String url) {
            return match.group(1); // to remove trailing '.'
        }
    };

    // Counts how many chars fit into a display width of 75 units (wide chars count 2.5)
    public int countFittingChars(String str) {
        // Width per character comes from its getBytes() length in the default charset: more than 2
        // bytes counts as 2.5, otherwise the byte count. The loop stops only after a character
        // pushes the width past 75, so that character is counted too. With 80 ASCII characters,
        // width 75 at i=75 still passes, the next one makes 76, and the method returns 76. With
        // 3-byte characters, 30 give 75 and the method returns 31. An empty string returns 0.
        char[] chars = str.toCharArray();
        double width = 0;
        int i = 0;
        while ((i < chars.length) && (width <= 75)) {
            byte[] b = (chars[i] + "").getBytes();
            if (b.length > 2) {
                width += 2.5;
            } else {
                width += b.length;
            }
            i++;
        }
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Log.d("onBinderViewHolder", "onBinderViewHolder");
        Note note = mNoteList.get(position);
        final ViewHolder holder = (ViewHolder) viewHolder;
        // Holders are recycled, so the profile row is forced visible on every bind.
        holder.lay_profile.setVisibility(View.VISIBLE);
        // An empty avatar URL falls back to the bundled image. Otherwise a query asking the image
        // server for a 100 by 100 thumbnail is appended.
        if (TextUtils.isEmpty(note.getAvatar())) {
            holder.avatar.setImageResource(R.mipmap.default_avatar);
        } else {
            String avatar = note.getAvatar();
            avatar = avatar + "?imageView2/1/w/100/h/100";

            Picasso.with(mContext).load(avatar).into(holder.avatar);
        }

        holder.username.setText(note.getUsername());

        if (note.getIs_recommend_user() == 1) {
            holder.recommend.setVisibility(View.VISIBLE);
        } else {
            holder.recommend.setVisibility(View.GONE);
        }

        // The note badge becomes INVISIBLE, not GONE like the user badge above, so it keeps its
        // space in the row.
        if (note.getIs_recommend() == 1) {
            holder.recommendNote.setVisibility(View.VISIBLE);
        } else {
            holder.recommendNote.setVisibility(View.INVISIBLE);
        }
        if (note.getContent() != null && note.getContent().length() > 0) {
            holder.content.setVisibility(View.VISIBLE);
            String userName = note.getUsername();
            // Shown text is the username, two spaces, then the content; for "amy" and "hi" it is
            // "amy  hi", and the bold black spans cover offsets 0 to 3.
            SpannableString sp = new SpannableString(userName + "  " + note.getContent());
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, userName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.content.setText(sp);
            holder.content.setReadMore(true);
            // The trim length is computed on the whole caption, username included, so a long
            // username leaves less room for the content before trimming.
            holder.content.setTrimLength(this.countFittingChars(sp.toString()));

            // addLinks on a TextView adds URL spans to its current text. Mentions are linked first
            // with both filters, then topics with only the transform. The LinkMovementMethod below
            // is what makes those spans respond to taps.
            Linkify.addLinks(holder.content, mentionsPattern, mentionsScheme,
                    matchFilter, transformFilter);
            Linkify.addLinks(holder.content, trendsPattern, trendsScheme, null,
                    transformFilter);
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.content.setLinkTextColor(ContextCompat.getColor(Social3DApp.mInstance.getApplicationContext(), R.color.font_red_ff4e67));
        } else {
            holder.content.setVisibility(View.GONE);
        }

        holder.time.setText(Utils.getTimeFormatText(note.getCreate_time()));

        // A like count of zero hides the whole count layout instead of showing "0".
        if (note.getLikes() == 0) {//parse_relativelayout
            holder.parese_layout.setVisibility(View.GONE);
        } else {
            holder.parese_layout.setVisibility(View.VISIBLE);
            holder.parse_num.setText(String.valueOf(note.getLikes()));
        }

        if (note.getIsfavoured() == 1) {//btn_parse
            holder.btn_parse.setImageResource(R.mipmap.icon_parse_1);
        } else {
            holder.btn_parse.setImageResource(R.mipmap.icon_parse_0);
        }

        if (note.getIs_gallery() == 1) {
            holder.btn_collection.setImageResource(R.mipmap.icon_collection);
        } else {
            holder.btn_collection.setImageResource(R.mipmap.icon_collection_no);
        }

        // With no comments, the preview text is also cleared, so a recycled holder does not show
        // another note's comments.
        if (note.getComments() == 0) {
            holder.comments_btn.setVisibility(View.GONE);
            holder.comments.setText("");
            holder.comments.setVisibility(View.GONE);
        } else {
            holder.comments_btn.setVisibility(View.VISIBLE);
            holder.comment_num.setText(String.valueOf(note.getComments()));

            List<NoteComment> noteComments = note.getComment_list();
            if (noteComments != null) {
                // The preview shows the first comments of getComment_list, at most 2.
                int size = noteComments.size();
                if (size > 2) size = 2;
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                for (int i = 0; i < size; i++) {
                    // preLength is where this comment starts in the builder, so the username spans
                    // land on it. For "amy hi" then "bo ok": the first entry plus its newline
                    // fills 0 to 7, and the second username span is 7 to 9.
                    int preLength = ssb.length();
                    String comment = noteComments.get(i).getUsername() + " " + noteComments.get(i).getContent();
                    // The newline is added only after the first entry, so two comments give two
                    // lines with nothing after the last one.
                    if (i < 1) {
                        comment += "\n";
                    }
                    ssb.append(comment);

                    ssb.setSpan(new StyleSpan(Typeface.BOLD), 0 + preLength, noteComments.get(i).getUsername().length() + preLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0 + preLength, noteComments.get(i).getUsername().length() + preLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.comments.setVisibility(View.VISIBLE);
                holder.comments.setText(ssb);
            }
        }


        // The footer shows on the user's own profile or when a location exists. The visibility
        // text maps right 3 to public, 2 to friends only and 1 to only me.
        if (isMyProfile || !TextUtils.isEmpty(note.getLocation())) {
            holder.showBottom.setVisibility(View.VISIBLE);
            if (isMyProfile) {
                holder.right.setVisibility(View.VISIBLE);
                if (note.getRight() == 3) {
                    holder.right.setText("公开");
                } else if (note.getRight() == 2) {
                    holder.right.setText("仅好友可见");
                } else if (note.getRight() == 1) {
                    holder.right.setText("仅自己可见");
                }
            } else {
                holder.right.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(note.getLocation())) {
                holder.location.setVisibility(View.VISIBLE);
                holder.location.setText(note.getLocation());
            } else {
                holder.location.setVisibility(View.GONE);
            }

        } else {
            holder.showBottom.setVisibility(View.GONE);
        }

        int height, width;
        // Math.abs lets negative orientations be read too. Odd values are treated as portrait at
        // width*19/18, even values as landscape at width*3/4. On a 1080 px display that is 1140 or
        // 810 px tall.
        if (Math.abs(note.getOrientation()) % 2 == 1) {
            width = Utils.getDisplayWidth(mContext);
            height = width * 19 / 18;
        } else {
            width = Utils.getDisplayWidth(mContext);
            height = width * 3 / 4;
        }
        // One params object with full width and the computed height goes to both the GL view and
        // the placeholder, so the two overlap exactly.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        holder.mGLView.setLayoutParams(params);
        holder.img_default.setLayoutParams(params);

        if (Math.abs(note.getOrientation()) % 2 == 1) {
            holder.img_default.setImageResource(R.mipmap.default_portrait_img);
        } else {
            holder.img_default.setImageResource(R.mipmap.default_landscape_img);
        }
        if (isTranslate) {
            holder.mGLView.setVisibility(View.VISIBLE);
        } else {
            holder.mGLView.setVisibility(View.INVISIBLE);
        }
        String noteDefalutImage;
        // Until the video is downloaded, the spinner and placeholder show, and the placeholder
        // loads frame "1" as a blurred quarter-size thumbnail. On a 1080 px display in landscape
        // that is 270x202, because the division is integer division.
        if (!note.isH264Download()) {
            holder.img_progress.setVisibility(View.VISIBLE);
            holder.img_default.setVisibility(View.VISIBLE);

            noteDefalutImage = note.getDomain() + note.getPath() + "1" + ".jpg";
            //blur 模糊图片
            noteDefalutImage = noteDefalutImage + "?imageMogr2/thumbnail/" + width/4 + "x" + height/4 + "/blur/48x16/quality/100/sharpen/0/interlace/1";
            Picasso.with(mContext).load(noteDefalutImage).into(holder.img_default);
        } else {
            holder.img_progress.setVisibility(View.GONE);
            // For a downloaded note, the placeholder is shown again only when the presenter's
            // last-visible lookup returns null for this position. Otherwise its visibility is left
            // as it was, for example hidden by hideDefaultImage.
            if (mPresenter.getLastVisableItems().get(position) == null) {
                holder.img_default.setVisibility(View.VISIBLE);
            }
            // Loads the note's current frame at quarter size from the server, then Picasso scales
            // it up to the full card size with a center crop.
            noteDefalutImage = note.getDomain() + note.getPath() + note.getCurFrame() + ".jpg";
            noteDefalutImage = noteDefalutImage + "?imageView2/1/w/" + width/4 + "/h/" + height/4;
            Picasso.with(mContext)
                    .load(noteDefalutImage)
                    .resize(width, height)
                    .centerCrop()
                    .into(holder.img_default);
        }
    }

    public void setIsTranslate(Boolean isTranslate) {
        this.isTranslate = isTranslate;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the slot in the list, not the note.
        return position;
    }

    @Override
    public int getItemCount() {
        return mNoteList.size();
    }


    /**
     * Holds the views of one card and a VTCapture that outside code attaches through setVtCapture.
     * Button taps go to onClick; GL view taps go to mListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        VTCapture vtCapture;
        CircleImageView avatar;
        TextView username;
        TextView time;
        ImageView recommend;
        RelativeLayout recommendNote;
        ImageView btn_more_permission;
        ReadMoreTextView content;
        OpenGLView mGLView;
        ImageView btn_parse;
        TextView parse_num;
        RelativeLayout parese_layout;
        ImageView btn_comment;
        TextView comment_num;
        ImageView btn_collection;
        ImageView btn_share;
        RelativeLayout lay_profile;
        LinearLayout showBottom;
        TextView comments;
        RelativeLayout comments_btn;
        TextView location;
        TextView right;
        ImageView img_default;
        ProgressBar progress;
        ProgressBar img_progress;

        public ViewHolder(View v, int viewType) {
            super(v);
            avatar = (CircleImageView) v.findViewById(R.id.avatar);
            username = (TextView) v.findViewById(R.id.username);
            time = (TextView) v.findViewById(R.id.time);
            recommend = (ImageView) v.findViewById(R.id.recommend);
            recommendNote = (RelativeLayout) v.findViewById(R.id.recommend_note);
            btn_more_permission = (ImageView) v.findViewById(R.id.chang_btn);
            // The more button is null-checked because the layout may lack it; every other view is
            // used as if it were present.
            if (btn_more_permission != null)
                btn_more_permission.setOnClickListener(this);

            content = (ReadMoreTextView) v.findViewById(R.id.expand_text_view);

            mGLView = (OpenGLView) v.findViewById(R.id.glview);

            btn_parse = (ImageView) v.findViewById(R.id.btn_parse);
            btn_parse.setOnClickListener(this);

            parse_num = (TextView) v.findViewById(R.id.parse_num);

            parese_layout = (RelativeLayout) v.findViewById(R.id.parse_relativelayout);

            btn_comment = (ImageView) v.findViewById(R.id.btn_comment);
            btn_comment.setOnClickListener(this);
            comment_num = (TextView) v.findViewById(R.id.comment_num);

            btn_collection = (ImageView) v.findViewById(R.id.btn_collection);
            btn_collection.setOnClickListener(this);

            btn_share = (ImageView) v.findViewById(R.id.btn_share);
            btn_share.setOnClickListener(this);

            lay_profile = (RelativeLayout) v.findViewById(R.id.lay_profile);
            lay_profile.setOnClickListener(this);

            showBottom = (LinearLayout) v.findViewById(R.id.lay_time);

            comments = (TextView) v.findViewById(R.id.comments);

            comments_btn = (RelativeLayout) v.findViewById(R.id.comments_btn);
            comments_btn.setOnClickListener(this);
            location = (TextView) v.findViewById(R.id.location);
            right = (TextView) v.findViewById(R.id.right);

            img_default = (ImageView) v.findViewById(R.id.img_default);

            progress = (ProgressBar) v.findViewById(R.id.progress);
            img_progress = (ProgressBar) v.findViewById(R.id.img_progress);
            // Outline clipping needs API 21. On newer versions, the GL view and placeholder get
            // rounded 20 px corners through the same provider; older versions show square corners.
            if (Build.VERSION.SDK_INT >= 21) {
                mGLView.setOutlineProvider(new TextureVideoViewOutlineProvider(20f));
                mGLView.setClipToOutline(true);
                img_default.setOutlineProvider(new TextureVideoViewOutlineProvider(20f));
                img_default.setClipToOutline(true);
            }

            // Rendering starts with no rotation and no flip.
            mGLView.init(TextureRenderer.RotateType.RENDER_0, TextureRenderer.FlipType.RENDER_NOT_FLIP);

            mGLView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    int position = getAdapterPosition();
                    // While the card is being removed or rebound its position is negative, and
                    // that tap is dropped.
                    if (position >= 0) {
                        mListener.onItemClick(ViewHolder.this, getAdapterPosition(), mNoteList.get(position));
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // The position is kept in an adapter field, not a local, because the dialog callbacks
            // below run later and read mNoteList.get(thisposition) when they fire. The comment
            // input dialog and the delete confirmation are built once and reused, so their
            // callbacks always act on the most recently tapped card.
            // A card being removed or rebound has no position (-1); its tap is ignored.
            if (getAdapterPosition() < 0) {
                return;
            }
            thisposition = getAdapterPosition();
            // The presenter is given the position before any action, so its later updates refer to
            // the same card.
            mPresenter.setCurrentPosition(thisposition);
            Note note = mNoteList.get(thisposition);
            switch (v.getId()) {
                case R.id.btn_parse:
                    // Logged-out users are sent to login instead. A logged-in tap sends type 1 to
                    // like, or type 2 to unlike when the note is already liked.
                    if (LoginUtil.isLogin()) {
                        int type = 1;
                        if (note.getIsfavoured() == 1) {
                            type = 2;
                        }
                        mPresenter.favourPost(UserKeeper.readUser().getId(), note.getId(), type, thisposition);
                    } else {
                        LoginUtil.startLogin(mContext);
                    }
                    break;
                case R.id.btn_share:
                    // A new share dialog is built on each tap; its callback reads thisposition
                    // when a share target is chosen, not at tap time.
                    new ShareDialog(mContext, R.style.dialog, new ShareDialog.OnItemClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int type) {
                            dialog.dismiss();
                            mPresenter.gotoSharePage(mNoteList.get(thisposition), type);
                        }
                    })
                            .show();
                    break;
                case R.id.lay_profile:
                    ProfileActivity.startThisActivity(mContext, note.getUser_id());
                    Log.d("tag,click", "" + note.getUser_id());
                    break;
                case R.id.chang_btn:
                    // On the user's own profile, types 1 and 2 send the chosen visibility to
                    // updateNotePost, and type 3 asks for confirmation before deleting.
                    if (isMyProfile) {
                        new NoteChangeDialog(mContext, R.style.dialog, note.getRight(), new NoteChangeDialog.OnItemClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int type, int right) {
                                dialog.dismiss();

                                String del_text = "请确定是否删除";
                                switch (type) {
                                    case 1://修改
                                    case 2:
                                        mPresenter.updateNotePost(UserKeeper.readUser().getId(), mNoteList.get(thisposition).getId(), thisposition, right);
                                        break;
                                    case 3://删除
                                        // The confirmation is built once, and its callback reads
                                        // thisposition only when pressed, so it deletes whichever
                                        // card was tapped last.
                                        if (deleteDialog == null) {
                                            mNoteList.get(thisposition).getId();
                                            deleteDialog = new CommomDialog(mContext, R.style.dialog, del_text, new CommomDialog.OnCloseListener() {
                                                @Override
                                                public void onClick(Dialog dialog, boolean confirm) {
                                                    deleteDialog.dismiss();
                                                    // Closing with the negative button only dismisses
                                                    // the dialog; the delete request goes out only on
                                                    // confirm.
                                                    if (confirm) {
                                                        mPresenter.delNotePost(UserKeeper.readUser().getId(), mNoteList.get(thisposition).getId(), thisposition);
                                                    }
                                                }
                                            }).setPositiveButton("是").setNegativeButton("否");
                                        }
                                        deleteDialog.show();
                                        break;

                                }
                            }
                        }).show();

                    } else {
                        // For other users' notes, only a report choice continues, and only when
                        // logged in. In the inform dialog, type 0 opens a free-text box whose text
                        // is sent; any other type sends the text the inform dialog passed back.
                        new ReportDialog(mContext, R.style.dialog, new ReportDialog.OnItemClickListener() {
                            @Override
                            public void onClick(Dialog dialog, int type, String text) {
                                switch (type) {
                                    case R.id.report:
                                        dialog.dismiss();
                                        if (LoginUtil.isLogin()) {
                                            new InformDialog(mContext, R.style.dialog, new InformDialog.OnItemClickListener() {
                                                @Override
                                                public void onClick(Dialog dialog, int type, String text) {
                                                    dialog.dismiss();
                                                    switch (type) {
                                                        case 0:
                                                            new EditTextDialog(mContext, R.style.dialog, "", new EditTextDialog.OnClickListener() {
                                                                @Override
                                                                public void onClick(Dialog dialog, String values) {
                                                                    mPresenter.informPost(UserKeeper.readUser().getId(), mNoteList.get(thisposition).getId(), values);
                                                                    dialog.dismiss();
                                                                }
                                                            }).show();
                                                            break;
                                                        default:
                                                            mPresenter.informPost(UserKeeper.readUser().getId(), mNoteList.get(thisposition).getId(), text);
                                                            break;
                                                    }
                                                }
                                            }).show();
                                        } else {
                                            LoginUtil.startLogin(mContext);
                                        }
                                        break;
                                }

                            }
                        }).show();
                    }
                    break;
                case R.id.btn_comment:
                    if (LoginUtil.isLogin()) {
                        // The input dialog is built once. Its callback submits to the card at
                        // thisposition, and empty input shows a toast without submitting.
                        if (dialog == null) {
                            dialog = new InputDialog(mContext, R.style.inputdialog, new InputDialog.SendListenter() {
                                @Override
                                public void sendMessage(String content) {
                                    if (content != null && content.length() > 0) {
                                        mPresenter.submitComment(mNoteList.get(thisposition).getId(), thisposition, content);
                                    } else {
                                        Utils.toast("请输入评论");
                                    }
                                }
                            });
                        }

                        dialog.show();
                    } else {
                        LoginUtil.startLogin(mContext);
                    }
                    break;
                case R.id.btn_collection:
                    if (LoginUtil.isLogin()) {


                        // Type 1 adds the note to the collection when it is not already collected;
                        // type 2 removes it.
                        if (note.getIs_gallery() != 1) {
                            mPresenter.collectPost(UserKeeper.readUser().getId(), note.getId(), 1, thisposition);
                        } else {

                            mPresenter.collectPost(UserKeeper.readUser().getId(), note.getId(), 2, thisposition);
                        }
                    } else {
                        LoginUtil.startLogin(mContext);
                    }
                    break;
                case R.id.comments_btn:
                    if (LoginUtil.isLogin()) {
                        // Opens the full comment list for the tapped note, again only after login.
                        mPresenter.gotoCommentListActivity(note);
                    } else {
                        LoginUtil.startLogin(mContext);
                    }
                    break;
            }
        }

        public OpenGLView getOpenGLView() {
            return mGLView;
        }

        /**
         * Hides the placeholder; on a later bind it comes back only for undownloaded notes, or
         * when the presenter has no entry for the position.
         */
        public void hideDefaultImage() {
            img_default.setVisibility(View.GONE);
        }

        public VTCapture getVtCapture() {
            return vtCapture;
        }

        public void setVtCapture(VTCapture vtCapture) {
            this.vtCapture = vtCapture;
        }
    }

    /**
     * Refreshes only the like count and icon, the comment count and preview, and the collection
     * icon. Caption, images and the GL view stay as they are. A null holder, such as a card that
     * is off screen, does nothing.
     */
    public void updateView(ViewHolder holder, Note note) {
        if (holder != null) {
            if (note.getLikes() == 0) {//parse_relativelayout
                holder.parese_layout.setVisibility(View.GONE);
            } else {
                holder.parese_layout.setVisibility(View.VISIBLE);
                holder.parse_num.setText(String.valueOf(note.getLikes()));
            }

            if (note.getIsfavoured() == 1) {//btn_parse
                holder.btn_parse.setImageResource(R.mipmap.icon_parse_1);
            } else {
                holder.btn_parse.setImageResource(R.mipmap.icon_parse_0);
            }

            // Same preview rules as onBindViewHolder; the two copies must stay in step.
            if (note.getComments() == 0) {
                holder.comments_btn.setVisibility(View.GONE);
                holder.comments.setText("");
                holder.comments.setVisibility(View.GONE);
            } else {
                holder.comments_btn.setVisibility(View.VISIBLE);
                holder.comment_num.setText(String.valueOf(note.getComments()));
                List<NoteComment> noteComments = note.getComment_list();
                if (noteComments != null) {
                    int size = noteComments.size();
                    if (size > 2) size = 2;
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    for (int i = 0; i < size; i++) {
                        int preLength = ssb.length();
                        String comment = noteComments.get(i).getUsername() + " " + noteComments.get(i).getContent();
                        if (i < 1) {
                            comment += "\n";
                        }
                        ssb.append(comment);
                        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0 + preLength, noteComments.get(i).getUsername().length() + preLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(Color.BLACK), 0 + preLength, noteComments.get(i).getUsername().length() + preLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    holder.comments.setVisibility(View.VISIBLE);
                    holder.comments.setText(ssb);
                }
            }

            if (note.getIs_gallery() == 1) {
                holder.btn_collection.setImageResource(R.mipmap.icon_collection);
            } else {
                holder.btn_collection.setImageResource(R.mipmap.icon_collection_no);
            }
            // Any refresh closes an open comment input, including one opened for a different card.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }
}
