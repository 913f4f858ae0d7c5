/*
 * Subscribes the device to Firebase Cloud Messaging topics named after its language and EMUI
 * version. subscribe builds the names with getTopics, which takes the language from
 * resolveLanguage, subscribes to each topic, logs the list and then calls onSubscribed. Pro users
 * get a second topic with a _PRO suffix.
 */
package ru.tortador.lab.huaweithememanager.fire.fcm;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;
import java.util.Locale;

import ru.tortador.lab.huaweithememanager.core.billing.BillingFeatures;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class TopicSubscriber {

    private String logTag = "FireMessagingManager";
    /**
     * Codes are normalised to three-letter ISO 639-2 form so they compare equal to
     * Locale.getISO3Language; for example "de" becomes "deu".
     */
    private String[] topicLanguages = {toIso3("rus"), toIso3("eng"), toIso3("de"), toIso3("fr"), toIso3("ita"), toIso3("spa")};

    public void subscribe() {
        String[] topics = getTopics();
        for (String t : topics) {
            FirebaseMessaging.getInstance().subscribeToTopic(t);
        }

        ThemesLogger.INSTANCE.logTagged(logTag, "Subscribed to: " + Arrays.toString(topics));

        onSubscribed();
    }

    private void onSubscribed() {
    }

    /**
     * Returns the device's three-letter language when it is in topicLanguages, otherwise "eng".
     */
    private String resolveLanguage() {
        String deviceLan = Locale.getDefault().getISO3Language();
        String def = Locale.ENGLISH.getISO3Language();

        for (String tl : topicLanguages) {
            if (tl.equals(deviceLan)) {
                def = deviceLan;
            }
        }

        return def;
    }

    private String[] getTopics() {
        String language = resolveLanguage();
        String emui = "EMUI_" + EmuiManager.getInstance().getVersion();
        // For a German device where getVersion returns 9, this gives "deu_EMUI_9", and pro users
        // also get "deu_EMUI_9_PRO".
        String baseTopic = language + "_" + emui;
        String pro = baseTopic + "_PRO";

        if (BillingFeatures.getInstance().isPro()) {
            return new String[]{baseTopic, pro};
        } else {
            return new String[]{baseTopic};
        }
    }

    private String toIso3(String code) {
        return new Locale(code).getISO3Language();
    }

    public static TopicSubscriber newInstance() {
        return new TopicSubscriber();
    }

}
