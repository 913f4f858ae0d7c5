// Stand-in for Firebase Dynamic Links' DynamicLink and its builders: buildShortDynamicLink() has no link service
// to shorten with, so it returns (as a completed Task) the long form of the link: the domain prefix with the deep
// link and the parameters as query parameters (link, apn, amv, utm_source/medium/campaign, st, sd, si).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private GoogleAnalyticsParameters analyticsParameters;
        private SocialMetaTagParameters socialMetaTagParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters analyticsParameters) {
            this.analyticsParameters = analyticsParameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            this.socialMetaTagParameters = socialMetaTagParameters;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            // Missing pieces fail the Task here; beyond that nothing checks the prefix, whereas
            // Firebase's service rejects a domain that is not set up for the project.
            if (link == null || domainUriPrefix == null || domainUriPrefix.isEmpty()) {
                return Tasks.forException(new IllegalArgumentException("The link and the domain URI prefix are required"));
            }
            // Only a trailing slash is added; appendQueryParameter percent-encodes each value, so
            // the deep link appears encoded inside the `link` parameter and the result grows with
            // every parameter set.
            String prefix = domainUriPrefix.endsWith("/") ? domainUriPrefix : domainUriPrefix + "/";
            Uri.Builder uri = Uri.parse(prefix).buildUpon().appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                appendIfSet(uri, "apn", androidParameters.packageName);
                appendIfSet(uri, "amv", androidParameters.minimumVersion);
            }
            if (analyticsParameters != null) {
                appendIfSet(uri, "utm_source", analyticsParameters.source);
                appendIfSet(uri, "utm_medium", analyticsParameters.medium);
                appendIfSet(uri, "utm_campaign", analyticsParameters.campaign);
            }
            if (socialMetaTagParameters != null) {
                appendIfSet(uri, "st", socialMetaTagParameters.title);
                appendIfSet(uri, "sd", socialMetaTagParameters.description);
                appendIfSet(uri, "si", socialMetaTagParameters.imageUrl);
            }
            Uri shortLink = uri.build();
            // The completed Task's ShortDynamicLink gives only this Uri; Firebase's also carries a
            // preview link and warnings, which have no counterpart here.
            return Tasks.forResult(() -> shortLink);
        }

        private static void appendIfSet(Uri.Builder uri, String key, Object value) {
            if (value != null) {
                uri.appendQueryParameter(key, value.toString());
            }
        }
    }

    public static final class AndroidParameters {
        private final String packageName;
        private final Integer minimumVersion;

        private AndroidParameters(String packageName, Integer minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static final class Builder {
            private final String packageName;
            private Integer minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }

    public static final class GoogleAnalyticsParameters {
        private final String source;
        private final String medium;
        private final String campaign;

        private GoogleAnalyticsParameters(String source, String medium, String campaign) {
            this.source = source;
            this.medium = medium;
            this.campaign = campaign;
        }

        public static final class Builder {
            private String source;
            private String medium;
            private String campaign;

            public Builder setSource(String source) {
                this.source = source;
                return this;
            }

            public Builder setMedium(String medium) {
                this.medium = medium;
                return this;
            }

            public Builder setCampaign(String campaign) {
                this.campaign = campaign;
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(source, medium, campaign);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        private final String title;
        private final String description;
        private final Uri imageUrl;

        private SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
