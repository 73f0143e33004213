/*
 * Drives ChangeBankCardTwoActivity under Robolectric through picking proof photos and submitting a
 * bank-card change to the local portal. setUp logs in, writes a 400x300 PNG to the shadow external
 * storage and registers Gallery under the "media" authority, so a pick result that carries the
 * photo URI resolves to that file's path. pick plays one gallery round trip for a slot, choose
 * opens a proof-type dropdown and clicks an entry, and submitExpecting taps submit and waits for
 * the validation toast. The tests check the thumbnails, which slots each proof type requires, and
 * what the portal account records after the upload.
 */
package com.obnorio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnorio.app.Host;
import com.obnorio.app.R;
import com.obnorio.app.http.CommunicateConfig;
import com.obnorio.app.http.HttpSendJsonManager;
import com.obnorio.app.util.PictureUtil;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import portal.PortalServer;

/** The proof photos of a bank-card change, picked from the gallery and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ProofUploadTest {

	/** 图库：content://media/external/images/media/0 指向外部存储上的照片 */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; setUp assigns it, and
		 * each query reads it.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, projection and selection and answers with one row whose DATA column
		 * holds path, so any image id under this authority resolves to the test photo.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		/**
		 * The write and type operations answer null or zero; the pick flow only reads through
		 * query.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Image id 0 under the external images URI, the data a successful pick returns.
	 */
	private Uri photo;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Reset comes before login so the session is opened on the fresh portal that the upload
		// later writes to.
		Ui.reset();
		HttpSendJsonManager.login(RuntimeEnvironment.getApplication(), "13800138000", "abc12345");
		// 外部存储上一张400x300的照片，登记进图库
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// ImageIO.write needs the DCIM directory to exist before it can create the file.
		dir.mkdirs();
		File file = new File(dir, "card.png");
		// 400x300 is the source size; each thumbnail is expected at 200x150, half of it in each
		// dimension.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", file);
		// The authority "media" matches the one in MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		// so the activity's lookup of the picked URI reaches Gallery.query.
		Robolectric.setupContentProvider(Gallery.class, "media");
		Gallery.path = file.getPath();
		photo = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0);
		activity = Robolectric.buildActivity(ChangeBankCardTwoActivity.class).setup().get();
	}

	@Test
	public void aCompleteSetIsUploadedAndTheSuccessPageOpens() throws Exception {
		// One slot for each photo: ID front and back, two old-card slots and two new-card slots;
		// all six are filled under proof type 0.
		int[] slots = { R.id.idcard_z, R.id.idcard_f, R.id.item_004_01, R.id.item_004_02, R.id.item_008_01, R.id.item_008_02 };
		for (int slot : slots) {
			pick(slot);
			Bitmap thumbnail = ((BitmapDrawable) ((ImageView) activity.findViewById(slot)).getDrawable()).getBitmap();
			assertEquals("200x150", thumbnail.getWidth() + "x" + thumbnail.getHeight());
		}
		// 再选一次同样的证明类型，已选的照片都留着
		choose(R.id.changebank_two_item_old, R.id.dataListView_old, 0);
		choose(R.id.changebank_two_item_new, R.id.dataListView_new, 0);

		activity.findViewById(R.id.btn_changebank_two_submit).performClick();
		// Waits up to 8 s, because the six photos are uploaded before the result page is started.
		Intent page = Host.nextStarted(8000);
		assertEquals(CommunicateConfig.GetHttpUploadSuccess(), page.getStringExtra("url"));
		assertTrue(activity.isFinishing());
		assertEquals("1", PortalServer.account("13800138000").getString("bankStatus"));
		// Six proof entries, one for each filled slot.
		assertEquals(6, PortalServer.account("13800138000").getJSONArray("bankProof").length());
	}

	@Test
	public void eachProofTypeRequiresItsOwnSlots() throws Exception {
		// The toasts arrive in a fixed order, so validation checks the slots one by one and stops
		// at the first empty one.
		submitExpecting("请上传手持身份证正面照");
		pick(R.id.idcard_z);
		submitExpecting("请上传手持身份证反面照");
		pick(R.id.idcard_f);
		submitExpecting("请上传手持原卡正面照");
		pick(R.id.item_004_01);
		submitExpecting("请上传手持原卡反面照");

		// 原卡挂失证明：只有一个照片位，已选的原卡照片作废
		choose(R.id.changebank_two_item_old, R.id.dataListView_old, 1);
		assertEquals("原卡挂失证明", ((TextView) activity.findViewById(R.id.oldText)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.item_004_02).getVisibility());
		// The slot shows the placeholder drawable again, which proves that changing the proof type
		// discarded the photo already picked there.
		assertEquals(R.drawable.uploadphone, shadowOf(((ImageView) activity.findViewById(R.id.item_004_01)).getDrawable()).getCreatedFromResId());
		submitExpecting("请上传原卡挂失证明照");
		// With type 2 the single old-card slot is still empty, so only the toast text changes.
		choose(R.id.changebank_two_item_old, R.id.dataListView_old, 2);
		submitExpecting("请上传原卡开户证明或交易流水照");
		pick(R.id.item_004_01);
		submitExpecting("请上传手持新卡正面照");
		pick(R.id.item_008_01);
		submitExpecting("请上传手持新卡反面照");
		choose(R.id.changebank_two_item_new, R.id.dataListView_new, 1);
		assertEquals(View.GONE, activity.findViewById(R.id.item_008_02).getVisibility());
		// The new-card photo picked before switching to type 1 was discarded, so the toast asks
		// for this type's photo.
		submitExpecting("请上传新卡开户单照");
		choose(R.id.changebank_two_item_new, R.id.dataListView_new, 2);
		submitExpecting("请上传身份证关联关系证明照");
		pick(R.id.item_008_01);

		activity.findViewById(R.id.btn_changebank_two_submit).performClick();
		assertEquals(WebViewActivity.class.getName(), Host.nextStarted(8000).getComponent().getClassName());
		// Four names in submit order: the two ID photos, then one proof for each card, named after
		// proof type 2 on both sides.
		assertEquals("[\"idCardPositiveImage\",\"idCardVersoImage\",\"originalBankCardAccountProverOrDealFlow\",\"newBankCardandidCardAssociatedProver\"]",
				PortalServer.account("13800138000").getJSONArray("bankProof").toString());
	}

	/** 点照片位，图库（请求码10000）返回那张照片 */
	private void pick(int slot) {
		// Tapping a slot starts the gallery for a result instead of opening it directly.
		activity.findViewById(slot).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PictureUtil.GALLERY_REQUEST_CODE, request.requestCode);
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		// Takes the same picker start off the application's queue of started activities, so it is
		// not left there for the later Host.nextStarted read.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// RESULT_OK with the photo URI as data; the activity looks it up through Gallery and loads
		// the 400x300 file.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
	}

	/** 打开证明类型下拉框并选一项 */
	private void choose(int field, int list, int position) throws Exception {
		activity.findViewById(field).performClick();
		// Host.never() is a condition that never holds, so this just runs the loopers for 50 ms
		// while the dropdown list lays out.
		Host.idleUntil(Host.never(), 50);
		ListView types = (ListView) activity.findViewById(list);
		// getView builds the row for position, and the same value serves as the item's position
		// and id.
		types.performItemClick(types.getAdapter().getView(position, null, types), position, position);
		Host.idleUntil(Host.never(), 50);
	}

	private void submitExpecting(String toast) throws Exception {
		// Ui.tap clears earlier toasts first, so the toast that follows cannot be a leftover from
		// the previous submit.
		Ui.tap(activity, R.id.btn_changebank_two_submit);
		Ui.toast(toast);
	}
}
