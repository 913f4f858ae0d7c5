/*
 * Holds a designer account parsed by Gson through the TypeToken from getType. Most fields mirror
 * the JSON names as they stand, and paid is kept apart from them. The JSON never fills paid; the
 * client sets it with setPaid after reading dev_status.
 */
package ru.tortador.lab.huaweithememanager.Classes;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * A designer's account as the API sends it (/getUIDStatus, /getThemeDeveloper, /getIconDeveloper).
 * paid is set on the client from dev_status.
 */
public class User {

    private String userName;
    private String user_id;
    private String dev_status;
    private int payDay;
    /**
     * The JSON key isDonationAllowed is mapped onto this differently named field, so renaming the
     * field leaves parsing intact.
     */
    @SerializedName("isDonationAllowed")
    private boolean donationAllowed;
    /**
     * Transient, so Gson skips it both ways; it stays false until setPaid is called.
     */
    private transient boolean paid;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDev_status() {
        return dev_status;
    }

    public void setDev_status(String dev_status) {
        this.dev_status = dev_status;
    }

    /** Day of the month the designer is paid on. */
    public int getPayDay() {
        return payDay;
    }

    public void setPayDay(int payDay) {
        this.payDay = payDay;
    }

    public boolean isDonationAllowed() {
        return donationAllowed;
    }

    public void setDonationAllowed(boolean donationAllowed) {
        this.donationAllowed = donationAllowed;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type at runtime for Gson.
     */
    public static Type getType() {
        return new TypeToken<User>() {}.getType();
    }
}
