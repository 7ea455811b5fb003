// Stand-in for com.google.firebase.dynamiclinks.DynamicLink (firebase-dynamic-links cannot start
// under Robolectric): a long dynamic link, formed locally as <domain prefix>/?link=<encoded link>.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private String domainUriPrefix;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /** The uri is null when the link or the domain prefix is missing. */
        public DynamicLink buildDynamicLink() {
            if (link == null || domainUriPrefix == null) {
                return new DynamicLink(null);
            }
            return new DynamicLink(Uri.parse(domainUriPrefix + "/").buildUpon()
                    .appendQueryParameter("link", link.toString()).build());
        }
    }
}
