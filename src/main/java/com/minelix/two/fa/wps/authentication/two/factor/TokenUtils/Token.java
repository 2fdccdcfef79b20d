/*
 * Parses an otpauth URI into fields that cupboard maps to columns, computes the current code from
 * them and writes them back out as a URI or a Parcel. The URI constructor checks every field and
 * rejects bad input with MalformedTokenException. The empty constructor leaves filling in to
 * cupboard without checks, which is why getCode still guards against a secret that does not
 * decode. For TOTP the code follows the clock; for HOTP it follows mCounter, which changes only
 * through incrementCounter.
 */
package com.minelix.two.fa.wps.authentication.two.factor.TokenUtils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import nl.qbusict.cupboard.annotation.Column;

/**
 * One authenticator token, parsed from an otpauth:// URI and stored by cupboard in the Token
 * table. The path is "issuer_ext:label", the issuer= parameter is the name the user typed
 * (mIssuerInt). Codes follow RFC 4226 (HOTP) and RFC 6238 (TOTP).
 */
public class Token implements Parcelable {

    /**
     * Each character's index is its 5-bit value, as decodeBase32 reads it.
     */
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    /**
     * Null until the row is saved; getDatabaseId reports -1 in that case.
     */
    @Column("_id")
    private Long mId;
    @Column("issuer_int")
    public String mIssuerInt;
    @Column("issuer_ext")
    public String mIssuerExt;
    @Column("label")
    public String mLabel;
    @Column("type")
    private TokenType mType;
    @Column("algorithm")
    private String mAlgorithm;
    @Column("secret")
    private String mSecret;
    @Column("digits")
    private int mDigits;
    /**
     * Length of one TOTP step, in seconds.
     */
    @Column("period")
    public int mPeriod;
    /**
     * The HOTP moving factor; TOTP codes ignore it.
     */
    @Column("counter")
    private long mCounter;
    @Column("icon")
    private String mIcon;
    @Column("hidden")
    private boolean mHidden;
    @Column("sortOrder")
    private int mSortOrder;

    // cupboard builds rows through this constructor
    public Token() {
    }

