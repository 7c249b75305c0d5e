/*
 * Opens the detail screen for single books, by goodsId with fromScan 1, against TestServer with a
 * newly signed-in user, and follows each action the screen offers: zooming the picture, the cart,
 * buying now, the video and the comment list. The open helper waits 1.5 seconds so the detail
 * request has answered before any text is read. The second test covers a sold-out book and a guest
 * adding to the cart.
 */
package cn.telravan.xs.user4store.activity.goods;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.login.LoginActivity;
import cn.telravan.xs.user4store.activity.mall.ShippingCartActivity;
import cn.telravan.xs.user4store.activity.order.CreateOrderActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsActivityTest {

	private static GoodsDetailsActivity open(String bookId) {
		GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent().putExtra("goodsId", bookId).putExtra("fromScan", 1)).setup().get();
		AppDriver.idle(1500);
		return details;
	}

	private static String text(GoodsDetailsActivity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void aBookShowsItsDetailsPicturesVideoAndCommentsAndGoesToTheCartAndToAnOrder() {
		StandInServer server = TestServer.start();
		StandInServer.User user = AppDriver.signInNewUser(server, "101");
		GoodsDetailsActivity details = open("B002");
		assertEquals("小学数学口算天天练·三年级", text(details, R.id.tv_good_details_title));
		assertEquals("￥19.80", text(details, R.id.tv_good_details_money));
		assertEquals("9折", text(details, R.id.tv_good_details_discount));
		assertEquals("50", text(details, R.id.tv_good_details_stock_number));
		assertEquals("评论(共0条)", text(details, R.id.tv_good_details_comment_tip));

		// onClick is called directly with the image; the zoom layer shows, and back returns to the
		// scroll view instead of leaving the screen.
		details.onClick(details.findViewById(R.id.iv_show_iamge_normal));
		assertEquals(View.VISIBLE, details.findViewById(R.id.linear_good_details_zoom).getVisibility());
		details.onBackPressed();
		assertEquals(View.VISIBLE, details.findViewById(R.id.sv_good_detail).getVisibility());

		details.findViewById(R.id.add_to_shipping).performClick();
		AppDriver.idle(1000);
		// The line lands on the user's server record and the badge shows the new count.
		assertEquals(1, user.cart.size());
		assertEquals("1", text(details, R.id.badgeView2));
		details.findViewById(R.id.iv_top_right2).performClick();
		AppDriver.nextStarted(ShippingCartActivity.class, 500);
		details.findViewById(R.id.btn_buy_now).performClick();
		// Buying now opens the order with the book id, a quantity of 1 and the cover URL as the
		// first image.
		Intent order = AppDriver.nextStarted(CreateOrderActivity.class, 2000);
		assertEquals("B002", order.getStringExtra("bookId"));
		assertEquals("1", order.getStringExtra("bookNum"));
		assertEquals(StandInServer.IMAGES + "cover-B002.png", order.getStringArrayListExtra("bookImg").get(0));

		details = open("B001");
		assertEquals("评论(共4条)", text(details, R.id.tv_good_details_comment_tip));
		WebView description = (WebView) details.findViewById(R.id.wv_good_details);
		// The description WebView exposes the activity itself as the android JavaScript interface,
		// so page script can call playVideo.
		assertSame(details, shadowOf(description).getJavascriptInterface("android"));
		// The JSON the page would pass; the player below receives its url.
		details.playVideo("{\"title\":\"\",\"type\":\"video\",\"coverImg\":\"\",\"url\":\"http://v.example/b.mp4\"}");
		// The video screen starts only after a short idle.
		AppDriver.idle(100);
		Intent video = AppDriver.nextStarted(GoodsDetailsVideo.class, 500);
		GoodsDetailsVideo player = Robolectric.buildActivity(GoodsDetailsVideo.class, video).setup().get();
		VideoView screen = (VideoView) player.findViewById(R.id.video_goods_details);
		assertEquals("http://v.example/b.mp4", shadowOf(screen).getVideoURIString());
		details.findViewById(R.id.btn_good_details).performClick();
		AppDriver.nextStarted(CommentListActivity.class, 500);
	}

	@Test
	public void buyingABookThatRanOutSaysSoAndAGuestAddingToTheCartIsSentToLogIn() {
		StandInServer server = TestServer.start();
		AppDriver.signInNewUser(server, "101");
		GoodsDetailsActivity details = open("B007");
		// B007 has no stock: the toast shows and no order screen starts.
		details.findViewById(R.id.btn_buy_now).performClick();
		AppDriver.idle(1000);
		assertEquals("该商品库存不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// With loginId YK1 the user is treated as a guest, so adding to the cart opens login with
		// loginFlag 2.
		SharedPrefenceUtils.save2String("user_ems", "loginId", "YK1");
		details.findViewById(R.id.add_to_shipping).performClick();
		assertEquals(2, AppDriver.nextStarted(LoginActivity.class, 500).getIntExtra("loginFlag", 0));
	}
}
