/*
 * Holds a single process-wide record of the signed-in user's account state, such as login and
 * verification flags, identifiers and a balance with its expiry. The secure cookie is the one
 * value backed by persistent storage: setting it writes a new record to the SSO store, and reading
 * it reloads from that store. When no stored record exists, the read wipes every cached field. The
 * other fields live only in memory and reset through clearAllValues.
 */
package com.obmemex.nowid;

import android.content.Context;

import com.obmemex.nmal.nowid.sso.NowIdSSO;
import com.obmemex.nmal.nowid.sso.NowTVData;
import com.obmemex.nowplayer.app.NowPlayerApplication;

public class NowIDLoginStatus {
    /**
     * Created lazily by getInstance and never cleared, so every caller shares the same object.
     */
    private static NowIDLoginStatus instance = null;
    private String secureCookie;
    private String status;
    private String nowID;
    private boolean isLoggedIn;
    private boolean isEmailVerified;
    private boolean isBinded;
    private String fsa;
    private String netpassId;
    private double nowDollar;
    private String nowDollarExpiryTime;
    /**
     * Application context taken when the singleton is built; it is used for every SSO store call.
     */
    private Context context = NowPlayerApplication.getAppContext();

    /**
     * Not private, so subclasses can create further instances alongside the singleton.
     */
    protected NowIDLoginStatus() {

    }

    /**
     * Synchronized so that two threads racing on the first call cannot each build their own
     * instance.
     */
    public static synchronized NowIDLoginStatus getInstance() {
        if (instance == null) {
            instance = new NowIDLoginStatus();
        }
        return instance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The cached field is overwritten on each call. When the store holds no data, every field is
     * reset and null is returned, so simply reading the cookie can log the user out locally.
     */
    public String getSecureCookie() {
        NowTVData data = NowIdSSO.Factory.getInstance(context).getData();
        if(data != null)
            secureCookie = data.getSecureCookie();
        else
            clearAllValues();
        return secureCookie;
    }

    /**
     * A fresh record with the current WebView user agent is written to the store before the
     * in-memory copy changes.
     */
    public void setSecureCookie(String secureCookie) {
        NowTVData data = new NowTVData();
        data.setSecureCookie(secureCookie);
        data.setUserAgent(NowPlayerApplication.getWebViewUserAgent());
        NowIdSSO.Factory.getInstance(context).createData(data);
        this.secureCookie = secureCookie;
    }

    public String getNowID() {
        return nowID;
    }

    public void setNowID(String nowID) {
        this.nowID = nowID;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    public boolean isEmailVerified() {
        return isEmailVerified;
    }

    public void setEmailVerified(boolean isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    public boolean isBinded() {
        return isBinded;
    }

    public void setBinded(boolean isBinded) {
        this.isBinded = isBinded;
    }

    public String getFsa() {
        return fsa;
    }

    public void setFsa(String fsa) {
        this.fsa = fsa;
    }

    public String getNetpassId() {
        return netpassId;
    }

    public void setNetpassId(String netpassId) {
        this.netpassId = netpassId;
    }
    
    /**
     * In-memory balance; it is zero after construction or clearAllValues.
     */
    public double getNowDollar() {
    	return nowDollar;
    }
    
    public void setNowDollar(double nowDollar) {
    	this.nowDollar = nowDollar;
    }
    
    public void setNowDollarExpiryTime(String nowDollarExpiryTime) {
    	this.nowDollarExpiryTime = nowDollarExpiryTime;
    }
    
    public String getNowDollarExpiryTime() {
    	return nowDollarExpiryTime;
    }
    
    /**
     * Resets memory only and leaves the stored SSO record untouched, so a later getSecureCookie
     * can restore the cookie.
     */
    public void clearAllValues() {
        this.secureCookie = null;
        this.status = null;
        this.nowID = null;
        this.isEmailVerified = false;
        this.isLoggedIn = false;
        this.isBinded = false;
        this.fsa = null;
        this.netpassId = null;
        this.nowDollar = 0;
        this.nowDollarExpiryTime = null;
    }

    /**
     * Produces a multi-line text of every field, including the raw cookie value, using the cached
     * cookie rather than reloading it from the store.
     */
    public String dump() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("+++ NowIDLoginStatus dump:")
                .append("\nsecureCookie   : ").append(secureCookie)
                .append("\nstatus         : ").append(status)
                .append("\nnowID          : ").append(nowID)
                .append("\nisLoggedIn     : ").append(isLoggedIn)
                .append("\nisEmailVerified: ").append(isEmailVerified)
                .append("\nisBinded       : ").append(isBinded)
                .append("\nfsa       : ").append(fsa)
                .append("\nnetpassId       : ").append(netpassId)
                .append("\nnowDollar       : ").append(nowDollar)
                .append("\nnowDollarExpiryTime       : ").append(nowDollarExpiryTime)
                .append("\n+++ NowIDLoginStatus dump end");
        return buffer.toString();
    }
}
