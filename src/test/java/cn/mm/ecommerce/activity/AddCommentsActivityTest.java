/*
 * Covers a signed-in user commenting on a received order, from the orders screen through to both
 * places the comment is read back. The test opens the fourth orders tab and taps the comment
 * button in the second row. It writes a real PNG into the cache and primes the image selector with
 * it, then touches the image list's first cell. It sets a rating and text, publishes, and checks
 * the server's newest comments row and the order's status. It then finds the comment first in
 * goods 102's comment list and first in the user's own comments, carrying one picture.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.mm.ecommerce.OrdersTest;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import mm.cn.ecommerce.R;

/** A comment with a picture on a received order's goods shows among the goods' comments and in my comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCommentsActivityTest extends OrdersTest {

    @Test
    public void aCommentWithAPictureReachesTheGoodsAndMyComments() throws Exception {
        login("U0001");
        Activity orders = open(AllOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), AllOrderActivity.class));
        ((TabLayout) view(orders, R.id.header_nav_bar)).getTabAt(3).select();
        settle();
        tap(row(orders, R.id.all_order_recycle_view, 1).findViewById(R.id.order_add_comment_btn));
        Activity comment = next(orders, AddCommentsActivity.class);

        // The selector needs an actual file, so a blank 40x30 bitmap is encoded into the cache
        // directory; PNG is lossless, so the quality argument of 100 has no effect.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shirt.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MultiImageSelector.setPicture(picture);
        // The image list responds to touches, not clicks, so a raw down/up pair is sent; after it
        // the adapter is expected to report 2 items.
        touch((RecyclerView) view(comment, R.id.images_view), 0);
        assertEquals(2, ((RecyclerView) view(comment, R.id.images_view)).getAdapter().getItemCount());
        ((RatingBar) view(comment, R.id.rating_bar)).setRating(4);
        ((TextView) view(comment, R.id.edit_view)).setText("面料很舒服");
        tap(view(comment, "发布"));
        assertEquals("评论成功", toast());
        // Takes the table's last row as the comment just published, which holds only if publishing
        // appends to the end.
        JSONObject sent = server.state().table("comments").getJSONObject(server.state().table("comments").size() - 1);
        // Five values are joined so one assertion covers them all: goods 102, score 4 from the
        // rating bar, the model text, one icon for the one picture, and order status 6 read back
        // from the server.
        assertEquals("102 4 规格：白色M 1 6", sent.getString("commodityId") + " " + sent.getString("score") + " " + sent.getString("model")
                + " " + sent.getJSONArray("icons").size() + " " + order("20240420090000003").getIntValue("status"));

        // Opens goods 102's comment list straight through its static starter; the new comment must
        // be in row 0, ahead of older ones.
        DetailCommentsMoreActivity.startActivity(comment, 102, 1, 0);
        Activity goodsComments = next(comment, DetailCommentsMoreActivity.class);
        assertEquals("王小明 面料很舒服", text(row(goodsComments, R.id.comments_list_view, 0), R.id.user_name_view) + " "
                + text(row(goodsComments, R.id.comments_list_view, 0), R.id.comment_content_view));
        Activity main = myTab();
        tap(view(main, R.id.my_comments));
        Activity mine = next(main, MyCommentsActivity.class);
        View first = row(mine, R.id.comments_list_view, 0);
        // The last number is the picture grid's adapter count, so 1 confirms the attached picture
        // reached the user's own comment.
        assertEquals("真丝衬衫 面料很舒服 1", text(first, R.id.tv_commodity_name) + " " + text(first, R.id.content_view) + " "
                + ((GridView) first.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    /** A finger's tap on the list's item (the list listens to touches). */
    private static void touch(RecyclerView list, int position) throws Exception {
        View item = list.getLayoutManager().findViewByPosition(position);
        // Aims at the item's centre; an item at left 0 with width 100 gives x = 50.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events land on the same point 50 ms apart, which reads as a tap rather than a drag;
        // a position that isn't laid out makes findViewByPosition return null and fails here.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets work posted by the touch run before the caller inspects the list.
        settle();
    }
}
