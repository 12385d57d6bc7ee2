/*
 * Two rules are checked directly, with no scripted steps. The local account table updates a row in
 * place by account name and lists the most recent write first. parseHost cuts an http or https URL
 * after its last slash.
 */
import com.lorriria.driverlibrary.util.ParseJsonUtil;
import com.mk.sdk.db.MkSdkDBHelper;
import com.mk.sdk.entity.MkSdkLocalAccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the jobs rest on: local accounts and the zip host. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void localAccountsAreUpdatedInPlaceAndListedNewestFirst() throws Exception {
        // freshProcess clears the static non-final fields of the app classes, so getInstance
        // builds a new helper instead of reusing one from another test.
        Host.freshProcess();
        MkSdkDBHelper db = MkSdkDBHelper.getInstance();
        db.insertOrUpdate(RuntimeEnvironment.getApplication(), "alice", "pw1", 1);
        db.insertOrUpdate(RuntimeEnvironment.getApplication(), "mk1", "g", 3);
        // The second write for alice replaces pw1 and adds no row, so there are two accounts.
        // Because it is the latest write, alice is listed before mk1 even though alice was
        // inserted first.
        db.insertOrUpdate(RuntimeEnvironment.getApplication(), "alice", "pw2", 1);
        List<MkSdkLocalAccountInfo> accounts = db.getAllDBAccountInfos(RuntimeEnvironment.getApplication());
        assertEquals(2, accounts.size());
        assertEquals("alice pw2 1", accounts.get(0).getAccount() + " " + accounts.get(0).getPassword() + " " + accounts.get(0).getLoginType());
        assertEquals("mk1", accounts.get(1).getAccount());
    }

    @Test
    public void zipHostIsTheUrlUpToItsLastSlash() {
        ParseJsonUtil util = new ParseJsonUtil();
        assertEquals("http://h/a/", util.parseHost("http://h/a/game.json"));
        assertEquals("https://h/", util.parseHost("https://h/game.json"));
        // Any scheme other than http or https, and a null URL, give an empty string.
        assertEquals("", util.parseHost("ftp://h/game.json"));
        assertEquals("", util.parseHost(null));
    }
}
