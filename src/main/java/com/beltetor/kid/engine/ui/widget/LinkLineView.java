/*
 * Shows two rows of picture cards and lets the user link each top card to its matching bottom
 * card. The data setters inflate one sized card per item and place the rows side by side along the
 * top and bottom edges. Tapping picks one card per row and tapping it again unpicks it; when a
 * pick's animation ends and the other row has a pick too, the pair is judged by pairId. A match
 * dims and disables both cards and stores a dashed line drawn over the children; either way the
 * listener hears the result and both picks are cleared.
 */
package com.beltetor.kid.engine.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltetor.kid.R;
import com.beltetor.kid.base.widget.OnFastClickListener;
import com.beltetor.kid.engine.bo.CourseLigatureItemBO;
import com.beltetor.kid.utils.AnimUtils;
import com.beltetor.library.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class LinkLineView extends RelativeLayout {
    private Context context;

    /**
     * Replaced by reference in the setters; judging reads the items from the cards' tags, not from
     * these lists.
     */
    private List<CourseLigatureItemBO> topList = new ArrayList<>();
    private List<CourseLigatureItemBO> bottomList = new ArrayList<>();
    /**
     * Currently picked card in each row, or null; judging needs both set.
     */
    View topSelectedView;
    View bottomSelectedView;
    /**
     * Grows by one per correct link and is not trimmed here, so every link stays drawn.
     */
    List<Line> lineList = new ArrayList<>();
    /**
     * Read when each card is created, so it must be set before setTopData() and setBottomData().
     */
    String resParentPath;

    public LinkLineView(Context context) {
        super(context);
        init(context);
    }

    public LinkLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinkLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LinkLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setResParentPath(String resParentPath) {
        this.resParentPath = resParentPath;
    }

    private void init(Context context) {
        this.context = context;
    }

    public void setTopData(List<CourseLigatureItemBO> topData) {
        topList = topData;
        // Each card is placed at leftMargin = width * i, e.g. width 479 puts the third card at
        // 958, so cards sit edge to edge from the left.
        for (int i = 0; i < topList.size(); i++) {
            CourseLigatureItemBO item = topList.get(i);
            View view = generateImageView(item);
            view.setTag(item);
            view.setOnClickListener(new OnFastClickListener(400) {
                @Override
                public void onNormalClick(View v) {
                    // Picking another card resets the old one's animation first; tapping the
                    // picked card again unpicks it.
                    if (v != topSelectedView) {
                        if (topSelectedView != null) {//已经选中过
                            AnimUtils.ligatureItemReset(topSelectedView);//重置为未选中状态
                        }
                        topSelectedView = v;
                        // Judging waits for the pick animation to end and runs only if the bottom
                        // row already has a pick, so whichever row is picked second triggers it.
                        AnimUtils.ligatureItemSelected(topSelectedView, new AnimUtils.OnAnimFinishListener() {
                            @Override
                            public void OnAnimFinish() {
                                if (bottomSelectedView != null) {
                                    isCorrect();
                                }
                            }
                        });
                    } else {//重置为未选中状态
                        AnimUtils.ligatureItemReset(topSelectedView);
                        topSelectedView = null;
                    }
                }
            });
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            lp.leftMargin = lp.width * i;
            this.addView(view, lp);
        }
    }

    public void setBottomData(List<CourseLigatureItemBO> bottomData) {
        bottomList = bottomData;
        for (int i = 0; i < bottomList.size(); i++) {
            CourseLigatureItemBO item = bottomList.get(i);
            View view = generateImageView(item);
            view.setTag(item);
            view.setOnClickListener(new OnFastClickListener(400) {
                @Override
                public void onNormalClick(View v) {
                    if (v != bottomSelectedView) {
                        if (bottomSelectedView != null) {//已经选中过
                            AnimUtils.ligatureItemReset(bottomSelectedView);//重置为未选中状态
                        }
                        bottomSelectedView = v;
                        AnimUtils.ligatureItemSelected(bottomSelectedView, new AnimUtils.OnAnimFinishListener() {
                            @Override
                            public void OnAnimFinish() {
                                if (topSelectedView != null) {
                                    isCorrect();
                                }
                            }
                        });
                    } else {//重置为未选中状态
                        AnimUtils.ligatureItemReset(bottomSelectedView);
                        bottomSelectedView = null;
                    }
                }
            });
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            // Same placement as the top row, but pinned to the bottom edge.
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.leftMargin = lp.width * i;
            this.addView(view, lp);
        }
    }

    private ImageView generateImageView(CourseLigatureItemBO courseLigatureItem) {
        // Inflating with this as parent but not attached yields RelativeLayout params, which the
        // casts here and in the setters rely on.
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.viewholder_engine_ligature, this, false);

        float screenRate = 0.41062802f;
        float viewRate = 0.92391306f;
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        // Size comes from the shorter screen side, e.g. 1080 gives height (int)(1080 * 0.41062802)
        // = 443 and width (int)(443 / 0.92391306) = 479, the same in either orientation.
        int actualHeight = Math.min(DisplayUtil.getRealScreenWidth(), DisplayUtil.getRealScreenHeight());
        layoutParams.height = (int) (actualHeight * screenRate);
        layoutParams.width = (int) (layoutParams.height / viewRate);
        // The image path is resParentPath, "/" and the item's image name, read at this moment, so
        // a later setResParentPath() leaves existing cards unchanged.
        imageView.setImageDrawable(Drawable.createFromPath(resParentPath + "/" + courseLigatureItem.getImage()));
        return imageView;
    }

    /**
     * Both picks must be non-null; a pair matches when the tagged items have equal pairIds.
     */
    private boolean judgeIsCorrect() {
        CourseLigatureItemBO topItem = (CourseLigatureItemBO) topSelectedView.getTag();
        CourseLigatureItemBO bottomItem = (CourseLigatureItemBO) bottomSelectedView.getTag();
        if (topItem.getPairId().equals(bottomItem.getPairId()))
            return true;
        return false;
    }

    public OnLigatureListener onLigatureListener;

    private void isCorrect() {
        if (judgeIsCorrect()) {//连线正确
            // Half alpha marks a finished pair, and disabling stops its clicks so a matched card
            // cannot be picked again.
            topSelectedView.setAlpha(0.5f);
            bottomSelectedView.setAlpha(0.5f);
            topSelectedView.setEnabled(false);
            bottomSelectedView.setEnabled(false);
            // The line is stored before the picks are cleared below, since it reads their
            // positions.
            linkLine();
            if (onLigatureListener != null) {
                onLigatureListener.onLigature(true);
            }
        } else {
            if (onLigatureListener != null) {
                onLigatureListener.onLigature(false);
            }
        }
        // Both picks are reset and cleared on success and failure alike, so the next attempt
        // starts empty.
        AnimUtils.ligatureItemReset(topSelectedView);
        AnimUtils.ligatureItemReset(bottomSelectedView);
        topSelectedView = null;
        bottomSelectedView = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children, so they appear over the cards.
        super.dispatchDraw(canvas);
        Paint paint = new Paint();
        paint.setStrokeWidth(DisplayUtil.dp2px(10));
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);//图形两端样式
        // Dashes of 30 dp with 20 dp gaps, 10 dp wide with round ends.
        paint.setPathEffect(new DashPathEffect(new float[]{DisplayUtil.dp2px(30), DisplayUtil.dp2px(20)}, 0));//虚线
        for (Line line : lineList) {
            Path path = new Path();
            path.moveTo(line.getStartPoint().x, line.getStartPoint().y);
            path.lineTo(line.getEndPoint().x, line.getEndPoint().y);
            canvas.drawPath(path, paint);
        }
    }

    private void linkLine() {
        // Runs from the bottom center of the top card to the top center of the bottom card; these
        // are layout bounds, so transforms from the pick animation do not shift the line.
        int startX = (topSelectedView.getLeft() + topSelectedView.getRight()) / 2;
        int startY = topSelectedView.getBottom();
        int endX = (bottomSelectedView.getLeft() + bottomSelectedView.getRight()) / 2;
        int endY = bottomSelectedView.getTop();
        Line line = new Line(new Point(startX, startY), new Point(endX, endY));
        lineList.add(line);
        invalidate();
    }

    /**
     * Endpoints are in this layout's own coordinates, used directly by dispatchDraw().
     */
    class Line {
        Point startPoint;
        Point endPoint;

        public Line(Point startPoint, Point endPoint) {
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }

        public Point getStartPoint() {
            return startPoint;
        }

        public Point getEndPoint() {
            return endPoint;
        }
    }

    public void setOnLigatureListener(OnLigatureListener onLigatureListener) {
        this.onLigatureListener = onLigatureListener;
    }

    public interface OnLigatureListener {
        void onLigature(boolean isCorrect);
    }
}
