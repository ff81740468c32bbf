/*
 * Shows saved drafts as square thumbnails in checkable rows. Each row is a ConvertView whose image
 * first gets a gray placeholder, then the draft's cached preview.vrp file if it exists. When it
 * does not exist, a BitMapAsyncTask grabs a frame from the draft's source_video.mp4 and rotates it
 * by the draft's orientation. The task then writes the frame to preview.vrp for later binds and
 * shows it. The running task is kept in the ImageView's tag, so rebinding a recycled row cancels
 * work meant for the draft it showed before. The square side is 104dp, converted to pixels once in
 * the constructor.
 */
package com.tornelix.social3d.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tornelix.social3d.R;
import com.tornelix.social3d.model.bean.Draft;
import com.tornelix.social3d.util.Constants;
import com.tornelix.social3d.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class DraftListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<Draft> mDraftList;
    private int width;


    public DraftListAdapter(Activity context, List<Draft> draftList) {
        this.mContext = context;
        this.mDraftList = draftList;
        width = Utils.dip2px(mContext, 104);
    }

    public void setDraftList(List<Draft> draftList) {
        this.mDraftList = draftList;
    }

    @Override
    public int getCount() {
        return mDraftList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDraftList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so an id follows the slot, not the draft, when drafts are
        // added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Casting a null view yields null, so the check below still sees the empty convert view.
        ConvertView row = (ConvertView)view;
        ViewHolder holder;
        if (view == null) {
            row = new ConvertView(mContext);
            holder = new ViewHolder();
            holder.img = (ImageView) row.findViewById(R.id.img);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
            // A cancelled AsyncTask does not run onPostExecute, so the old task cannot paint its
            // bitmap over the draft now bound to this row.
            BitMapAsyncTask task = (BitMapAsyncTask) holder.img.getTag();
            if (task != null)
                task.cancel(true);
        }
        //默认预览图片
        Picasso.with(mContext).load(R.mipmap.icon_bg_gray)
                .resize(width, width)
                .centerCrop().into(holder.img) ;
        Draft draft = mDraftList.get(i);
        // This is the same path the task writes to, so once a preview has been generated the next
        // bind loads it from disk instead of decoding the video again.
        String previewPath = Constants.BASE_PATH + draft.getDirname() + "/preview.vrp";
        //显示本地的预览图片
        File previewFile = new File(previewPath);
        if (!previewFile.exists()){
            BitMapAsyncTask task = new BitMapAsyncTask(holder.img, draft);
            // Storing the task on the ImageView lets a later getView for this recycled row find
            // and cancel it.
            holder.img.setTag(task);
            task.execute();
        }else{
            Picasso.with(mContext).load(previewFile)
                    .resize(width, width)
                    .centerCrop().into(holder.img) ;
        }
        return row;
    }

    public class BitMapAsyncTask extends AsyncTask{
        private ImageView imageView;
        private Draft draft;
        private Bitmap draft_bitmap;
        public  BitMapAsyncTask(ImageView imageView, Draft draft){
            this.imageView=imageView;
            this.draft=draft;
        }
        public void setDraft(Draft draft){
            this.draft=draft;
        }
        protected void onPreExecute() {

        }
        protected Object doInBackground(Object[] arg0) {
            // Returns null when the video is missing or cannot be decoded; in that case nothing is
            // written and the placeholder stays.
            draft_bitmap = ThumbnailUtils
                    .createVideoThumbnail(Constants.BASE_PATH +draft.getDirname() + "/source_video.mp4",
                            MediaStore.Images.Thumbnails.MICRO_KIND);
            if (draft_bitmap!=null) {
                // Centre-crops the frame to a width by width square; OPTIONS_RECYCLE_INPUT frees
                // the uncropped frame.
                draft_bitmap = ThumbnailUtils.extractThumbnail(draft_bitmap, width, width, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                Matrix m = new Matrix();
                // Orientation 1 turns the square by -90 degrees, 2 by 180 and 3 by 90; any other
                // value leaves the identity matrix, so the copy is unrotated.
                switch (draft.getOrientation()){
                    case 1:
                        m.setRotate(-90);
                        break;
                    case 2:
                        m.setRotate(180);
                        break;
                    case 3:
                        m.setRotate(90);
                        break;
                }
                // After extractThumbnail the source is exactly width by width, so the whole square
                // is passed; rotating a square keeps its size.
                draft_bitmap=Bitmap.createBitmap(draft_bitmap, 0, 0, width, width, m, true);
                File file = new File(Constants.BASE_PATH + draft.getDirname() + "/preview.vrp");
                try {
                    if (!file.exists())
                        file.createNewFile();
                    // Written as JPEG at quality 80. Try-with-resources closes the stream even if
                    // compress throws. Any exception here is only printed, and the bitmap is still
                    // shown in onPostExecute.
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                        draft_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(Object result) {
            // Runs on the UI thread; a null bitmap leaves the gray placeholder in place.
            if(draft_bitmap!=null){
                imageView.setImageBitmap(draft_bitmap);
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 自定义视图，可显示选中状态
     */
    class ConvertView extends RelativeLayout implements Checkable {
        /**
         * flag and notFloag are always shown opposite each other, and the checked state is read
         * back from flag's visibility instead of being stored in a field.
         */
        ImageView flag;
        ImageView notFloag;

        public ConvertView(Context context) {
            super(context);
            // The layout is inflated as children of this row, so findViewById on the row reaches
            // img, flag and notFloag.
            inflate(context, R.layout.item_vr_photo, this);
            flag = (ImageView) findViewById(R.id.flag);
            notFloag = (ImageView) findViewById(R.id.notflag);
        }

        @Override
        public void setChecked(boolean checked) {
            if (checked) {
                flag.setVisibility(View.VISIBLE);
                notFloag.setVisibility(View.INVISIBLE);
            } else {
                flag.setVisibility(View.INVISIBLE);
                notFloag.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean isChecked() {
            return flag.getVisibility() == View.VISIBLE;
        }

        /**
         * Only setChecked changes the state; toggle leaves it as it is.
         */
        @Override
        public void toggle() {

        }
    }

    final class ViewHolder {
        ImageView img;
    }

}
