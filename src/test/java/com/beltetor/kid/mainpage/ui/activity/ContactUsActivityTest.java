/*
 * Opens ContactUsActivity with storage permission granted and checks in one pass that the service
 * name and account appear and that tapping the account copies it to the clipboard. It also checks
 * that tapping save writes one picture to the app's Pictures folder, shows the "图片复制成功\n正在跳转微信!"
 * toast and opens the jump confirmation dialog.
 */
package com.beltetor.kid.mainpage.ui.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;

import com.beltetor.kid.R;
import com.beltetor.kid.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Test
    public void showsServiceCopiesAccountAndSavesQr() {
        // Granted before setup so the save tap can write immediately.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContactUsActivity activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();

        assertTrue(Ui.waitForText(activity, "小画家客服"));
        assertTrue(Ui.waitForText(activity, "kid_service_01"));
        activity.findViewById(R.id.tv_wechat_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kid_service_01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.tv_save).performClick();
        // One file, since Robolectric starts each test with empty app storage.
        assertEquals(1, activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
        assertEquals("图片复制成功\n正在跳转微信!", ShadowToast.getTextOfLatestToast());
        assertNotNull(Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否跳转至微信"));
    }
}
