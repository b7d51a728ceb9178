package com.platform.dai;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The one resource table serves both R classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void bothRClassesNameTheSameResources() {
        assertEquals(R.string.app_name, com.galnelor.run.R.string.app_name);
        assertEquals("健康赚", RuntimeEnvironment.getApplication().getString(com.galnelor.run.R.string.app_name));
    }
}