    public Token(String uri) throws MalformedTokenException {
        if (uri == null) {
            throw new MalformedTokenException("no uri");
        }
        Uri u = Uri.parse(uri);
        if (!"otpauth".equals(u.getScheme()) || u.getAuthority() == null) {
            throw new MalformedTokenException("not an otpauth uri: " + uri);
        }
        try {
            // An unknown kind makes valueOf throw, and that is rethrown as
            // MalformedTokenException.
            mType = TokenType.valueOf(u.getAuthority().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            throw new MalformedTokenException("unknown token type", e);
        }

        // getPath keeps the leading slash, which would otherwise end up in the issuer or the
        // label.
        String path = u.getPath() == null ? "" : u.getPath().replaceFirst("^/", "");
        if (path.trim().isEmpty()) {
            throw new MalformedTokenException("no label");
        }
        // Only the first colon splits. "Example:alice" gives issuer "Example" and label "alice";
        // "alice" alone gives an empty issuer and the whole path as the label.
        int colon = path.indexOf(':');
        mIssuerExt = colon < 0 ? "" : path.substring(0, colon).trim();
        mLabel = path.substring(colon + 1).trim();
        // The issuer parameter is kept apart from the path prefix and may be null.
        mIssuerInt = u.getQueryParameter("issuer");
        mIcon = u.getQueryParameter("icon");

        String algorithm = u.getQueryParameter("algorithm");
        // A missing value means SHA1. Values are upper-cased first, so "sha256" passes as
        // "SHA256". The result also becomes the suffix of the "Hmac" name that getCode requests.
        mAlgorithm = algorithm == null ? "SHA1" : algorithm.toUpperCase(Locale.US);
        if (!mAlgorithm.equals("SHA1") && !mAlgorithm.equals("SHA256") && !mAlgorithm.equals("SHA512")) {
            throw new MalformedTokenException("unknown algorithm: " + algorithm);
        }

        try {
            // Defaults are 6 digits, 30 seconds and counter 0. A value that is not a number fails
            // as "bad number".
            mDigits = parseInt(u.getQueryParameter("digits"), 6);
            mPeriod = parseInt(u.getQueryParameter("period"), 30);
            String counter = u.getQueryParameter("counter");
            mCounter = counter == null ? 0 : Long.parseLong(counter);
        } catch (NumberFormatException e) {
            throw new MalformedTokenException("bad number", e);
        }
        // Keeping digits between 6 and 8 keeps 10 to the power of the digits inside an int in
        // getCode.
        if (mDigits < 6 || mDigits > 8 || mPeriod <= 0 || mCounter < 0) {
            throw new MalformedTokenException("digits, period or counter out of range");
        }

        String secret = u.getQueryParameter("secret");
        if (secret == null) {
            throw new MalformedTokenException("no secret");
        }
        // Spaces and trailing '=' padding are removed and letters are upper-cased, so "ab cd==" is
        // stored as "ABCD".
        mSecret = secret.replaceAll("\\s", "").replaceAll("=+$", "").toUpperCase(Locale.US);
        // decodeBase32 also rejects characters outside the alphabet. A single character yields
        // only 5 bits, not a whole byte, so it is refused as empty.
        if (decodeBase32(mSecret).length == 0) {
            throw new MalformedTokenException("empty secret");
        }
    }

    private static int parseInt(String value, int defaultValue) {
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    private static byte[] decodeBase32(String s) throws MalformedTokenException {
        // Bits collect in buffer, 5 per character. Whenever 8 or more are held, the top 8 leave as
        // one byte and the rest stay. 8 characters give 40 bits and so 5 bytes; leftover bits
        // short of a byte are dropped.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (char c : s.toCharArray()) {
            int value = BASE32.indexOf(c);
            if (value < 0) {
                throw new MalformedTokenException("secret is not base32");
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out.write(buffer >> bits);
                // Masking keeps only the bits not yet written, so buffer never holds more than 12
                // bits.
                buffer &= (1 << bits) - 1;
            }
        }
        return out.toByteArray();
    }

    public String getCode() {
        return getCode(System.currentTimeMillis());
    }

    String getCode(long timeMillis) {
        // TOTP counts whole periods since the epoch: at 59,000 ms with a 30-second period the
        // counter is 1. HOTP uses mCounter as it stands, and this method never changes it.
        long counter = mType == TokenType.TOTP ? timeMillis / 1000 / mPeriod : mCounter;
        try {
            Mac mac = Mac.getInstance("Hmac" + mAlgorithm);
            mac.init(new SecretKeySpec(decodeBase32(mSecret), "Hmac" + mAlgorithm));
            // The counter goes in as 8 big-endian bytes, the order ByteBuffer uses by default.
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
            // The low 4 bits of the last byte choose where 4 bytes are read, from 0 to 15, which
            // stays inside even a 20-byte SHA1 hash. The 0x7f mask clears the top bit so the value
            // is non-negative.
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                    | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            // 10 to the power of mDigits, at most 100,000,000 for 8 digits.
            int modulo = 1;
            for (int i = 0; i < mDigits; i++) {
                modulo *= 10;
            }
            // Zero padding keeps the length fixed: a remainder of 4321 with 6 digits reads
            // "004321".
            return String.format(Locale.US, "%0" + mDigits + "d", binary % modulo);
        } catch (GeneralSecurityException | MalformedTokenException e) {
            // Null when the algorithm is unavailable or a stored secret does not decode.
            return null;
        }
    }

    /**
     * Share of the current TOTP period still left, in percent; 0 for HOTP.
     */
    public int getProgress() {
        if (mType != TokenType.TOTP) {
            return 0;
        }
        // For example, a 30 s period at 12,000 ms into it gives (30,000 - 12,000) * 100 / 30,000 =
        // 60. Right at the start of a period the result is 100.
        long period = mPeriod * 1000L;
        return (int) ((period - System.currentTimeMillis() % period) * 100 / period);
    }

    public void incrementCounter() {
        mCounter++;
    }

    public Uri toUri(boolean hideSecret) {
        // A null issuer is treated as empty.
        String issuerExt = mIssuerExt == null ? "" : mIssuerExt;
        // the prefix is kept whenever a colon in the label would otherwise be read as one
        String prefix = !issuerExt.isEmpty() || mLabel.contains(":") ? Uri.encode(issuerExt) + ":" : "";
        Uri.Builder builder = new Uri.Builder()
                .scheme("otpauth")
                .authority(mType.name().toLowerCase(Locale.US))
                .encodedPath("/" + prefix + Uri.encode(mLabel));
        // Without the secret, the URI cannot be parsed back by the constructor, which requires
        // one.
        if (!hideSecret) {
            builder.appendQueryParameter("secret", mSecret);
        }
        if (mIssuerInt != null) {
            builder.appendQueryParameter("issuer", mIssuerInt);
        }
        builder.appendQueryParameter("algorithm", mAlgorithm)
                .appendQueryParameter("digits", String.valueOf(mDigits));
        // Each kind writes only the value it uses.
        if (mType == TokenType.TOTP) {
            builder.appendQueryParameter("period", String.valueOf(mPeriod));
        } else {
            builder.appendQueryParameter("counter", String.valueOf(mCounter));
        }
        if (mIcon != null) {
            builder.appendQueryParameter("icon", mIcon);
        }
        return builder.build();
    }

    @Override
    public String toString() {
        // Unlike toUri(true), this text includes the secret.
        return toUri(false).toString();
    }

    public long getDatabaseId() {
        // -1 marks a token that was never saved.
        return mId == null ? -1 : mId;
    }

    public void setDatabaseId(long id) {
        mId = id;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getIssuer() {
        return mIssuerExt;
    }

    public TokenType getType() {
        return mType;
    }

    public String getSecret() {
        return mSecret;
    }

    public String getAlgorithm() {
        return mAlgorithm;
    }

    public int getDigits() {
        return mDigits;
    }

    public int getIntervalSec() {
        return mPeriod;
    }

    public long getCounter() {
        return mCounter;
    }

    public String getStrIcon() {
        // An empty string rather than null when no icon was given.
        return mIcon == null ? "" : mIcon;
    }

    public boolean isHidden() {
        return mHidden;
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    public int getSortOrder() {
        return mSortOrder;
    }

    public void setSortOrder(int sortOrder) {
        mSortOrder = sortOrder;
    }

    /**
     * Same account and key: everything the URI carries except the HOTP counter, which moves on
     * with use, and the icon, which is only how the row looks. Database id, hidden state and
     * sort order are left out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Token)) {
            return false;
        }
        Token token = (Token) o;
        return mDigits == token.mDigits
                && mPeriod == token.mPeriod
                && mType == token.mType
                && TextUtils.equals(mIssuerInt, token.mIssuerInt)
                && TextUtils.equals(mIssuerExt, token.mIssuerExt)
                && TextUtils.equals(mLabel, token.mLabel)
                && TextUtils.equals(mAlgorithm, token.mAlgorithm)
                && TextUtils.equals(mSecret, token.mSecret);
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals also compares, so equal tokens always hash alike.
        return Objects.hash(mType, mIssuerExt, mLabel, mSecret);
    }

    protected Token(Parcel in) {
        long id = in.readLong();
        // The -1 written for an unsaved token comes back as null.
        mId = id < 0 ? null : id;
        mIssuerInt = in.readString();
        mIssuerExt = in.readString();
        mLabel = in.readString();
        // Reads must follow writeToParcel field by field and in the same order. The type travels
        // as its enum name.
        mType = TokenType.valueOf(in.readString());
        mAlgorithm = in.readString();
        mSecret = in.readString();
        mDigits = in.readInt();
        mPeriod = in.readInt();
        mCounter = in.readLong();
        mIcon = in.readString();
        mHidden = in.readInt() != 0;
        mSortOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getDatabaseId());
        dest.writeString(mIssuerInt);
        dest.writeString(mIssuerExt);
        dest.writeString(mLabel);
        dest.writeString(mType.name());
        dest.writeString(mAlgorithm);
        dest.writeString(mSecret);
        dest.writeInt(mDigits);
        dest.writeInt(mPeriod);
        dest.writeLong(mCounter);
        dest.writeString(mIcon);
        dest.writeInt(mHidden ? 1 : 0);
        dest.writeInt(mSortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Token> CREATOR = new Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel in) {
            return new Token(in);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
