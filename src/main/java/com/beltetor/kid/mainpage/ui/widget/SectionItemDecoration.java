/*
 * Draws a timeline over a list of sections. Each visible child whose item is exactly a
 * SectionInfoVO gets a colored dot to its left with a small white dot in the centre. A vertical
 * line then runs to the next visible child unless the next adapter item is a String. The adapter
 * must be a MultiTypeAdapter and the layout manager a LinearLayoutManager. The three Paint objects
 * are shared by every draw and recolored for each item before use.
 */
package com.beltetor.kid.mainpage.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltetor.kid.R;
import com.beltetor.kid.mainpage.ui.vo.SectionInfoVO;
import com.beltetor.library.utils.DisplayUtil;

import me.drakeet.multitype.MultiTypeAdapter;

public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private int radius = DisplayUtil.dp2px(5);
    private Paint paint = new Paint();
    private Paint paintWhite;
    private Paint linePaint;

    public SectionItemDecoration() {
        paint.setStrokeWidth(DisplayUtil.dp2px(1));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paintWhite = new Paint();
        paintWhite.setStrokeWidth(DisplayUtil.dp2px(1));
        paintWhite.setStyle(Paint.Style.FILL);
        paintWhite.setColor(Color.WHITE);
        paintWhite.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setStrokeWidth(DisplayUtil.dp2px(1));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Both casts throw if the RecyclerView is set up with another adapter or layout manager
        // type.
        MultiTypeAdapter adapter = (MultiTypeAdapter) parent.getAdapter();

        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) parent.getLayoutManager());

        // This counts only the children currently laid out, so i indexes views on screen, and the
        // adapter position is looked up for each one.
        int allData = linearLayoutManager.getChildCount();

        for (int i = 0; i < allData; i++) {
            View childAt = linearLayoutManager.getChildAt(i);

            int childAdapterPosition = parent.getChildAdapterPosition(childAt);


            // The class must match exactly, so header Strings and any other item types get no dot.
            if (adapter.getItems().get(childAdapterPosition).getClass() == SectionInfoVO.class){
                SectionInfoVO item = (SectionInfoVO) adapter.getItems().get(childAdapterPosition);
                // A downloaded section with status 2 and any section not yet downloaded both use
                // the locked colors. Only a downloaded section with another status uses the
                // primary colors.
                if(item.getHasDownload()){
                    if (item.getStatus() == 2){
                        paint.setColor(DisplayUtil.getColor(parent.getContext(), R.color.itemDecorationLocked));
                        linePaint.setColor(DisplayUtil.getColor(parent.getContext(), R.color.itemDecorationLockedTransparent));

                    }else {
                        paint.setColor(DisplayUtil.getColor(parent.getContext(), R.color.itemDecorationPrimary));
                        linePaint.setColor(DisplayUtil.getColor(parent.getContext(), R.color.itemDecorationPrimaryTransparent));

                    }

                }else{
                    paint.setColor(DisplayUtil.getColor(parent.getContext(),R.color.itemDecorationLocked));
                    linePaint.setColor(DisplayUtil.getColor(parent.getContext(), R.color.itemDecorationLockedTransparent));

                }
                //大圆点
                float x = childAt.getX() + DisplayUtil.dp2px(-10) - radius;
                // The dot is centred on the child's vertical middle, and height / 2 is integer
                // division.
                float y = childAt.getY() + (childAt.getHeight() / 2);
                // Worked example at density 2: radius is 10px and dp2px(-10) is -20px. A child at
                // x=100 puts the dot centre at 70, so the dot's right edge at 80 sits 10dp left of
                // the child.
                c.drawCircle(x, y, radius, paint);

                //小白点
                c.drawCircle(x,y, DisplayUtil.dp2px(2), paintWhite);


                // No line is drawn from the last visible child, or when the next adapter item is a
                // String, such as before a header.
                if (i != allData - 1 && adapter.getItems().get(childAdapterPosition + 1).getClass() != String.class){
                    //获取中心点x坐标和y坐标
                    View nextItem = linearLayoutManager.getChildAt(i + 1);


                    // This assumes the next laid-out view holds the next adapter position, which
                    // matches the +1 used in the check above.
                    float nextY = nextItem.getY() + (nextItem.getHeight() / 2);
                    // The line leaves a 3dp gap beyond each dot's edge. With radius 10px and 3dp =
                    // 6px, it runs from y+16 to nextY-16.
                    c.drawLine(x,y + radius + DisplayUtil.dp2px(3),x,nextY - radius - DisplayUtil.dp2px(3),linePaint);
                }
            }


        }

    }
}
