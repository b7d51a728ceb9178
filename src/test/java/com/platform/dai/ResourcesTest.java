package com.platform.dai;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RuntimeEnvironment;

/** The one resource table serves both R classes. */
@RunWith(AppTestRunner.class)
public class ResourcesTest {

    @Test
    public void bothRClassesNameTheSameResources() {
        assertEquals(R.string.app_name, com.galnelor.run.R.string.app_name);
        assertEquals("健康赚", RuntimeEnvironment.getApplication().getString(com.galnelor.run.R.string.app_name));
    }
}
