package com.peltebex.halorenrenyan;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.peltebex.halorenrenyan.manager.AmapLocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * The Application named in the manifest starts under Robolectric and sets up what the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class PelteBexApplicationTest {

    @Test
    public void applicationStartsAndSetsUpItsManagers() {
        Application application = RuntimeEnvironment.getApplication();

        assertTrue(application instanceof PelteBexApplication);
        assertSame(application, PelteBexApplication.getInstance());
        // initManager: the location helper holds the application context for its client
        assertSame(application, AmapLocationHelper.getInstance().context);
        // initImageLoader: images load through the OkHttp client
        assertTrue(Glide.buildModelLoader(GlideUrl.class, InputStream.class, application) instanceof OkHttpUrlLoader);
    }
}
