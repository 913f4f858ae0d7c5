package ru.tortador.lab.huaweithememanager.analytics.dialogs

/**
 * Shared links: https://<authority>/?<type>=<id>, wrapped by the dynamic-link domain. The query parameter's
 * name tells what is linked (a theme, a designer, a font, an icon pack); DynamicLinksOpener opens it.
 */
object AppSettings {

    object settings {
        fun scheme(): String = "https"

        fun authority(): String = "themesmanager.example"

        /**
         * The dynamic link that wraps the shared link starts with this prefix.
         */
        fun domainUriPrefix(): String = "https://themesmanager.page.link"

        fun packageName(): String = "ru.tortador.lab.huaweithememanager"

        /** The first app version that opens the links. */
        fun minimumVersion(): Int = 1

        /**
         * The lookup order puts "theme" before "themeId", so a link that carries both opens by
         * "theme".
         */
        fun themeLinkType(): String = "theme"

        /** Theme links of older versions. */
        fun themeLinkTypeAlt(): String = "themeId"

        fun developerLinkType(): String = "developer"

        fun fontLinkType(): String = "font"

        fun iconLinkType(): String = "icon"

        /**
         * This key comes last in deepLinkQueryKeys and is tried only after every known type.
         */
        fun unknownLinkType(): String = "unknown"

        /** The query parameters a link is looked up by, in this order. */
        fun deepLinkQueryKeys(): ArrayList<String> = arrayListOf(themeLinkType(), themeLinkTypeAlt(),
                developerLinkType(), fontLinkType(), iconLinkType(), unknownLinkType())
    }
}
