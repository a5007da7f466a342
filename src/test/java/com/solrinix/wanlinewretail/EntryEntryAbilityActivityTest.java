package com.solrinix.wanlinewretail;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryEntryAbilityActivityTest {
    private FrontEnd frontEnd;

    @Before
    public void setUp() throws Exception {
        frontEnd = new FrontEnd();
    }

    @After
    public void tearDown() {
        frontEnd.stop();
    }

    @Test
    public void loginMessageSetsTheValuesTheNativeScreensRead() {
        frontEnd.agreeAndLogin("2", "1");
        assertEquals(frontEnd.server.baseUrl(), Constants.BASE_URL);
        assertEquals("t0k3n", Constants.TOKEN_ID);
        assertEquals("2", Constants.SHOPSCANIMAGESOURCE);
        assertEquals("1", Constants.ISUPLOAD4SHOPOUTSTORESCANINPUT);
    }
}
