/*
 * Lets tests check that one channel's exception does not end a show request.
 */
package com.mirolia.adv;

import com.eclipsesource.json.JsonValue;

// A channel whose show call throws.
public class BrokenAdv {
    public void showVideoAdv(JsonValue jsonValue) {
        throw new IllegalStateException("no fill");
    }
}
