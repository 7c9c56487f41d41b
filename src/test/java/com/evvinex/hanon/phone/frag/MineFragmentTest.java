package com.evvinex.hanon.phone.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.account.model.Account;
import com.evvinex.hanon.phone.LoginActivity;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.server.StubServer;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The Mine tab: logged out it offers login; logging in on the login screen it opens brings the
 * account into its header, and a picked photo becomes its avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void loginFromMineTabShowsTheAccount() throws Exception {
        final boolean[] registered = new boolean[1];
        AccountManager.register(new Account("mine_tester", "secret1", "mine@example.com", "1", null),
                new AccountManager.RegisterListener() {
                    @Override
                    public void onSuccess() {
                        registered[0] = true;
                    }

                    @Override
                    public void onFailure() {
                    }
                });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return registered[0];
            }
        });

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View login = main.findViewById(R.id.login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.logout).getVisibility());
        assertEquals(main.getString(R.string.login_and_register),
                ((TextView) main.findViewById(R.id.account_name)).getText().toString());

        login.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        final LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((TextView) loginActivity.findViewById(R.id.username)).setText("mine_tester");
        ((TextView) loginActivity.findViewById(R.id.password)).setText("secret1");
        loginActivity.findViewById(R.id.login).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return loginActivity.isFinishing();
            }
        });
        assertEquals(3, shadowOf(loginActivity).getResultCode());

        shadowOf(main).receiveResult(started.intent, 3, new Intent());
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());
        assertEquals("mine_tester", ((TextView) main.findViewById(R.id.account_name)).getText().toString());

        // A photo picked for the avatar is uploaded and becomes the account's avatar.
        File photo = new File(main.getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        TResult result = new TResult();
        result.getImages().add(new TImage(photo.getPath()));
        final String before = AccountManager.accessAccount().getAvatar();
        main.takeSuccess(result);
        await(new Callable<Boolean>() {
            public Boolean call() {
                String now = AccountManager.accessAccount().getAvatar();
                return now != null && !now.equals(before);
            }
        });
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }
}
