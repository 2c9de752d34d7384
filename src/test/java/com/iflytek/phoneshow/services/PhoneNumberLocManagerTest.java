/*
 * Checks the phone-number location lookup from an empty start. The unpacked TelNo.db is closed and
 * removed, and initTelNoDB is asked to restore it. The test waits until the database file has
 * content and telno.7z is gone. It then looks up one known seven-digit prefix and one unknown
 * prefix through TelNoDB.
 */
package com.iflytek.phoneshow.services;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.iflytek.phoneshow.PsTestSupport;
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
        // The database is closed before its file is deleted, so no open handle keeps using the
        // removed file and initTelNoDB has to unpack it again.
        TelNoDB.closeDB();
        db.delete();

        PhoneNumberLocManager.getInstance(context).initTelNoDB();
        // the database stays, the archive it came from goes
        PsTestSupport.waitFor(() -> db.length() > 0 && !archive.exists());

        TelNoItem item = new TelNoItem();
        item.setTelNo("1390551");
        TelNoDB.getInstance(context).findCity(item);
        assertEquals("合肥", item.getTelCity());
        assertEquals(1, item.getTelType());

        TelNoItem unknown = new TelNoItem();
        unknown.setTelNo("1999999");
        TelNoDB.getInstance(context).findCity(unknown);
        // An unmatched prefix leaves the item's city null rather than filling in some value.
        assertEquals(null, unknown.getTelCity());
        // Closing at the end means later tests that reach TelNoDB start without this test's open
        // database.
        TelNoDB.closeDB();
    }
}
