// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): the link
// builder. See FirebaseDynamicLinks.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {

    public static class AndroidParameters {
        final int minimumVersion;

        AndroidParameters(int minimumVersion) {
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {
            private int minimumVersion;

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(minimumVersion);
            }
        }
    }

    public static class Builder {
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private Uri link;

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        /**
         * prefix/?link=deep-link[&amv=minimum version]; fails without a prefix or a link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (domainUriPrefix == null || domainUriPrefix.isEmpty() || link == null)
                return Tasks.forException(new IllegalArgumentException("Dynamic link needs a domain prefix and a link"));
            Uri.Builder builder = Uri.parse(domainUriPrefix).buildUpon().appendQueryParameter("link", link.toString());
            if (androidParameters != null && androidParameters.minimumVersion > 0)
                builder.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
            // Completes at once with the long-form link as its short link; Firebase asks its link
            // service and returns a shortened one.
            return Tasks.forResult(new ShortDynamicLink(builder.build()));
        }
    }
}
