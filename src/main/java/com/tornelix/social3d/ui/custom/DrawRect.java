/*
 * Custom view that draws a rectangle outline and, to its right, a sun icon on a vertical track
 * that moves in steps. The constructor fixes the rectangle's geometry and colour, and the first
 * onDraw loads the bitmap and computes the track ends and the icon's edges. setAverage supplies
 * the range, current value and step, and changeStatus then shifts the icon up or down by a
 * multiple of one step's pixel distance, redrawing only if the icon stays on the track.
 * changeStatus uses state set by both onDraw and setAverage, so it gives meaningful moves only
 * after both.
 */
package com.tornelix.social3d.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.tornelix.social3d.R;

public class DrawRect extends View {
    private int mcolorfill;
    private int mleft;
    private int mtop;
    private int mwidth;
    private int mheight;

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    private int max;
    private int min;
    private float step;

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    private int current;

    private Bitmap bitmap;
    /**
     * Vertical positions in view pixels. topLensTop and bottomLensBotom are the track ends, 10 px
     * beyond the rectangle; topLensBottom and bottomLensTop are the icon's top and bottom edges.
     * The connecting lines run from each track end to the icon.
     */
    private int topLensTop = 0;
    private int topLensBottom = 0;
    private int bottomLensTop = 0;
    private int bottomLensBotom = 0;

    private float average;


    public int getTopLensBottom() {
        return topLensBottom;
    }

    public void setTopLensBottom(int topLensBottom) {
        // Adds to the stored value rather than replacing it, so the argument is an offset;
        // changeStatus passes the step distance.
        this.topLensBottom +=topLensBottom;
    }

    public int getBottomLensTop() {
        return bottomLensTop;
    }

    public void setBottomLensTop(int bottomLensTop) {
        // Also an offset, applied together with setTopLensBottom so the icon keeps its height.
        this.bottomLensTop += bottomLensTop;
    }

    public DrawRect(Context context, int left,int top,int width, int height, int colorfill) {
        super(context);
        mcolorfill = colorfill;
        mleft = left;
        mtop = top;
        mwidth = width;
        mheight = height;
    }

    public void setAverage(int max,int min,int current,float step){
        this.max = max;
        this.min = min;
        this.current = current;
        this.step = step;
    }

    public void changeStatus(int lens){
        // One step's pixel distance is the track length divided by the number of positions,
        // multiplied by lens. For example, a 210 px track with min 0, max 20 and step 1 has 21
        // positions, giving 10 px per step, so lens -1 yields -10.
        average = ((bottomLensBotom - topLensTop) / ((max - min) / step + 1)) * lens;
        // Sub-pixel moves are pushed out to ±1 because the later int cast would otherwise round
        // them to 0 and the icon would never move.
        if (average < 1 && average > 0) {
            average = 1;
        } else if (average>-1 && average < 0) {
            average = -1;
        }

        // The move is rejected if the icon's top would rise above the track's top end or its
        // bottom would pass the track's bottom end.
        if (average + topLensBottom < topLensTop || average + bottomLensTop > bottomLensBotom) {
            return;
        } else {
            Log.d("change","改变长度为"+average+","+(average + topLensBottom)+","+topLensTop+"  "+(average + bottomLensTop)+","+bottomLensBotom);
            setTopLensBottom((int) (average));
            setBottomLensTop((int) (average));

            invalidate();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Paint mpaint = new Paint();
        mpaint.setColor(mcolorfill);//设置绘图的颜色
        mpaint.setStyle(Paint.Style.FILL);//设置画笔为填充样式
        mpaint.setStrokeWidth(1);//设置线宽

        // The bitmap and track positions are computed only on the first draw. After that, the lens
        // fields keep the offsets applied by changeStatus.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_sun);

            topLensTop = mtop - 10;
            // The icon starts centred on the rectangle's vertical midpoint.
            topLensBottom = mtop + mheight / 2 - bitmap.getHeight()/2;
            bottomLensTop = mtop + mheight / 2 +  bitmap.getHeight()/2;
            bottomLensBotom = mtop + mheight + 10;
        }
        // Four lines form the rectangle outline. The icon is drawn 11 px to the right of its right
        // edge, and two vertical lines through the icon's centre join it to the track ends.
        canvas.drawLine(mleft,mtop,mleft + mwidth,mtop,mpaint);
        canvas.drawLine(mleft + mwidth,mtop,mleft + mwidth,mtop + mheight,mpaint);
        canvas.drawLine(mleft,mtop,mleft,mtop + mheight,mpaint);
        canvas.drawLine(mleft,mtop + mheight,mleft + mwidth,mtop + mheight,mpaint);
        canvas.drawBitmap(bitmap,mleft + mwidth + 11 ,topLensBottom,mpaint);
        canvas.drawLine(mleft + mwidth + 11 + bitmap.getWidth()/2, topLensTop,mleft + mwidth + 11 + bitmap.getWidth()/2, topLensBottom,mpaint);
        canvas.drawLine(mleft + mwidth + 11 + bitmap.getWidth()/2, bottomLensTop,mleft + mwidth + 11 + bitmap.getWidth()/2, bottomLensBotom,mpaint);

        super.onDraw(canvas);
    }
}
