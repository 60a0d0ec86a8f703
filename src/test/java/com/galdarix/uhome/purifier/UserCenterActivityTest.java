/*
 * Robolectric tests drive the user centre screen and the nickname screen it opens. On both home
 * screens, the drawer's photo and number each start the user centre. Tapping the avatar shows a
 * sheet whose album entry starts a gallery pick. A picked image leads on to a crop request, and
 * the returned bitmap becomes the avatar, on this screen and on one opened later. The nickname row
 * opens ChangeNickAtivity, whose confirm stores the nickname locally and on the cloud; one test
 * stops the rule's cloud so that saving fails.
 */
package com.galdarix.uhome.purifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import com.galdarix.uhome.StandIns;
import com.galdarix.uhome.shared.SharedConstant;
import com.galdarix.uhome.usermanagement.AccountService;
import com.galdarix.uhome.usermanagement.UserInfo;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user centre: a new avatar from the gallery, and the nickname kept on the cloud. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    /**
     * A new rule instance is made for each test; its cloud field is the server the nickname tests
     * talk to and stop.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    private static UserCenterActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks when it is returned.
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    @Test
    public void theHomeScreensDrawerPhotoAndNameOpenIt() {
        for (Class<? extends Activity> screen : Arrays.asList(UnbindHomePageActivity.class, HomePage.class)) {
            Activity home = Robolectric.buildActivity(screen).setup().get();
            for (int id : new int[] { R.id.homepage_left_customer_photo, R.id.homepage_left_customer_num }) {
                home.findViewById(id).performClick();
                // getNextStartedActivity removes the intent it returns, so each click is checked
                // against its own intent; if a click starts nothing, the result is null and the
                // test fails.
                assertEquals(UserCenterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    /**
     * NATIVE graphics keeps real pixel data in bitmaps, which the pixel read on the reopened
     * screen needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarPickedFromTheGalleryAndCroppedIsShownNowAndWhenReopened() {
        // External storage is reported as mounted before the screen is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserCenterActivity center = open();
        center.findViewById(R.id.usercenter_useravatar).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.mydialogavatar_photo_album).performClick();
        // Choosing the album closes the sheet.
        assertFalse(sheet.isShowing());

        Intent pick = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The result goes to the screen's onActivityResult with the picked image's Uri as data.
        shadowOf(center).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        Intent crop = shadowOf(center).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
        // The crop request must carry the picked Uri and a 320-pixel output width.
        assertEquals("true", crop.getStringExtra("crop")); // the 1:1 frame is offered
        assertEquals(320, crop.getIntExtra("outputX", 0));
        // The red bitmap is 320 by 320, the size the request asks for.
        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(center).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        ImageView avatar = center.findViewById(R.id.usercenter_useravatar);
        // assertSame requires the very bitmap from the result extra to be shown.
        assertSame(cropped, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
        // A new screen has no link to the earlier instance, so its avatar must be reloaded from
        // what was kept; (160, 160) is the centre of the 320-pixel image.
        avatar = open().findViewById(R.id.usercenter_useravatar);
        assertEquals(Color.RED, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(160, 160));
    }

    @Test
    public void aCancelledPickCropsNothing() {
        UserCenterActivity center = open();
        center.findViewById(R.id.usercenter_useravatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialogavatar_photo_album).performClick();
        // A cancelled pick comes back with no data Intent, and no crop request may follow.
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    private ChangeNickAtivity openChangeNick() {
        UserCenterActivity center = open();
        center.findViewById(R.id.usercenter_nicklayout).performClick();
        // The new activity is built from the intent the user centre started, so it gets whatever
        // extras that intent carries.
        return Robolectric.buildActivity(ChangeNickAtivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aNewNicknameIsKeptOnTheCloud() {
        SignedIn.user("13912345678");
        ChangeNickAtivity change = openChangeNick();
        ((EditText) change.findViewById(R.id.changenick_edittext)).setText("小明");
        change.findViewById(R.id.changenick_confirm).performClick();
        // Confirming completes in the background; the screen starts finishing only after the
        // nickname has been taken.
        StandIns.await("the nickname taken", change::isFinishing);
        // A fresh UserInfo reads the stored preferences, which shows the local copy was updated.
        assertEquals("小明", new UserInfo(SignedIn.app()).nick);

        UserInfo fromCloud = new UserInfo();
        AtomicReference<Integer> status = new AtomicReference<>();
        // status is set only when the callback arrives, so waiting for a non-null value means
        // fromCloud has been filled from the server.
        new AccountService(SignedIn.app()).getAccoutInfo(fromCloud, (s, data) -> status.set(s));
        StandIns.await("the user's profile", () -> status.get() != null);
        assertEquals("小明", fromCloud.nick);
    }

    @Test
    public void aBlankOrUntakenNicknameKeepsTheScreenOpen() {
        SignedIn.user("13912345678");
        ChangeNickAtivity change = openChangeNick();
        EditText nick = change.findViewById(R.id.changenick_edittext);
        // A nickname of only spaces counts as empty.
        nick.setText("  ");
        change.findViewById(R.id.changenick_confirm).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the next confirm's request fails.
        standIns.cloud.stop();
        nick.setText("小明");
        change.findViewById(R.id.changenick_confirm).performClick();
        // The failure toast comes back asynchronously, so the test polls for it.
        StandIns.await("the failure", () -> "网络不给力，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        // After a failure the screen stays open and the stored nickname is still empty.
        assertEquals("", SignedIn.pref(SharedConstant.SP_USER_FILE_NAME, SharedConstant.SP_NICK));
    }
}
