package com.dorbenex.ads.cheetahdating.Model;

import java.util.ArrayList;

/**
 * What the app keeps in memory while it runs: the access token, the own profile, the active
 * subscription (null without one) and the last contacts list.
 */
public class Singleton {
    /**
     * Created when the class loads, so getInstance never returns null, but every field starts null
     * until a setter runs.
     */
    private static final Singleton instance = new Singleton();
    private String token;
    private Profile profile;
    private PurchaseData subscribe;
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show here.
     */
    private ArrayList<Contacts> contactses;

    public static Singleton getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public PurchaseData getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(PurchaseData subscribe) {
        this.subscribe = subscribe;
    }

    public ArrayList<Contacts> getContactses() {
        return contactses;
    }

    public void setContactses(ArrayList<Contacts> contactses) {
        this.contactses = contactses;
    }
}
