// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): a built link.
// See FirebaseDynamicLinks.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class ShortDynamicLink {

    private final Uri shortLink;

    ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }
}
