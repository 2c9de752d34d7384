package com.iflytek.phoneshow.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.data.TelNoDB;
import com.iflytek.phoneshow.domain.TelNoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhoneNumberLocManagerTest {

    @Test
    public void bundledDatabaseIsUnpackedAndAnswersCities() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File db = new File(FileConstant.getDbFilePath(), "TelNo.db");
        File archive = new File(FileConstant.getDbFilePath(), "telno.7z");
        TelNoDB.closeDB();
        db.delete();

        PhoneNumberLocManager.getInstance(context).initTelNoDB();
        long deadline = System.currentTimeMillis() + 15000;
        while (!(db.length() > 0 && !archive.exists()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // the database stays, the archive it came from goes
        assertTrue(db.length() > 0);
        assertFalse(archive.exists());

        TelNoItem item = new TelNoItem();
        item.setTelNo("1390551");
        TelNoDB.getInstance(context).findCity(item);
        assertEquals("合肥", item.getTelCity());
        assertEquals(1, item.getTelType());

        TelNoItem unknown = new TelNoItem();
        unknown.setTelNo("1999999");
        TelNoDB.getInstance(context).findCity(unknown);
        assertEquals(null, unknown.getTelCity());
        TelNoDB.closeDB();
    }
}
