package com.minelix.two.fa.wps.authentication.two.factor.TokenUtils;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Parcel;

import com.minelix.two.fa.wps.authentication.two.factor.Database.TokenProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    private static final String SECRET20 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    private static final String SECRET32 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZA====";
    private static final String SECRET64 = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ"
            + "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQGEZDGNA=";
    // as the edit screen writes it
    private static final String EDITED = "otpauth://totp/GitHub:alice%40x.org?secret=" + SECRET20
            + "&icon=iapp_github&algorithm=sha256&digits=6&issuer=My%20Git&period=60";

    @Test
    public void hotpFollowsRfc4226() throws Exception {
        String[] expected = {"755224", "287082", "359152", "969429", "338314",
                "254676", "287922", "162583", "399871", "520489"};
        Token token = new Token("otpauth://hotp/ACME:alice?secret=" + SECRET20 + "&counter=0");
        for (String code : expected) {
            assertEquals(code, token.getCode());
            token.incrementCounter();
        }
    }

    @Test
    public void totpFollowsRfc6238() throws Exception {
        long[] times = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L};
        String[][] expected = {
                {"94287082", "07081804", "14050471", "89005924", "69279037", "65353130"},
                {"46119246", "68084774", "67062674", "91819424", "90698825", "77737706"},
                {"90693936", "25091201", "99943326", "93441116", "38618901", "47863826"}};
        String[] algorithms = {"sha1", "sha256", "sha512"};
        String[] secrets = {SECRET20, SECRET32, SECRET64};
        for (int a = 0; a < 3; a++) {
            Token token = new Token("otpauth://totp/ACME:bob?secret=" + secrets[a]
                    + "&algorithm=" + algorithms[a] + "&digits=8&period=30");
            for (int t = 0; t < times.length; t++) {
                assertEquals(algorithms[a] + " at " + times[t], expected[a][t], token.getCode(times[t] * 1000));
            }
        }
    }

    @Test
    public void malformedUrisAreRefused() {
        String ok = "secret=" + SECRET20;
        String[] bad = {null, "", "http://totp/a?" + ok, "otpauth://motp/a?" + ok, "otpauth://totp/?" + ok,
                "otpauth://totp/a", "otpauth://totp/a?secret=ABC1", "otpauth://totp/a?secret=A",
                "otpauth://totp/a?" + ok + "&algorithm=md5", "otpauth://totp/a?" + ok + "&digits=5",
                "otpauth://totp/a?" + ok + "&digits=x", "otpauth://totp/a?" + ok + "&period=0",
                "otpauth://hotp/a?" + ok + "&counter=-1", "otpauth:totp"};
        for (String uri : bad) {
            try {
                new Token(uri);
                fail("accepted " + uri);
            } catch (MalformedTokenException expected) {
            }
        }
    }

    @Test
    public void uriAndParcelGiveTheSameToken() throws Exception {
        Token token = new Token(EDITED);
        assertEquals("My Git", token.mIssuerInt);
        assertEquals("GitHub", token.getIssuer());
        assertEquals("alice@x.org", token.getLabel());
        assertEquals(TokenType.TOTP, token.getType());
        assertEquals(60, token.getIntervalSec());
        assertEquals("iapp_github", token.getStrIcon());

        Token again = new Token(token.toString());
        assertEquals(token, again);
        assertEquals(token.getCode(0), again.getCode(0));
        assertEquals(token.toUri(false), again.toUri(false));
        assertFalse(token.toUri(true).toString().contains(SECRET20));

        Token hotp = new Token("otpauth://hotp/a:b?secret=" + SECRET20 + "&counter=7");
        assertEquals(hotp.getCode(), new Token(hotp.toString()).getCode());

        token.setDatabaseId(12);
        Parcel parcel = Parcel.obtain();
        token.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Token unparcelled = Token.CREATOR.createFromParcel(parcel);
        assertEquals(token, unparcelled);
        assertEquals(12, unparcelled.getDatabaseId());
    }

    @Test
    public void duplicatesAreEqualButRenamedTokensAreNot() throws Exception {
        Token hotp = new Token("otpauth://hotp/a:b?secret=" + SECRET20.toLowerCase() + "&counter=0&icon=null");
        Token used = new Token("otpauth://hotp/a:b?secret=" + SECRET20 + "&counter=5&icon=no");
        used.setHidden(true);
        assertEquals(hotp, used);
        assertFalse(new Token(EDITED).equals(new Token(EDITED.replace("My%20Git", "Work"))));
        assertFalse(hotp.equals(new Token("otpauth://totp/a:b?secret=" + SECRET20)));
    }

    @Test
    public void providerStoresTokensAndNotifiesTheList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the list's loader query comes first, as in the app (it also starts the provider,
        // which Robolectric creates lazily and which registers Token with cupboard)
        Cursor cursor = context.getContentResolver().query(TokenProvider.TOKEN_URI, null, "hidden=0", null, "sortOrder ASC");
        assertEquals(0, cursor.getCount());
        boolean[] changed = {false};
        context.getContentResolver().registerContentObserver(TokenProvider.TOKEN_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });

        Token token = new Token(EDITED);
        token.setSortOrder(3);
        cupboard().withContext(context).put(TokenProvider.TOKEN_URI, token);
        assertTrue(changed[0]);

        List<Token> stored = cupboard().withContext(context)
                .query(TokenProvider.TOKEN_URI, Token.class)
                .withSelection("hidden=0 AND (label LIKE ? OR issuer_ext LIKE ? OR issuer_int LIKE ?)", "%git%", "%git%", "%git%")
                .list();
        assertEquals(1, stored.size());
        Token row = stored.get(0);
        assertEquals(token, row);
        assertEquals(3, row.getSortOrder());

        // an edit arrives as a new token carrying the row's id and replaces that row
        Token edited = new Token(EDITED.replace("My%20Git", "Work"));
        edited.setDatabaseId(row.getDatabaseId());
        cupboard().withContext(context).put(TokenProvider.TOKEN_URI, edited);
        stored = cupboard().withContext(context).query(TokenProvider.TOKEN_URI, Token.class).list();
        assertEquals(1, stored.size());
        assertEquals("Work", stored.get(0).mIssuerInt);

        cupboard().withContext(context).delete(TokenProvider.TOKEN_URI, stored.get(0));
        assertNull(cupboard().withContext(context).query(TokenProvider.TOKEN_URI, Token.class).get());
    }
}
