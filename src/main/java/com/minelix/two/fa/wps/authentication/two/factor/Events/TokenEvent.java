/*
 * Carries a token URI over the event bus, with an optional database id that defaults to -1 for a
 * new token.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Events;

public class TokenEvent {
    public final String token_uri;
    public final long token_id;

    public TokenEvent(String uri) {
        token_uri = uri;
        token_id = -1;
    }

    public TokenEvent(String uri, long id) {
        this.token_uri = uri;
        this.token_id = id;
    }
}
